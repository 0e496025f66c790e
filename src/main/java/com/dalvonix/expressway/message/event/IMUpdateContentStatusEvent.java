/*
 * Subclass of IMBaseEvent whose constructor sets the message type to 20 through setMsgType.
 */
package com.dalvonix.expressway.message.event;

public class IMUpdateContentStatusEvent extends IMBaseEvent {

	public IMUpdateContentStatusEvent()
	{
		this.setMsgType(20);
	}
}
