/*
 * Holds a message, an int code and a UserData wrapper whose list carries EmpConstructAuditMsgForm
 * entries, each made of ten String fields with a plain getter and setter. Nothing is computed or
 * checked: values pass through the setters and return unchanged from the getters. Both nested
 * classes are inner classes, so each instance depends on an enclosing DLYHGLZDTZ, and Java
 * serialization of one writes that enclosing object as well.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLZDTZ implements Serializable {

    private UserData data;
    private String message;
    /**
     * Primitive int, so it reads 0 when never set.
     */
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


    /**
     * Null list until setList runs; getList returns the stored reference, so edits through it
     * change this wrapper.
     */
    public class UserData implements Serializable {
        private List<EmpConstructAuditMsgForm> list;

        public List<EmpConstructAuditMsgForm> getList() {
            return list;
        }

        public void setList(List<EmpConstructAuditMsgForm> list) {
            this.list = list;
        }
    }

    public class EmpConstructAuditMsgForm implements Serializable {
        private String auditCode;
        private String consName;
        private String constructPlanCode;
        /**
         * createDate is raw text, so sorting entries by it compares strings, not dates.
         */
        private String createDate;
        private String createUserCode;
        private String empConstructAuditMsgId;
        private String msg;
        private String planCreateUserCode;
        /**
         * read is a String, not a boolean, so it can be null and any test on it is a text
         * comparison.
         */
        private String read;
        /**
         * status is stored as given, with no restriction to a fixed set of values.
         */
        private String status;

        public String getAuditCode() {
            return auditCode;
        }

        public void setAuditCode(String auditCode) {
            this.auditCode = auditCode;
        }

        public String getConsName() {
            return consName;
        }

        public void setConsName(String consName) {
            this.consName = consName;
        }

        public String getConstructPlanCode() {
            return constructPlanCode;
        }

        public void setConstructPlanCode(String constructPlanCode) {
            this.constructPlanCode = constructPlanCode;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public String getEmpConstructAuditMsgId() {
            return empConstructAuditMsgId;
        }

        public void setEmpConstructAuditMsgId(String empConstructAuditMsgId) {
            this.empConstructAuditMsgId = empConstructAuditMsgId;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPlanCreateUserCode() {
            return planCreateUserCode;
        }

        public void setPlanCreateUserCode(String planCreateUserCode) {
            this.planCreateUserCode = planCreateUserCode;
        }

        /**
         * Named getRead after the field, not isRead, because the field is a String rather than a
         * boolean.
         */
        public String getRead() {
            return read;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
