/*
 * Holds a result envelope made of an integer code, a message and a UserData payload. The payload's
 * list carries MatTSnowRemovalSnowfallForm records describing snowfall events by station, snow
 * group, dates, amount and status. Each type only stores what its setters receive and returns it
 * unchanged from its getters, with no checks, copies or parsing. The payload and record types are
 * non-static inner classes, so each instance needs an enclosing DLYHGLJXXX (outer.new UserData())
 * and holds a hidden reference to it, which is serialized with it. None of the three declares a
 * serialVersionUID, so the JVM derives one from each class's members.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLJXXX implements Serializable {

    private int code;
    /**
     * Null until setData runs, so getData().getList() needs a null guard at both steps.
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


    public class UserData implements Serializable {

        /**
         * The fully qualified java.util.List is the same type as the imported List used by the
         * accessors; the field starts null rather than empty.
         */
        private java.util.List<MatTSnowRemovalSnowfallForm> list;

        public List<MatTSnowRemovalSnowfallForm> getList() {
            return list;
        }

        public void setList(List<MatTSnowRemovalSnowfallForm> list) {
            this.list = list;
        }
    }


    /**
     * One snowfall record; snowfallNum is its only numeric field, and every date, code and flag is
     * a string kept exactly as set.
     */
    public class MatTSnowRemovalSnowfallForm implements Serializable {

        /**
         * The end and start dates are independent strings; nothing compares them, so an end
         * earlier than the start is stored as is.
         */
        private String endSnowfallDate;
        private String startSnowfallDate;
        private String createDate;
        private String createUser;
        private String delFlg;
        private String snowfallId;
        private String stationId;
        private String snowfallCode;
        private String snowInfo;
        /**
         * A primitive double, so an unset amount reads as 0.0 and cannot be told apart from a
         * recorded zero.
         */
        private double snowfallNum;
        private String subWeather;
        private String updateDate;
        private String updateUser;
        private String stationName;
        /**
         * A String rather than a boolean, so any text, including null, can be stored; the meaning
         * of each value is left to the callers.
         */
        private String snowRemovalFlag;
        private String stopTime;
        private String snowGroupId;
        private String snowGroupName;
        /**
         * Has package access, so classes in com.evlalia.smarthighway.bean can read or write it
         * directly without going through getSubmitStatus or setSubmitStatus.
         */
        String submitStatus;

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getEndSnowfallDate() {
            return endSnowfallDate;
        }

        public String getSnowGroupId() {
            return snowGroupId;
        }

        public String getSnowGroupName() {
            return snowGroupName;
        }

        public String getSnowInfo() {
            return snowInfo;
        }

        public String getSnowRemovalFlag() {
            return snowRemovalFlag;
        }

        public String getSnowfallCode() {
            return snowfallCode;
        }

        public String getSnowfallId() {
            return snowfallId;
        }

        public double getSnowfallNum() {
            return snowfallNum;
        }

        public String getStartSnowfallDate() {
            return startSnowfallDate;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getSubWeather() {
            return subWeather;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setEndSnowfallDate(String endSnowfallDate) {
            this.endSnowfallDate = endSnowfallDate;
        }

        public void setSnowGroupId(String snowGroupId) {
            this.snowGroupId = snowGroupId;
        }

        public void setSnowGroupName(String snowGroupName) {
            this.snowGroupName = snowGroupName;
        }

        public void setSnowInfo(String snowInfo) {
            this.snowInfo = snowInfo;
        }

        public void setSnowRemovalFlag(String snowRemovalFlag) {
            this.snowRemovalFlag = snowRemovalFlag;
        }

        public void setSnowfallCode(String snowfallCode) {
            this.snowfallCode = snowfallCode;
        }

        public void setSnowfallId(String snowfallId) {
            this.snowfallId = snowfallId;
        }

        /**
         * Stores the value as given; negative or NaN amounts are not rejected.
         */
        public void setSnowfallNum(double snowfallNum) {
            this.snowfallNum = snowfallNum;
        }

        public void setStartSnowfallDate(String startSnowfallDate) {
            this.startSnowfallDate = startSnowfallDate;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setSubWeather(String subWeather) {
            this.subWeather = subWeather;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getSubmitStatus() {
            return submitStatus;
        }

        public void setSubmitStatus(String submitStatus) {
            this.submitStatus = submitStatus;
        }
    }
}
