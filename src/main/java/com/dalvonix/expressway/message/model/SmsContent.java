/*
 * Carries one message's fields and orders messages by dataorder ascending, then by id ascending. A
 * fresh object has transtype 0 and userdegree "0" until they are set.
 */
package com.dalvonix.expressway.message.model;

import java.io.Serializable;

/**
 * 一条消息（会话内容）。smsType 为消息类型代码，smsState "0" 表示未读，
 * transtype 0 单聊 / 1 群聊。按 dataorder（再按 id）排序。
 */
public class SmsContent implements Serializable, Comparable<SmsContent> {

	private Integer id;
	private Integer smsSessionId;
	/**
	 * Boxed Integer, so a setter can still store null despite the default of 0.
	 */
	private Integer transtype = 0;
	private String smsType;
	private String smsState;
	private String senderId;
	private String sendName;
	private String sendContent;
	private String sendDate;
	private String groupId;
	private String groupName;
	/**
	 * GroupTalkClient.joinGroup parses this as a double; the default "0" parses to 0.
	 */
	private String userdegree = "0";
	private int dataorder;
	private int eventtype;
	private int smsid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSmsSessionId() {
		return smsSessionId;
	}

	public void setSmsSessionId(Integer smsSessionId) {
		this.smsSessionId = smsSessionId;
	}

	public Integer getTranstype() {
		return transtype;
	}

	public void setTranstype(Integer transtype) {
		this.transtype = transtype;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public String getSmsState() {
		return smsState;
	}

	public void setSmsState(String smsState) {
		this.smsState = smsState;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserdegree() {
		return userdegree;
	}

	public void setUserdegree(String userdegree) {
		this.userdegree = userdegree;
	}

	public int getDataorder() {
		return dataorder;
	}

	public void setDataorder(int dataorder) {
		this.dataorder = dataorder;
	}

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public int getSmsid() {
		return smsid;
	}

	public void setSmsid(int smsid) {
		this.smsid = smsid;
	}

	@Override
	public int compareTo(SmsContent another) {
		if (dataorder != another.dataorder) {
			// Comparing instead of subtracting avoids int overflow for extreme values.
			return dataorder < another.dataorder ? -1 : 1;
		}
		// A null id counts as 0; at equal dataorder, ids of null, 5 and -1 sort as -1, null, 5.
		int a = id == null ? 0 : id;
		int b = another.id == null ? 0 : another.id;
		// Equal dataorder and equal ids, including two null ids, compare as equal.
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}
