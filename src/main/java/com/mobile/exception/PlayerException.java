package com.mobile.exception;

/**
 * Error reported by the PlayM4 player, with an error code.
 */
public class PlayerException extends Exception {

	private final int errorCode;

	public PlayerException(String message) {
		this(message, -1);
	}

	public PlayerException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
