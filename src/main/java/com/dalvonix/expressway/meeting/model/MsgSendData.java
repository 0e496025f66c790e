/*
 * Builds an outgoing chat payload. mine describes the sender with display name "name-title", a
 * fixed avatar path and mine set to true, and to names a group whose id is the msgType argument.
 * setMsgContent fills in the text afterward.
 */
package com.dalvonix.expressway.meeting.model;

public class MsgSendData {
	public MsgSendDataMine mine = new MsgSendDataMine();

	public MsgSendDataMine getMine() {
		return mine;
	}

	public void setMine(MsgSendDataMine mine) {
		this.mine = mine;
	}

	public MsgSendDataTo getTo() {
		return to;
	}

	public void setTo(MsgSendDataTo to) {
		this.to = to;
	}

	public MsgSendDataTo to = new MsgSendDataTo();
	
	public MsgSendData(int msgType, int myid, String myName, String titile)
	{
		mine.setId(myid);
		mine.setUsername(myName+"-"+titile);
		mine.setAvatar("./static/images/icon_to_user.png");
		mine.setMine(true);
		
		to.setId(msgType);
		to.setName("");
		to.setType("group");
		to.setAvatar("");
	}
	
	public void setMsgContent(String msg)
	{
		mine.setContent(msg);
	}
	
	
}
