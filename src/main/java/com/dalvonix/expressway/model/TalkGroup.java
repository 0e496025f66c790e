/*
 * Serializable description of a talk group that holds ids, name and creator level as plain
 * strings, with no validation.
 */
package com.dalvonix.expressway.model;

import java.io.Serializable;

/**
 * 集群通话组。degree 为创建者的级别（整数文本）。
 */
public class TalkGroup implements Serializable {
	private String groupid;
	private String groupname;
	private String createrid;
	/**
	 * Stored as text, so comparing levels means parsing it, and Integer.parseInt throws on null or
	 * non-numeric values.
	 */
	private String degree;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getCreaterid() {
		return createrid;
	}

	public void setCreaterid(String createrid) {
		this.createrid = createrid;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}
}
