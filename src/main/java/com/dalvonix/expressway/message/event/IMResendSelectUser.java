/*
 * Carries the chosen OrgManager list, stored by reference and null until setLstSelUsers. It is not
 * an IMBaseEvent.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.users.model.OrgManager;

import java.util.List;

public class IMResendSelectUser {

    List<OrgManager> lstSelUsers;

    public IMResendSelectUser() {

    }

    public List<OrgManager> getLstSelUsers() {
        return lstSelUsers;
    }

    public void setLstSelUsers(List<OrgManager> lstSelUsers) {
        this.lstSelUsers = lstSelUsers;
    }
}
