package com.fenrinor.client.handler;

import com.fenrinor.client.exception.RequestTimeOutException;
import com.fenrinor.client.protocol.Message;

public class RspHandler {

	private Message rsp = null;

	public synchronized boolean handleResponse(Message rsp) {
		this.rsp = rsp;
		super.notify();
		return true;
	}

	public synchronized Message waitForResponse(long mileSecond)
			throws RequestTimeOutException {
		if (rsp == null) {
			try {
				super.wait(mileSecond);
			} catch (InterruptedException e) {
			}
		}
		if (rsp == null) {
			throw new RequestTimeOutException();
		}
		return rsp;
	}
}
