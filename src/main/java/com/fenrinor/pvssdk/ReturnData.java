/*
 * Keys under which returned values are stored in a Result's data map.
 */
package com.fenrinor.pvssdk;

public class ReturnData {
	public static final String COOKIE = "cookie";
	public static final String ABSTRACT = "abstract";
	public static final String RES_TREE = "res_tree";
}
