/*
 * Two static helpers: one reports whether a process whose name equals the given package name is
 * running, and one hangs up the current phone call, logging rather than throwing on failure.
 */
package com.dalvonix.expressway.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

import java.util.List;

public class ActivityUtils {

	/**
	 * 应用进程是否在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// The match is exact, so a secondary process such as "pkg:push" does not count as the
			// app being alive.
			if (packageName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 挂断当前的电话（进入集群通话前）
	 */
	public static void endcall(Context context) {
		try {
			// Below API 28 nothing happens; on newer versions a refused hang-up, such as one
			// without the call permission, is caught and only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				if (tm != null) {
					tm.endCall();
				}
			}
		} catch (Exception e) {
			Log.e("ActivityUtils", "endcall failed", e);
		}
	}
}
