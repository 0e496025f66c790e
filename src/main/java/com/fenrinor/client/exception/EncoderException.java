/*
 * Checked exception for encoding failures, with an optional message and cause.
 */
package com.fenrinor.client.exception;

public class EncoderException extends Exception {

	public EncoderException() {
		super();
	}

	public EncoderException(String msg) {
		super(msg);
	}

	public EncoderException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
