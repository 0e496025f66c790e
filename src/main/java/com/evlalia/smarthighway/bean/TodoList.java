/*
 * Holds the to-do list response, with pending inspection plans under data.inspectPlan.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待办事项列表
 */
public class TodoList implements Serializable {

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

        /**
         * The entries are HrInspectPlanForm from ZHXCInspectMission, the same type InspectDetail
         * uses for one plan, so a listed plan and its detail share one shape.
         */
        private List<ZHXCInspectMission.HrInspectPlanForm> inspectPlan;

        public List<ZHXCInspectMission.HrInspectPlanForm> getInspectPlan() {
            return inspectPlan;
        }

        public void setInspectPlan(List<ZHXCInspectMission.HrInspectPlanForm> inspectPlan) {
            this.inspectPlan = inspectPlan;
        }

    }

}
