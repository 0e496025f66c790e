/*
 * Checked exception signalling that a request cannot be handled; it carries no message.
 */
package com.fenrinor.client.exception;

public class CanNotHandleRequestException extends Exception {
	private static final long serialVersionUID = 1L;
}
