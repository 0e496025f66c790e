/*
 * Holds a status code, a message and a data wrapper whose single list contains plan entries. Each
 * entry links a plan id, a command id and an event id with a name and an isPlan flag. Reaching the
 * entries takes getData().getPlanlist(), and either step can return null because nothing here
 * fills in defaults.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialList implements Serializable {
    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Inner class with one list field; serializing it also writes the enclosing SpecialList.
     */
    public class UserData implements Serializable {
        private List<HrSpecialPlanForm> planlist;

        public List<HrSpecialPlanForm> getPlanlist() {
            return planlist;
        }

        public void setPlanlist(List<HrSpecialPlanForm> planlist) {
            this.planlist = planlist;
        }
    }

    /**
     * Non-static inner class of SpecialList, so each plan entry needs an outer instance to be
     * created and carries it when serialized.
     */
    public class HrSpecialPlanForm implements Serializable {
        private String planName;
        private String planCmdId;
        private String evnId;
        private String planId;
        /**
         * isPlan is a String, not a boolean, so callers must compare its text rather than test it
         * directly.
         */
        private String isPlan;

        public String getPlanName() {
            return planName;
        }

        public String getPlanCmdId() {
            return planCmdId;
        }

        public String getEvnId() {
            return evnId;
        }

        public String getPlanId() {
            return planId;
        }

        public String getIsPlan() {
            return isPlan;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setPlanCmdId(String planCmdId) {
            this.planCmdId = planCmdId;
        }

        public void setEvnId(String evnId) {
            this.evnId = evnId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setIsPlan(String isPlan) {
            this.isPlan = isPlan;
        }
    }
}
