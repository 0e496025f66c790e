package com.mobile.testDemo;

import android.content.Context;

/**
 * Screen measurements.
 */
public final class ScreenInfoUtil {

	private ScreenInfoUtil() {
	}

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
