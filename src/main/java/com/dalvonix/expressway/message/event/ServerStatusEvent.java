/*
 * Plain holder for one int connection status, set and read through its two accessors.
 */
package com.dalvonix.expressway.message.event;

/**
 * 消息服务器连接状态：1 已连接，0 未连接
 */
public class ServerStatusEvent {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
