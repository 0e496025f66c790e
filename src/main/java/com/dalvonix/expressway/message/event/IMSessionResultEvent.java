/*
 * Wraps a list of IMSession records, which the accessors store and return by reference.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.IMSession;

import java.util.List;

public class IMSessionResultEvent {

	List<IMSession> sessions;

	public List<IMSession> getSessions() {
		return sessions;
	}

	public void setSessions(List<IMSession> sessions) {
		this.sessions = sessions;
	}
}
