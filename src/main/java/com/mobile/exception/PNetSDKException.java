package com.mobile.exception;

/**
 * Error reported by the platform engine, with an error code.
 */
public class PNetSDKException extends Exception {

	private final int errorCode;

	public PNetSDKException(String message) {
		this(message, -1);
	}

	public PNetSDKException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
