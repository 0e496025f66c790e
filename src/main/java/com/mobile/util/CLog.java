/*
 * Forwards messages to android.util.Log at each level only when DEBUG is true. Because DEBUG is a
 * true constant, every call currently logs.
 */
package com.mobile.util;

import android.util.Log;

public final class CLog {

	public static void d(String tag,String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}
	
	public static void e(String tag,String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
	
	public static void i(String tag,String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}
	
	public static void v(String tag,String msg) {
		if (DEBUG)
			Log.v(tag, msg);
	}
	
	public static void w(String tag,String msg) {
		if (DEBUG)
			Log.w(tag, msg);
	}
	
	
	private CLog() {}

	private static final boolean DEBUG =true;
}
