/*
 * Holds one chat session and orders sessions for display: by dataorder ascending, then by lastdate
 * in reverse string order.
 */
package com.dalvonix.expressway.message.model;

import java.io.Serializable;

/**
 * 消息会话。other_type 0 单聊 / 1 群聊；dataorder 越小越靠前（PC 端 -1，有未读 0，其它 1）。
 */
public class IMSession implements Serializable, Comparable<IMSession> {

	private long id;
	private String userid;
	private String other_userid;
	private String other_username;
	private int other_type;
	private String lastmsg;
	private String lastdate;
	private int newmsgcount;
	private int dataorder;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOther_userid() {
		return other_userid;
	}

	public void setOther_userid(String other_userid) {
		this.other_userid = other_userid;
	}

	public String getOther_username() {
		return other_username;
	}

	public void setOther_username(String other_username) {
		this.other_username = other_username;
	}

	public int getOther_type() {
		return other_type;
	}

	public void setOther_type(int other_type) {
		this.other_type = other_type;
	}

	public String getLastmsg() {
		return lastmsg;
	}

	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public int getNewmsgcount() {
		return newmsgcount;
	}

	public void setNewmsgcount(int newmsgcount) {
		this.newmsgcount = newmsgcount;
	}

	public int getDataorder() {
		return dataorder;
	}

	public void setDataorder(int dataorder) {
		this.dataorder = dataorder;
	}

	/**
	 * 先按 dataorder 升序，同级按最后消息时间倒序
	 */
	@Override
	public int compareTo(IMSession another) {
		if (dataorder != another.dataorder) {
			// Comparing instead of subtracting avoids int overflow for extreme dataorder values.
			return dataorder < another.dataorder ? -1 : 1;
		}
		// A null lastdate counts as "", so it sorts after any non-empty lastdate at the same
		// dataorder. Reverse string order gives newest first only when all lastdate strings share
		// one fixed-width format.
		String a = lastdate == null ? "" : lastdate;
		String b = another.lastdate == null ? "" : another.lastdate;
		// Arguments swapped to reverse the order: with lastdate "b" here and "a" in another, the
		// result is positive, so that session comes first.
		return b.compareTo(a);
	}
}
