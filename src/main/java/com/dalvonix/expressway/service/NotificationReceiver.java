/*
 * Routes a notification tap through IMService when its instance exists, and otherwise falls back
 * to the package's launcher intent.
 */
package com.dalvonix.expressway.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击通知栏消息：打开应用（已登录进入主界面，否则进入登录界面）。
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (IMService.instance != null) {
			IMService.instance.openMainActivity(null);
		} else {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// With no launch intent, nothing is opened.
			if (launch != null) {
				// NEW_TASK is required to start an activity from a non-activity context such as
				// this receiver.
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(launch);
			}
		}
	}
}
