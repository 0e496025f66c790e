/*
 * Holds the key bytes sent by the message server; the setter stores the array reference as given,
 * without copying it.
 */
package com.dalvonix.expressway.message.event;

/**
 * 收到消息服务器下发的加密密钥
 */
public class IMEncryEvent {
	private byte[] publicKey;

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}
}
