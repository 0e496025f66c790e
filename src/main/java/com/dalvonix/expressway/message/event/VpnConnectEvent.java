/*
 * Plain holder for one VPN status code, kept as a String rather than as a number.
 */
package com.dalvonix.expressway.message.event;

/**
 * VPN 连接状态：code "1" 已连接，"0" 已断开
 */
public class VpnConnectEvent {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
