/*
 * Holds the detail reply for one inspection plan: code and message plus a data wrapper whose plan
 * field carries an HrRadPatPlanDetForm. The form combines the plan's state, organisation, operator
 * and audit strings, two Double measures, and a list of road segments typed as
 * LZGLInspectMission.HrAreaRoadForm, so any change to that segment type reaches this reply too.
 * Reading goes getData().getPlan() and then the form's getters.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日常巡检任务细节
 */

public class LZGLInspectDetail implements Serializable {

    private String message;

    /**
     * Primitive int, so 0 when never set.
     */
    private int code;

    /**
     * Null until setData is called.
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
     * Non-static inner class; create it from an existing reply, as in detail.new UserData().
     */
    public class UserData implements Serializable {

        /**
         * Null until setPlan is called, so check it before reading any plan field.
         */
        private HrRadPatPlanDetForm plan;

        public HrRadPatPlanDetForm getPlan() {
            return plan;
        }

        public void setPlan(HrRadPatPlanDetForm plan) {
            this.plan = plan;
        }
    }


    /**
     * Non-static inner class, so each instance carries a reference to the enclosing
     * LZGLInspectDetail and needs one to be created.
     */
    public class HrRadPatPlanDetForm implements Serializable{

        /**
         * Starts as an empty ArrayList, so getAreaRoadList returns a list rather than null unless
         * setAreaRoadList(null) is called. Its elements belong to LZGLInspectMission's inner class
         * and need an LZGLInspectMission instance to be built.
         */
        private List<LZGLInspectMission.HrAreaRoadForm> areaRoadList = new ArrayList<>();


        /**
         * 区域名字
         */
        private String areaName;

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
         * 巡检时间
         */
        private String patrolDay;

        /**
         * 执行状态
         */
        private String exeState;

        /**
         * 执行详细情况
         */
        private String exeStateRemark;

        /**
         * 巡检任务计划表ID
         */
        private String radPatPlanDetV1Id;

        /**
         * 组织机构
         */
        private String sysOrgCode;

        /**
         * 分公司编码
         */
        private String sysOrgComCode;

        /**
         * 分公司名称
         */
        private String sysOrgComName;

        /**
         * 组织机构名称
         */
        private String sysOrgName;

        /**
         * 操作人
         */
        private String operateCode;

        /**
         * 操作时间
         */
        private String operateTime;

        /**
         * 里程
         */
        private Double mileage;

        /**
         * 耗时
         */
        private Double timeConsuming;

        public String getAreaName() {
            return areaName;
        }

        /**
         * Returns the live list; adding or removing entries changes this form.
         */
        public List<LZGLInspectMission.HrAreaRoadForm> getAreaRoadList() {
            return areaRoadList;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getExeState() {
            return exeState;
        }

        public String getExeStateRemark() {
            return exeStateRemark;
        }

        /**
         * Returns the boxed value unchanged: null when never set, and assigning it to a double
         * unboxes it and throws NullPointerException on null.
         */
        public Double getMileage() {
            return mileage;
        }

        public String getOperateCode() {
            return operateCode;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public String getPatrolDay() {
            return patrolDay;
        }

        public String getRadPatPlanDetV1Id() {
            return radPatPlanDetV1Id;
        }

        public String getSysOrgCode() {
            return sysOrgCode;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public String getSysOrgComName() {
            return sysOrgComName;
        }

        public String getSysOrgName() {
            return sysOrgName;
        }

        /**
         * Same null rule as getMileage: unboxing an unset value throws.
         */
        public Double getTimeConsuming() {
            return timeConsuming;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * Replaces the list with the caller's reference, not a copy; null is accepted and is then
         * what the getter returns.
         */
        public void setAreaRoadList(List<LZGLInspectMission.HrAreaRoadForm> areaRoadList) {
            this.areaRoadList = areaRoadList;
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

        public void setExeState(String exeState) {
            this.exeState = exeState;
        }

        public void setExeStateRemark(String exeStateRemark) {
            this.exeStateRemark = exeStateRemark;
        }

        public void setMileage(Double mileage) {
            this.mileage = mileage;
        }

        public void setOperateCode(String operateCode) {
            this.operateCode = operateCode;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public void setPatrolDay(String patrolDay) {
            this.patrolDay = patrolDay;
        }

        public void setRadPatPlanDetV1Id(String radPatPlanDetV1Id) {
            this.radPatPlanDetV1Id = radPatPlanDetV1Id;
        }

        public void setSysOrgCode(String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public void setSysOrgComName(String sysOrgComName) {
            this.sysOrgComName = sysOrgComName;
        }

        public void setSysOrgName(String sysOrgName) {
            this.sysOrgName = sysOrgName;
        }

        public void setTimeConsuming(Double timeConsuming) {
            this.timeConsuming = timeConsuming;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }
    }
}
