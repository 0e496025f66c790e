/*
 * Checked exception for decoding failures, with an optional message and cause.
 */
package com.fenrinor.client.exception;

public class DecoderException extends Exception {

	public DecoderException() {
		super();
	}

	public DecoderException(String msg) {
		super(msg);
	}

	public DecoderException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
