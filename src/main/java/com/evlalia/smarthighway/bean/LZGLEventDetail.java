/*
 * Holds one event-detail reply: a numeric code, a message and a data wrapper whose single field
 * carries an HrEventDetForm with the event's location, timing, description, audit and picture
 * values. Data is read one way, from getData() through UserData.getEventDetail() to the form's
 * getters, and nothing here validates or derives any value. Both nested types are non-static inner
 * classes, so each instance is tied to an enclosing LZGLEventDetail and must be created from one,
 * as in reply.new UserData().
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No explicit serialVersionUID is declared, so Java computes one from the class shape; adding,
 * removing or retyping a field changes it and objects serialized before the change no longer read
 * back.
 */
public class LZGLEventDetail implements Serializable {

    private String message;

    /**
     * Primitive int, so it reads 0 when never set, and an unset code cannot be told apart from a
     * stored zero.
     */
    private int code;

    /**
     * Null until setData is called; check it before reaching into the nested form.
     */
    private UserData data;

    public int getCode() {
        return this.code;
    }

    public UserData getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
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
     * As an inner class it keeps a hidden reference to the enclosing LZGLEventDetail, and Java
     * serialization writes that outer object along with it.
     */
    public class UserData implements Serializable {


        /**
         * The field name starts with a capital letter while its accessors imply the property
         * eventDetail, so mapping by field name and mapping by getter expect different keys.
         */
        private HrEventDetForm EventDetail;

        public HrEventDetForm getEventDetail() {
            return EventDetail;
        }

        public void setEventDetail(HrEventDetForm eventDetail) {
            // No "this." is needed because the parameter differs from the field only in letter
            // case, and Java names are case-sensitive.
            EventDetail = eventDetail;
        }
    }

    /**
     * Times, stakes, flags and codes are all kept as raw strings; nothing here parses or
     * range-checks them, so any conversion falls to the caller.
     */
    public class HrEventDetForm implements Serializable {
        /**
         * 事件主键ID
         */
        private String radPatEvnBaseId;

        /**
         * 事件所在方向
         */
        private String direction;

        /**
         * 事件起始桩号
         */
        private String startStake;

        /**
         * 事件终止桩号
         */
        private String endStake;

        /**
         * 事件发生时间
         */
        private String occurTime;

        /**
         * 事件名称
         */
        private String evnName;

        /**
         * 事件类型
         */
        private String eventType;

        /**
         * 是否紧急
         */
        private String isExigency;

        /**
         * 事件现场情况
         */
        private String findSituation;

        /**
         * 处理情况
         */
        private String disposeResult;

        /**
         * 组织机构
         */
        private String sysOrgCode;

        /**
         * 组织机构
         */
        private String sysOrgComCode;

        /**
         * 创建人
         */
        private String createUserCode;

        /**
         * 创建时间
         */
        private String createTime;

        /**
         * 更新人
         */
        private String updateUserCode;

        /**
         * 更新时间
         */
        private String updateTime;

        /**
         * 删除标志
         */
        private String delFlg;

        /**
         * Left null rather than empty until setStrPicList is called, so check for null before
         * iterating.
         */
        private List<String> strPicList;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getDirection() {
            return direction;
        }

        public String getDisposeResult() {
            return disposeResult;
        }

        public String getEndStake() {
            return endStake;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEvnName() {
            return evnName;
        }

        public String getFindSituation() {
            return findSituation;
        }

        public String getIsExigency() {
            return isExigency;
        }

        public String getOccurTime() {
            return occurTime;
        }

        public String getRadPatEvnBaseId() {
            return radPatEvnBaseId;
        }

        public String getStartStake() {
            return startStake;
        }

        /**
         * Returns the stored reference itself, so changing the returned list changes this form's
         * pictures.
         */
        public List<String> getStrPicList() {
            return strPicList;
        }

        public String getSysOrgCode() {
            return sysOrgCode;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setDisposeResult(String disposeResult) {
            this.disposeResult = disposeResult;
        }

        public void setEndStake(String endStake) {
            this.endStake = endStake;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setEvnName(String evnName) {
            this.evnName = evnName;
        }

        public void setFindSituation(String findSituation) {
            this.findSituation = findSituation;
        }

        public void setIsExigency(String isExigency) {
            this.isExigency = isExigency;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setRadPatEvnBaseId(String radPatEvnBaseId) {
            this.radPatEvnBaseId = radPatEvnBaseId;
        }

        public void setStartStake(String startStake) {
            this.startStake = startStake;
        }

        /**
         * Keeps the caller's list, not a copy; later changes to that list show through
         * getStrPicList.
         */
        public void setStrPicList(List<String> strPicList) {
            this.strPicList = strPicList;
        }

        public void setSysOrgCode(String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }


    }
}
