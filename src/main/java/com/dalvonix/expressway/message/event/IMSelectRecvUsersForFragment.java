/*
 * Same shape as IMSelectRecvUsers: an event type string plus a list of OrgManager entries, stored
 * by reference through plain accessors.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.users.model.OrgManager;

import java.util.List;

public class IMSelectRecvUsersForFragment {

	public String getEventtype() {
		return eventtype;
	}
	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}
	public List<OrgManager> getLstSelUsers() {
		return lstSelUsers;
	}
	public void setLstSelUsers(List<OrgManager> lstSelUsers) {
		this.lstSelUsers = lstSelUsers;
	}
	
	public String eventtype;
	List<OrgManager> lstSelUsers;
}
