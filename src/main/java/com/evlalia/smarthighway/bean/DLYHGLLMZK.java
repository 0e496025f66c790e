/*
 * Holds a result envelope made of an integer code, a message and a UserData payload. The payload's
 * list carries RoadConditionListForm records, each pairing a condition code, name and remark with
 * a report date, a snow group and a list of area strings. Setters store the given references and
 * getters return them unchanged. Both nested types are non-static inner classes, bound to an
 * enclosing DLYHGLLMZK instance that is serialized along with them.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DLYHGLLMZK implements Serializable {

    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public class UserData implements Serializable {

        /**
         * Declared as a List but starts null, so callers must guard before iterating.
         */
        private java.util.List<RoadConditionListForm> list;

        public List<RoadConditionListForm> getList() {
            return list;
        }

        public void setList(List<RoadConditionListForm> list) {
            this.list = list;
        }
    }

    public class RoadConditionListForm implements Serializable {

        /**
         * Typed as ArrayList rather than List and initialised empty, so a fresh record returns an
         * empty list. setAreaList accepts only an ArrayList and may still replace the list with
         * null.
         */
        private java.util.ArrayList<String> areaList = new ArrayList<String>();
        private String conditionCode;
        private String conditionName;
        private String conditionRemark;
        /**
         * The report date is kept as raw text; nothing here parses or orders it.
         */
        private String reportDate;
        private String snowGroupId;
        private String snowGroupName;

        public ArrayList<String> getAreaList() {
            return areaList;
        }

        public String getConditionCode() {
            return conditionCode;
        }

        public String getConditionName() {
            return conditionName;
        }

        public String getConditionRemark() {
            return conditionRemark;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getSnowGroupId() {
            return snowGroupId;
        }

        public String getSnowGroupName() {
            return snowGroupName;
        }

        public void setAreaList(ArrayList<String> areaList) {
            this.areaList = areaList;
        }

        public void setConditionCode(String conditionCode) {
            this.conditionCode = conditionCode;
        }

        public void setConditionName(String conditionName) {
            this.conditionName = conditionName;
        }

        public void setConditionRemark(String conditionRemark) {
            this.conditionRemark = conditionRemark;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public void setSnowGroupId(String snowGroupId) {
            this.snowGroupId = snowGroupId;
        }

        public void setSnowGroupName(String snowGroupName) {
            this.snowGroupName = snowGroupName;
        }
    }
}
