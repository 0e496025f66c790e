/*
 * Caches the application-context SharedPreferences for the same file as ConfigUtils, so both see
 * the same values; the getter returns null before init runs.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences，在 Application.onCreate 中初始化（与 ConfigUtils 同一个文件）。
 */
public class MySharedPreferences {
	private static SharedPreferences sharedPreferences;

	public static void init(Context context) {
		sharedPreferences = context.getApplicationContext()
				.getSharedPreferences(ConfigUtils.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}
}
