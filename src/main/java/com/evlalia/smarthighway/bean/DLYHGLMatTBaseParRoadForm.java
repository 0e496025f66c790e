/*
 * Holds a result envelope made of an integer code, a message and a UserData payload. The payload's
 * parRoadList carries MatTBaseParRoadForm records, each describing a road section by organisation
 * codes, road and section code and name, lane data, mileages, start and end stakes, a loop flag
 * and audit fields. Every accessor reads or writes exactly one field, with no validation, unit
 * conversion or cross-field checks. UserData and MatTBaseParRoadForm are non-static inner classes,
 * so each instance must be created through an enclosing DLYHGLMatTBaseParRoadForm and takes that
 * enclosing object with it when serialized.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLMatTBaseParRoadForm implements Serializable {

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
         * Starts null, so a payload with no list set returns null from getParRoadList rather than
         * an empty list.
         */
        private List<MatTBaseParRoadForm> parRoadList;

        public List<MatTBaseParRoadForm> getParRoadList() {
            return parRoadList;
        }

        public void setParRoadList(List<MatTBaseParRoadForm> parRoadList) {
            this.parRoadList = parRoadList;
        }
    }

    /**
     * The fixed serialVersionUID of 1 keeps this record's stream identity unchanged when its
     * fields change. The outer envelope and UserData declare none, so their UID is computed from
     * their members.
     */
    public class MatTBaseParRoadForm implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Declared as String while its accessors use java.lang.String; both name the same type.
         */
        private String matBaseParRoadId;

        private java.lang.String sysOrgCode;

        private java.lang.String sysOrgComCode;

        private java.lang.String parRoadCode;

        private java.lang.String parRoadName;

        private java.lang.String roadCode;

        /**
         * The per-direction lane values are strings while the lane count below is a double, and
         * nothing relates them. For example, roadLaneUp "2", roadLaneDown "2" and roadLaneNum 3.0
         * are all stored together without complaint.
         */
        private java.lang.String roadLaneDown;

        /**
         * Like every double field here, this defaults to 0.0 until set. A count is held as, for
         * example, 4.0, and casting it with (int) drops any fractional part.
         */
        private double roadLaneNum;

        private java.lang.String roadLaneUp;

        /**
         * The main, connecting and ramp mileages are separate values and no total is computed
         * here. A caller wanting the whole figure must add them itself, for example 10.5 + 2.0 +
         * 1.5 = 14.0.
         */
        private double roadMainMileage;

        private double roadConnMileage;

        private double roadRampMileage;

        /**
         * The start and end stakes are independent doubles and nothing enforces start <= end. The
         * section length is left to callers as end minus start, for example 35.2 - 12.7 = 22.5.
         */
        private double parRoadStartStake;

        private double parRoadEndStake;

        /**
         * The loop flag is text, not a boolean, so which values mean a loop is decided by whoever
         * reads it.
         */
        private java.lang.String isLoop;

        /**
         * The deletion flag is likewise free text; this class filters nothing based on it.
         */
        private java.lang.String delFlg;

        private java.lang.String remark;

        private java.lang.String createUserCode;

        private java.lang.String createDate;

        private java.lang.String updateUserCode;

        private java.lang.String updateDate;

        public java.lang.String getMatBaseParRoadId() {
            return matBaseParRoadId;
        }

        public void setMatBaseParRoadId(java.lang.String matBaseParRoadId) {
            this.matBaseParRoadId = matBaseParRoadId;
        }

        public java.lang.String getSysOrgCode() {
            return sysOrgCode;
        }

        public void setSysOrgCode(java.lang.String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }

        public java.lang.String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public void setSysOrgComCode(java.lang.String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public java.lang.String getParRoadCode() {
            return parRoadCode;
        }

        public void setParRoadCode(java.lang.String parRoadCode) {
            this.parRoadCode = parRoadCode;
        }

        public java.lang.String getParRoadName() {
            return parRoadName;
        }

        public void setParRoadName(java.lang.String parRoadName) {
            this.parRoadName = parRoadName;
        }

        public java.lang.String getRoadCode() {
            return roadCode;
        }

        public void setRoadCode(java.lang.String roadCode) {
            this.roadCode = roadCode;
        }

        public java.lang.String getRoadLaneDown() {
            return roadLaneDown;
        }

        public void setRoadLaneDown(java.lang.String roadLaneDown) {
            this.roadLaneDown = roadLaneDown;
        }

        public double getRoadLaneNum() {
            return roadLaneNum;
        }

        public void setRoadLaneNum(double roadLaneNum) {
            this.roadLaneNum = roadLaneNum;
        }

        public java.lang.String getRoadLaneUp() {
            return roadLaneUp;
        }

        public void setRoadLaneUp(java.lang.String roadLaneUp) {
            this.roadLaneUp = roadLaneUp;
        }

        public double getRoadMainMileage() {
            return roadMainMileage;
        }

        public void setRoadMainMileage(double roadMainMileage) {
            this.roadMainMileage = roadMainMileage;
        }

        public double getRoadConnMileage() {
            return roadConnMileage;
        }

        public void setRoadConnMileage(double roadConnMileage) {
            this.roadConnMileage = roadConnMileage;
        }

        public double getRoadRampMileage() {
            return roadRampMileage;
        }

        public void setRoadRampMileage(double roadRampMileage) {
            this.roadRampMileage = roadRampMileage;
        }

        public double getParRoadStartStake() {
            return parRoadStartStake;
        }

        public void setParRoadStartStake(double parRoadStartStake) {
            this.parRoadStartStake = parRoadStartStake;
        }

        public double getParRoadEndStake() {
            return parRoadEndStake;
        }

        public void setParRoadEndStake(double parRoadEndStake) {
            this.parRoadEndStake = parRoadEndStake;
        }

        public java.lang.String getIsLoop() {
            return isLoop;
        }

        public void setIsLoop(java.lang.String isLoop) {
            this.isLoop = isLoop;
        }

        public java.lang.String getDelFlg() {
            return delFlg;
        }

        public void setDelFlg(java.lang.String delFlg) {
            this.delFlg = delFlg;
        }

        public java.lang.String getRemark() {
            return remark;
        }

        public void setRemark(java.lang.String remark) {
            this.remark = remark;
        }

        public java.lang.String getCreateUserCode() {
            return createUserCode;
        }

        public void setCreateUserCode(java.lang.String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public java.lang.String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(java.lang.String createDate) {
            this.createDate = createDate;
        }

        public java.lang.String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setUpdateUserCode(java.lang.String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

        public java.lang.String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(java.lang.String updateDate) {
            this.updateDate = updateDate;
        }
    }
}
