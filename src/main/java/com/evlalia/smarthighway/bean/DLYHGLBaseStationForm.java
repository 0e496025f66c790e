/*
 * Models a response envelope whose data holds a list of station records. Each BaseStationForm
 * carries descriptive text, contact fields, a stake position, organization and road codes, and
 * audit fields for creation and update. It also holds six lane and vehicle counts split into
 * e-prefixed and x-prefixed groups. Every accessor simply stores or returns its field, and nothing
 * validates, converts or relates one field to another. UserData and BaseStationForm are inner
 * classes tied to an enclosing DLYHGLBaseStationForm instance, which Java serialization writes
 * along with them.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLBaseStationForm implements Serializable {
    /**
     * Primitive int, so a missing code reads as 0 rather than null.
     */
    private int code;
    private UserData data ;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored data object itself, or null before setData has run.
     */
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
         * Null until setStationList runs, so callers should treat null and an empty list as
         * separate cases. The setter stores the given list reference itself rather than a copy.
         */
        private List<BaseStationForm> stationList = null;

        public List<BaseStationForm> getStationList() {
            return stationList;
        }

        public void setStationList(List<BaseStationForm> stationList) {
            this.stationList = stationList;
        }
    }

    public class BaseStationForm implements Serializable {

        private  String brief;
        /**
         * Creation and update dates are plain strings with no date type or format enforced.
         * Ordering them compares text, not time.
         */
        private  String createDate;
        private  String createUid;
        /**
         * Held as a String rather than a boolean, so whatever value is supplied is kept as is and
         * callers must compare its text.
         */
        private  String delFlg;
        /**
         * The six counts are boxed Double, and each is null when absent. Unboxing one in
         * arithmetic, for example elaneNum + xlaneNum, throws NullPointerException if either is
         * null.
         */
        private  Double eetclaneNum;
        private  Double elaneNum;
        private  Double evehicleNum;
        private  String linkman;
        private  String linkphone;
        /**
         * The accessor names match this field name exactly, so any name-based mapping must use
         * objecttivePicPath as written.
         */
        private  String objecttivePicPath;
        private  String parRoadCode;
        private  String remark;
        /**
         * Boxed Double position, which is null when the record has none.
         */
        private  Double stake;
        private  String stationCode;
        /**
         * Identifiers and codes are all strings, so leading zeros and non-numeric text are kept
         * exactly as received.
         */
        private  String stationId;
        private  String stationName;
        private  String stationType;
        /**
         * Status and stationType are free strings, and this class defines no set of allowed
         * values.
         */
        private  String status;
        private  String sysOrgCode;
        private  String sysOrgComCode;
        private  String updateDate;
        private  String updateUid;
        private  Double xetclaneNum;
        private  Double xlaneNum;
        private  Double xvehicleNum;

        public String getBrief() {
            return brief;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUid() {
            return createUid;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public Double getEetclaneNum() {
            return eetclaneNum;
        }

        public Double getElaneNum() {
            return elaneNum;
        }

        public Double getEvehicleNum() {
            return evehicleNum;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getLinkphone() {
            return linkphone;
        }

        public String getObjecttivePicPath() {
            return objecttivePicPath;
        }

        public String getParRoadCode() {
            return parRoadCode;
        }

        public String getRemark() {
            return remark;
        }

        public Double getStake() {
            return stake;
        }

        public String getStationCode() {
            return stationCode;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationType() {
            return stationType;
        }

        public String getStatus() {
            return status;
        }

        public String getSysOrgCode() {
            return sysOrgCode;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUid() {
            return updateUid;
        }

        public Double getXetclaneNum() {
            return xetclaneNum;
        }

        public Double getXlaneNum() {
            return xlaneNum;
        }

        public Double getXvehicleNum() {
            return xvehicleNum;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUid(String createUid) {
            this.createUid = createUid;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setEetclaneNum(Double eetclaneNum) {
            this.eetclaneNum = eetclaneNum;
        }

        public void setElaneNum(Double elaneNum) {
            this.elaneNum = elaneNum;
        }

        public void setEvehicleNum(Double evehicleNum) {
            this.evehicleNum = evehicleNum;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public void setLinkphone(String linkphone) {
            this.linkphone = linkphone;
        }

        public void setObjecttivePicPath(String objecttivePicPath) {
            this.objecttivePicPath = objecttivePicPath;
        }

        public void setParRoadCode(String parRoadCode) {
            this.parRoadCode = parRoadCode;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStake(Double stake) {
            this.stake = stake;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setStationType(String stationType) {
            this.stationType = stationType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSysOrgCode(String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUid(String updateUid) {
            this.updateUid = updateUid;
        }

        public void setXetclaneNum(Double xetclaneNum) {
            this.xetclaneNum = xetclaneNum;
        }

        public void setXlaneNum(Double xlaneNum) {
            this.xlaneNum = xlaneNum;
        }

        public void setXvehicleNum(Double xvehicleNum) {
            this.xvehicleNum = xvehicleNum;
        }
    }


}
