/*
 * Holds a result envelope made of an integer code, a message and a UserData payload. The payload's
 * taskList carries MatTInspectTaskForm records, one per inspection task, with its mileage, times,
 * vehicle, staff, state and audit fields. All three types are plain mutable holders: setters store
 * the given reference and getters return that same reference, with no validation, copying or
 * conversion. UserData and MatTInspectTaskForm are non-static inner classes, so each instance is
 * bound to an enclosing DLYHGLInspectMission and is created as outer.new UserData(). Serializing
 * one also writes that enclosing object, which works because all three types implement
 * Serializable.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLInspectMission implements Serializable {

    /**
     * Stays 0 until setCode is called; this class gives no meaning to any particular value.
     */
    private int code;
    /**
     * Null until setData runs, so a call chain like getData().getTaskList() needs a null check at
     * each step.
     */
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


    /**
     * Payload of the envelope; taskList starts null rather than empty, so code that iterates it
     * must guard against null.
     */
    public class UserData implements Serializable {

        private List<MatTInspectTaskForm> taskList;

        public List<MatTInspectTaskForm> getTaskList() {
            return taskList;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list show
         * through getTaskList.
         */
        public void setTaskList(List<MatTInspectTaskForm> taskList) {
            this.taskList = taskList;
        }
    }


    /**
     * One inspection task. Fixing serialVersionUID at 1 means adding or removing fields does not
     * by itself make previously serialized objects unreadable. The envelope and UserData declare
     * no UID, so the JVM computes theirs from their members and it shifts whenever those change.
     */
    public class MatTInspectTaskForm implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A boxed Double rather than a double, so a task without recorded mileage can hold null;
         * unboxing it into a double without a check throws NullPointerException.
         */
        private Double actuInsMile;
        /**
         * The begin and end times, like every date field below, are raw strings; nothing here
         * parses them or checks that the end comes after the begin.
         */
        private String actuInsTaskBeg;
        private String actuInsTaskEnd;
        private String actuVehicleNo;
        private String createDate;
        private String createUserCode;
        private String delFlg;
        private String insNote;
        private String insRuleCode;
        private String insStaff;
        /**
         * A String, like every field except actuInsMile, so states, codes and identifiers are
         * stored and compared as text exactly as set.
         */
        private String insState;
        private String insTaskCode;
        private String insTaskDate;
        private String inspectType;
        private String matInspectTaskId;
        private String taskAreaName;
        private String taskSubType;
        private String timeslot;
        private String updateDate;
        private String updateUserCode;
        private String weather;

        public Double getActuInsMile() {
            return actuInsMile;
        }

        public void setActuInsMile(Double actuInsMile) {
            this.actuInsMile = actuInsMile;
        }

        public String getActuInsTaskBeg() {
            return actuInsTaskBeg;
        }

        public void setActuInsTaskBeg(String actuInsTaskBeg) {
            this.actuInsTaskBeg = actuInsTaskBeg;
        }

        public String getActuInsTaskEnd() {
            return actuInsTaskEnd;
        }

        public void setActuInsTaskEnd(String actuInsTaskEnd) {
            this.actuInsTaskEnd = actuInsTaskEnd;
        }

        public String getActuVehicleNo() {
            return actuVehicleNo;
        }

        public void setActuVehicleNo(String actuVehicleNo) {
            this.actuVehicleNo = actuVehicleNo;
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

        public String getDelFlg() {
            return delFlg;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public String getInsNote() {
            return insNote;
        }

        public void setInsNote(String insNote) {
            this.insNote = insNote;
        }

        public String getInsRuleCode() {
            return insRuleCode;
        }

        public void setInsRuleCode(String insRuleCode) {
            this.insRuleCode = insRuleCode;
        }

        public String getInsStaff() {
            return insStaff;
        }

        public void setInsStaff(String insStaff) {
            this.insStaff = insStaff;
        }

        public String getInsState() {
            return insState;
        }

        public void setInsState(String insState) {
            this.insState = insState;
        }

        public String getInsTaskCode() {
            return insTaskCode;
        }

        public void setInsTaskCode(String insTaskCode) {
            this.insTaskCode = insTaskCode;
        }

        public String getInsTaskDate() {
            return insTaskDate;
        }

        public void setInsTaskDate(String insTaskDate) {
            this.insTaskDate = insTaskDate;
        }

        public String getInspectType() {
            return inspectType;
        }

        public void setInspectType(String inspectType) {
            this.inspectType = inspectType;
        }

        public String getMatInspectTaskId() {
            return matInspectTaskId;
        }

        public void setMatInspectTaskId(String matInspectTaskId) {
            this.matInspectTaskId = matInspectTaskId;
        }

        public String getTaskAreaName() {
            return taskAreaName;
        }

        public void setTaskAreaName(String taskAreaName) {
            this.taskAreaName = taskAreaName;
        }

        public String getTaskSubType() {
            return taskSubType;
        }

        public void setTaskSubType(String taskSubType) {
            this.taskSubType = taskSubType;
        }

        public String getTimeslot() {
            return timeslot;
        }

        public void setTimeslot(String timeslot) {
            this.timeslot = timeslot;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }
    }
}
