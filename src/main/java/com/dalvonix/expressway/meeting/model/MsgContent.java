/*
 * Holds one chat message as a type string plus a MsgData payload, and classifies it as text, image
 * or file from the shape of its content. It can be built from JSON with a nested "data" object or
 * from a LayimMessage. Both paths copy the same fields and apply the same classification;
 * getMsgUrl then extracts the link for image and file messages.
 */
package com.dalvonix.expressway.meeting.model;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.expressway.model.LayimMessage;

public class MsgContent {
	private String type;//"chatMessage"

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MsgData getData() {
		return data;
	}

	public void setData(MsgData data) {
		this.data = data;
	}

	private MsgData data;
	
	private int msgType;
	public static int MSG_TEXT = 1;
	public static int MSG_IMG = 2;
	public static int MSG_FILE = 3;
	public int getMsgType()
	{
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	
	public MsgContent()
	{
		data = new MsgData();
		// Starts as text (1) with an empty payload and a null type.
		msgType = 1;
	}
	/**
	 * json must contain a "data" object, because its fields are read without a null check.
	 */
	public MsgContent(JSONObject json)
	{
		type = json.getString("type");
		data = new MsgData();
		JSONObject dataJson = json.getJSONObject("data");
		data.setAvatar(dataJson.getString("avatar"));
		data.setCid(dataJson.getString("cid"));
		data.setContent(dataJson.getString("content"));
		data.setFromid(dataJson.getString("fromid"));
		data.setId(dataJson.getString("id"));
		data.setMine(dataJson.getString("mine"));
		data.setTimestamp(dataJson.getString("timestamp"));
		data.setType(dataJson.getString("type"));
		data.setUsername(dataJson.getString("username"));

		// For example, "img[a.png]" is an image and "file(a.doc)[下载文件]" is a file; null content
		// and anything else count as text.
		if (data.getContent()==null)
		{
			msgType = MSG_TEXT;
		}
		else if (data.getContent().startsWith("img[") && data.getContent().endsWith("]"))
			msgType = MSG_IMG;
		else if(data.getContent().startsWith("file(") && data.getContent().endsWith(")[下载文件]"))
			msgType = MSG_FILE;
		else
			msgType = MSG_TEXT;
	}
	
	public MsgContent(LayimMessage message)
	{
		type = "chatMessage";
		data = new MsgData();
		data.setAvatar(message.getAvatar());
		data.setCid(""+message.getCid());
		data.setContent(message.getContent());
		data.setFromid(message.getFromid());
		data.setId(message.getId());
		// Non-string values become strings by concatenation; for example, a true mine flag is
		// stored as "true".
		data.setMine(""+message.isMine());
		data.setTimestamp(""+message.getTimestamp());
		data.setType(message.getType());
		data.setUsername(message.getUsername());

		if (data.getContent()==null)
		{
			msgType = MSG_TEXT;
		}
		else if (data.getContent().startsWith("img[") && data.getContent().endsWith("]"))
			msgType = MSG_IMG;
		else if(data.getContent().startsWith("file(") && data.getContent().endsWith(")[下载文件]"))
			msgType = MSG_FILE;
		else
			msgType = MSG_TEXT;
	}

	/**
	 * For an image it strips the 4-character "img[" and the final "]"; for a file it strips
	 * "file(" and the ")[下载文件]" suffix. Links not starting with http: or https: get baseUrl
	 * prepended, so "img[up/a.png]" gives baseUrl + "up/a.png". Text returns "".
	 */
	public String getMsgUrl(String baseUrl)
	{
		String url = "";
		if (msgType ==MSG_IMG)
			url = data.getContent().substring(4,data.getContent().length()-1);
		else if(msgType ==MSG_FILE)
			url= data.getContent().substring(5,data.getContent().length()-")[下载文件]".length());

		if (msgType !=MSG_TEXT && !url.startsWith("http:") && !url.startsWith("https:"))
			url = baseUrl+url;
		return url;
	}
	
	
}
