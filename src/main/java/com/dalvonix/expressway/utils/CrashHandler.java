/*
 * Logs an uncaught exception, reports it to the crash-report service, then passes it on to the
 * previous default handler.
 */
package com.dalvonix.expressway.utils;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 全局未捕获异常处理：记录日志、上报，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("CrashHandler", "uncaught exception in " + t.getName(), e);
		// A failure while reporting is swallowed so the previous handler still runs.
		try {
			CrashReport.postCatchedException(e);
		} catch (Throwable ignored) {
		}
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(t, e);
		}
	}
}
