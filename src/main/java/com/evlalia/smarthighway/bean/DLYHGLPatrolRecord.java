/*
 * Models a patrol record response: the usual code, data and message envelope whose UserData holds
 * recordList, a list of MatTInspectRecordNewForm entries. Each entry stores one inspection's
 * vehicle, staff, area, dates, time slot and weather as Strings, plus a float mileage. Its
 * accessors copy values in and out without checking them. Both nested types are inner classes, so
 * building them requires a DLYHGLPatrolRecord instance and serializing them includes that
 * instance.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡路记录bean类
 */
public class DLYHGLPatrolRecord implements Serializable {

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

    public class UserData implements Serializable {

        /**
         * Null until setRecordList is called, and the getter returns the same list object, so
         * callers that modify it modify this bean.
         */
        private List<MatTInspectRecordNewForm> recordList;

        public List<MatTInspectRecordNewForm> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<MatTInspectRecordNewForm> recordList) {
            this.recordList = recordList;
        }
    }

    /**
     * Only this nested class pins serialVersionUID; the outer class and UserData get computed ids
     * that shift when their members change.
     */
    public class MatTInspectRecordNewForm implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Primitive float: an unset value reads as 0.0, and a float keeps roughly seven
         * significant digits, so large or finely fractional mileages lose precision.
         */
        private float actuInsMile;
        private String actuVehicleNo;
        private String createDate;
        private String createUserCode;
        private String delFlg;
        private String insNote;
        private String insRecordNewCode;
        private String insStaff;
        private String insState;
        private String insTaskArea;
        /**
         * Kept beside insTaskArea; the two are set separately and nothing here keeps the name
         * matching the area value.
         */
        private String insTaskAreaName;
        private String insTaskDate;
        private String insType;
        private String matTInspectRecordNewId;
        private String sysOrgComCode;
        /**
         * Begin and end of the time slot are plain Strings; no code here checks that the end
         * follows the begin or that either one parses.
         */
        private String timeslotBeg;
        private String timeslotEnd;
        private String updateDate;
        private String updateUserCode;
        /**
         * Weather is free text, with no fixed set of values enforced here.
         */
        private String weather;

        /**
         * Flag held as a String rather than a boolean, so callers compare text and must handle
         * null. It is not consulted by timeslotBeg or timeslotEnd here.
         */
        private String isIgnoreTimeslot;

        public String getIsIgnoreTimeslot() {
            return isIgnoreTimeslot;
        }

        public void setIsIgnoreTimeslot(String isIgnoreTimeslot) {
            this.isIgnoreTimeslot = isIgnoreTimeslot;
        }

        public String getInsTaskAreaName() {
            return insTaskAreaName;
        }

        public void setInsTaskAreaName(String insTaskAreaName) {
            this.insTaskAreaName = insTaskAreaName;
        }

        /**
         * Setters come before getters in this class, which has no effect. Each setter just
         * overwrites its field and accepts null for every String field.
         */
        public void setActuInsMile(float actuInsMile) {
            this.actuInsMile = actuInsMile;
        }

        public void setActuVehicleNo(String actuVehicleNo) {
            this.actuVehicleNo = actuVehicleNo;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setInsNote(String insNote) {
            this.insNote = insNote;
        }

        public void setInsRecordNewCode(String insRecordNewCode) {
            this.insRecordNewCode = insRecordNewCode;
        }

        public void setInsStaff(String insStaff) {
            this.insStaff = insStaff;
        }

        public void setInsState(String insState) {
            this.insState = insState;
        }

        public void setInsTaskArea(String insTaskArea) {
            this.insTaskArea = insTaskArea;
        }

        public void setInsTaskDate(String insTaskDate) {
            this.insTaskDate = insTaskDate;
        }

        public void setInsType(String insType) {
            this.insType = insType;
        }

        public void setMatTInspectRecordNewId(String matTInspectRecordNewId) {
            this.matTInspectRecordNewId = matTInspectRecordNewId;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public void setTimeslotBeg(String timeslotBeg) {
            this.timeslotBeg = timeslotBeg;
        }

        public void setTimeslotEnd(String timeslotEnd) {
            this.timeslotEnd = timeslotEnd;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        /**
         * Returns the primitive mileage, so an absent value and 0 look the same to callers.
         */
        public float getActuInsMile() {
            return actuInsMile;
        }

        public String getActuVehicleNo() {
            return actuVehicleNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getInsNote() {
            return insNote;
        }

        public String getInsRecordNewCode() {
            return insRecordNewCode;
        }

        public String getInsStaff() {
            return insStaff;
        }

        public String getInsState() {
            return insState;
        }

        public String getInsTaskArea() {
            return insTaskArea;
        }

        public String getInsTaskDate() {
            return insTaskDate;
        }

        public String getInsType() {
            return insType;
        }

        public String getMatTInspectRecordNewId() {
            return matTInspectRecordNewId;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public String getTimeslotBeg() {
            return timeslotBeg;
        }

        public String getTimeslotEnd() {
            return timeslotEnd;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public String getWeather() {
            return weather;
        }
    }


}
