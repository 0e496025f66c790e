/*
 * Holds the application AssetManager in a static field; getAssetManager returns null until init
 * has run.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 应用的 AssetManager，在 Application.onCreate 中初始化。
 */
public class MyAssetManager {
	private static AssetManager assetManager;

	public static void init(Context context) {
		assetManager = context.getApplicationContext().getAssets();
	}

	public static AssetManager getAssetManager() {
		return assetManager;
	}
}
