/*
 * Holds one protocol message: command, sequence number, result code and an optional msg text.
 * toString renders it as the JSON body that MessageEncoder sends.
 */
package com.fenrinor.client.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

	private int cmd;
	private int seq;
	private int ret;
	private String msg;

	public Message() {
	}

	public int getCmd() {
		return cmd;
	}

	public String getMsg() {
		return msg;
	}

	public int getRet() {
		return ret;
	}

	public int getSeq() {
		return seq;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("cmd", cmd);
			object.put("ret", ret);
			object.put("seq", seq);
			// A null or empty msg leaves the key out. Text starting with '{' or '[' is embedded as
			// nested JSON, and falls back to a plain string if parsing fails.
			if (msg != null && !"".equals(msg)) {
				Object value;
				try {
					value = msg.charAt(0) == '{' ? new JSONObject(msg) : (msg.charAt(0) == '[' ? new JSONArray(
							msg) : msg);
				} catch (JSONException e) {
					value = msg;
				}
				object.put("msg", value);
			}
		} catch (JSONException e) {
			// After a JSON error, whatever keys were already added are still returned.
			e.printStackTrace();
		}

		return object.toString();
	}
}
