/*
 * A one-slot meeting point between threads: one thread blocks in waitForResponse on this object's
 * monitor until another hands over a Message through handleResponse. rsp is never cleared, so
 * after one response every later wait returns that same message at once.
 */
package com.fenrinor.client.handler;

import com.fenrinor.client.exception.RequestTimeOutException;
import com.fenrinor.client.protocol.Message;

public class RspHandler {

	private Message rsp = null;

	public synchronized boolean handleResponse(Message rsp) {
		this.rsp = rsp;
		// Wakes at most one thread waiting on this handler.
		super.notify();
		return true;
	}

	public synchronized Message waitForResponse(long mileSecond)
			throws RequestTimeOutException {
		long deadline = System.currentTimeMillis() + mileSecond;
		long remaining = mileSecond;
		// The loop re-checks rsp, so a wakeup without a response goes back to waiting for the
		// remaining time.
		while (rsp == null) {
			try {
				super.wait(remaining);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting; with no response the method then
				// throws.
				Thread.currentThread().interrupt();
				break;
			}
			// When mileSecond is 0, wait(0) blocks with no time limit and no deadline is checked.
			if (mileSecond > 0) {
				remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					break;
				}
			}
		}
		if (rsp == null) {
			throw new RequestTimeOutException();
		}
		return rsp;
	}
}
