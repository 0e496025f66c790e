package com.mobile.exception;

/**
 * Error reported by the device (HCNetSDK) engine, with an error code.
 */
public class DNetSDKException extends Exception {

	private final int errorCode;

	public DNetSDKException(String message) {
		this(message, -1);
	}

	public DNetSDKException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
