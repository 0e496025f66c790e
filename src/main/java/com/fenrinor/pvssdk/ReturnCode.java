/*
 * Collects integer result codes grouped by operation. Several names share a value: LOGIN_SUCCESS,
 * LOGOUT_SUCCESS and PLAY_SUCCESSED are all 0. A code therefore means something only together with
 * the operation that produced it.
 */
package com.fenrinor.pvssdk;

public class ReturnCode {
	//login
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_FAILED = 10;
	/**
	 * Set on the client side when no reply arrives in time; the server does not send it.
	 */
	public static final int TIME_OUT = -1;
	//logout
	public static final int LOGOUT_SUCCESS = 0;
	public static final int LOGOUT_FAILED = 1;
	//reconnect
	public static final int RECONNECT_SUCCESS = 0;
	//get abstract
	public static final int GET_ABSTRACT_SUCCESS = 0;
	public static final int GET_ABSTRACT_FAILED = 1;
	public static final int INVALID_ABSTRACT_LENGTH = 2;
	//get resource tree
	public static final int GET_RES_TREE_SUCCESS = 0;
	public static final int GET_RES_TREE_FAILED = 15;
	public static final int NO_RES_TREE = 18;
	//play
	public static final int PLAY_SUCCESSED = 0;
	public static final int END_STREAM_BUFFER = 20;
	public static final int START_STREAM_BUFFER = 2;
	public static final int PLAY_INTERMINATE = 200;
	
	/**
	 * User.loginMAS sets these from its local input checks, before any request is sent.
	 */
	public static final int USERNAME_ILLEGAL = 1000;
	public static final int PASSWORD_ILLEGAL = 1001;
	
	public static final int USER_HAS_LOGON = 4;
	
}
