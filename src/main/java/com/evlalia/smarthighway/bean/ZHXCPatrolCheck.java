/*
 * Holds the safety inspection checklist response: data.list gives the top-level check items, and
 * each SafTInspectPlanCheckBaseForm may hold child items of the same type in selfList.
 * CheckBaseForm is a separate record type that nothing in data refers to; it pairs a checkCode
 * with a planCode, a createUid, a status and evnList strings.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全巡查盘点项目
 */
public class ZHXCPatrolCheck implements Serializable {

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
         * Only the top level of the check tree; deeper items are reached through each item's
         * selfList.
         */
        private List<SafTInspectPlanCheckBaseForm> list;

        public List<SafTInspectPlanCheckBaseForm> getList() {
            return list;
        }

        public void setList(List<SafTInspectPlanCheckBaseForm> list) {
            this.list = list;
        }

    }

    public class SafTInspectPlanCheckBaseForm implements Serializable {

        /**
         * Same field name as CheckBaseForm.checkCode.
         */
        private String checkCode;
        private String checkName;
        /**
         * Nests items of the same type, so the items form a tree: walking it needs recursion or a
         * stack, and a leaf's selfList is null when never set or else empty. It is typed as
         * ArrayList, not List, so any value set here must be an ArrayList.
         */
        private ArrayList<SafTInspectPlanCheckBaseForm> selfList;

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public String getCheckName() {
            return checkName;
        }

        public void setCheckName(String checkName) {
            this.checkName = checkName;
        }

        public ArrayList<SafTInspectPlanCheckBaseForm> getSelfList() {
            return selfList;
        }

        public void setSelfList(ArrayList<SafTInspectPlanCheckBaseForm> selfList) {
            this.selfList = selfList;
        }

    }

    public class CheckBaseForm implements Serializable {

        private String checkCode;
        private String createUid;
        private String planCode;
        private String status;
        /**
         * Plain strings; the getter returns the stored ArrayList itself, so changes made through
         * it alter this record.
         */
        private ArrayList<String> evnList;

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public String getCreateUid() {
            return createUid;
        }

        public void setCreateUid(String createUid) {
            this.createUid = createUid;
        }

        public String getPlanCode() {
            return planCode;
        }

        public void setPlanCode(String planCode) {
            this.planCode = planCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ArrayList<String> getEvnList() {
            return evnList;
        }

        public void setEvnList(ArrayList<String> evnList) {
            this.evnList = evnList;
        }

    }

}
