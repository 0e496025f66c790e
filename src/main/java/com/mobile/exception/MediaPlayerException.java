package com.mobile.exception;

/**
 * Error reported by the media player layer, with an error code.
 */
public class MediaPlayerException extends Exception {

	private final int errorCode;

	public MediaPlayerException(String message) {
		this(message, -1);
	}

	public MediaPlayerException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
