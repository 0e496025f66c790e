/*
 * Holds the detail response for one inspection plan: a status code, a message and data.detail.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * 巡查计划详情
 */
public class InspectDetail implements Serializable {

    /**
     * The code starts at 0 and the message at null until they are set.
     */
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

        private ZHXCInspectMission.HrInspectPlanForm detail;

        public ZHXCInspectMission.HrInspectPlanForm getDetail() {
            return detail;
        }

        public void setDetail(ZHXCInspectMission.HrInspectPlanForm detail) {
            this.detail = detail;
        }

    }

}
