/*
 * Mutable record of one chat room history entry, filled through setters and read through getters
 * with no logic of its own; unset numeric fields stay 0 and unset flags stay false.
 */
package com.dalvonix.expressway.model;

/**
 * 视频会议聊天室的历史消息（LayimService.getHisMessages）
 */
public class LayimMessage {
	private String id;
	private String username;
	private String avatar;
	private String type;
	private String content;
	/**
	 * Held as a long, unlike the string ids, so it reads 0 when never set.
	 */
	private long cid;
	private boolean mine;
	private String fromid;
	/**
	 * Raw number with no unit conversion here; callers decide its scale.
	 */
	private long timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
