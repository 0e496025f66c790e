/*
 * Logs every message at error level while the DEBUG constant is true.
 */
package com.mobile.util;

import android.util.Log;

public final class DebugPrint {

	public static void print(String tag,String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
	
	private DebugPrint() {
	}

	private static final boolean DEBUG = true;
}
