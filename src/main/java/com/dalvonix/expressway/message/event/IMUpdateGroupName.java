/*
 * Carries a single group name string, as a public field with matching accessors.
 */
package com.dalvonix.expressway.message.event;

public class IMUpdateGroupName {

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String groupname;
}
