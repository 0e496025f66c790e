/*
 * Holds the response for the incoming shift team: data.teamStaffHrs is an array of members, each
 * with a userName and a userRealName.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接班班组成员
 */
public class NextTeam implements Serializable {

    private int code;
    private String message;
    private UserData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public class UserData implements Serializable {

        /**
         * The field and its element type share the name teamStaffHrs; Java keeps type names and
         * variable names apart, so this declaration compiles. The getter returns the stored array,
         * not a copy.
         */
        private teamStaffHrs[] teamStaffHrs;

        public teamStaffHrs[] getTeamStaffHrs() {
            return teamStaffHrs;
        }

        public void setTeamStaffHrs(teamStaffHrs[] teamStaffHrs) {
            this.teamStaffHrs = teamStaffHrs;
        }

    }

    /**
     * Lowercase class name; it is non-static like UserData, so each member object is bound to a
     * NextTeam instance.
     */
    public class teamStaffHrs implements Serializable {

        private String userName;
        private String userRealName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserRealName() {
            return userRealName;
        }

        public void setUserRealName(String userRealName) {
            this.userRealName = userRealName;
        }

    }

}
