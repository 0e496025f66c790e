/*
 * Holds a month's inspection status response, with the daily statuses as a string array under
 * data.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * 按月的巡查状态：status 为当月每天的状态
 */
public class InspectMonth implements Serializable {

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
         * Strings rather than numbers; the getter returns the stored array itself, and nothing
         * here checks its length against the number of days in the month.
         */
        private String[] status;

        public String[] getStatus() {
            return status;
        }

        public void setStatus(String[] status) {
            this.status = status;
        }

    }

}
