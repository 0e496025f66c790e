/*
 * Holds a data server reply as two strings, a result code and a message, set and read through
 * plain accessors.
 */
package com.dalvonix.expressway.model;

/**
 * 数据服务器的通用应答：code 为结果代码，message 为文本或 JSON 字符串。
 */
public class ComResult {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
