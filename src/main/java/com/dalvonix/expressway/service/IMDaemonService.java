/*
 * Scheduled job that restarts IMService when its static instance is null, and otherwise does
 * nothing.
 */
package com.dalvonix.expressway.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * 守护任务（JobScheduler）：消息服务没有运行时重新启动它。
 */
public class IMDaemonService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		if (IMService.instance == null) {
			Log.d("daemon", "restart imservice");
			Intent intent = new Intent(getApplicationContext(), IMService.class);
			// From Android O on, a service started from the background must be started with
			// startForegroundService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
		// Returning false reports the work as already finished, so no jobFinished call follows.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
