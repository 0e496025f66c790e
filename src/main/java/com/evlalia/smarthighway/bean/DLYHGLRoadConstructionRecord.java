/*
 * Holds a message, an int code and a UserData wrapper whose list carries EmpConstructPlanOperForm
 * entries of six String fields. Both nested classes are inner classes, so their instances are tied
 * to an enclosing DLYHGLRoadConstructionRecord, and no class here declares a serialVersionUID.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLRoadConstructionRecord implements Serializable {

    private UserData data;
    private String message;
    private int code;

    public UserData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public class UserData implements Serializable {
        /**
         * Null until setList runs; getList returns this same reference, not a copy.
         */
        private List<EmpConstructPlanOperForm> list;

        public List<EmpConstructPlanOperForm> getList() {
            return list;
        }

        public void setList(List<EmpConstructPlanOperForm> list) {
            this.list = list;
        }
    }

    public class EmpConstructPlanOperForm implements Serializable {
        /**
         * Same name and type as the constructPlanCode field of EmpConstructPlanForm, but nothing
         * here checks that the two values match.
         */
        private String constructPlanCode;
        private String operContent;
        /**
         * operDate is kept as raw text; no parsing or ordering of entries happens in this class.
         */
        private String operDate;
        private String operType;
        private String operUserCode;
        private String planOperId;

        public String getConstructPlanCode() {
            return constructPlanCode;
        }

        public void setConstructPlanCode(String constructPlanCode) {
            this.constructPlanCode = constructPlanCode;
        }

        public String getOperContent() {
            return operContent;
        }

        public void setOperContent(String operContent) {
            this.operContent = operContent;
        }

        public String getOperDate() {
            return operDate;
        }

        public void setOperDate(String operDate) {
            this.operDate = operDate;
        }

        public String getOperType() {
            return operType;
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public String getOperUserCode() {
            return operUserCode;
        }

        public void setOperUserCode(String operUserCode) {
            this.operUserCode = operUserCode;
        }

        public String getPlanOperId() {
            return planOperId;
        }

        public void setPlanOperId(String planOperId) {
            this.planOperId = planOperId;
        }
    }


}
