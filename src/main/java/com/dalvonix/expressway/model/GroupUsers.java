/*
 * Serializable member record of a talk group: two identity strings plus an online flag that stays
 * false until set.
 */
package com.dalvonix.expressway.model;

import java.io.Serializable;

/**
 * 通话组成员
 */
public class GroupUsers implements Serializable {
	private String userid;
	private String username;
	private boolean online;

	/**
	 * Public no-argument constructor; all fields start as null or false.
	 */
	public GroupUsers() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
