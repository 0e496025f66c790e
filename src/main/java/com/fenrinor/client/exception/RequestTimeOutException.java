/*
 * Checked exception, optionally with a message, raised by RspHandler when no response arrives.
 */
package com.fenrinor.client.exception;

public class RequestTimeOutException extends Exception {

	public RequestTimeOutException() {
		super();
	}

	public RequestTimeOutException(String msg) {
		super(msg);
	}
}
