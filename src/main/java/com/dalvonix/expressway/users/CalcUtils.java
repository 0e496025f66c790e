/*
 * Reports whether a call comes within 300 ms of the last non-repeat call; only non-repeats update
 * the shared timestamp.
 */
package com.dalvonix.expressway.users;

public class CalcUtils {

	private static long lastClickTime;

	/**
	 * 判断是否重复点击
	 * 
	 * @return true 重复, false 不重复
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD >= 0 && timeD <= 300) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
