/*
 * Reacts only to ACTION_USER_PRESENT and only while IMService's static instance exists; every
 * other broadcast is ignored.
 */
package com.dalvonix.expressway.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕解锁时检查消息服务，断线则重新连接（由 IMService 动态注册）。
 */
public class IMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && IMService.instance != null) {
			IMService.instance.checkServerStatusAndConnect(null);
		}
	}
}
