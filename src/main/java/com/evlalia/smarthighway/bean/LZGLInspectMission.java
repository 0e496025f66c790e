/*
 * Holds the inspection-plan list reply: code and message plus a data wrapper whose planlist holds
 * HrInspectPlanListForm rows, each with area, state, day, id and organisation strings and its own
 * list of HrAreaRoadForm road segments. HrAreaRoadForm is also the segment type inside
 * LZGLInspectDetail's plan form, so a change to its fields affects both replies. All three nested
 * types are non-static inner classes and need an LZGLInspectMission instance to be created.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日常巡检任务清单
 */

public class LZGLInspectMission implements Serializable {

    private String message;

    /**
     * Primitive int, so 0 when never set.
     */
    private int code;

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

    public class UserData implements Serializable {

        /**
         * The field is spelled planlist with a lower-case l, matching getPlanlist and setPlanlist;
         * any mapping by field or by accessor must use that exact spelling.
         */
        private List<HrInspectPlanListForm> planlist;

        public List<HrInspectPlanListForm> getPlanlist() {
            return planlist;
        }

        public void setPlanlist(List<HrInspectPlanListForm> planlist) {
            this.planlist = planlist;
        }
    }


    public class HrInspectPlanListForm implements Serializable{

        /**
         * Empty by default, so a plan without segments yields an empty list, not null, unless
         * setAreaRoadList(null) replaces it.
         */
        private List<HrAreaRoadForm> areaRoadList = new ArrayList<>();


        /**业务区域名称*/
        private String areaName;

        /**执行状态*/
        private String exeState;

        /**执行状态备注*/
        private String exeStateRemark;

        /**巡检时间*/
        private String patrolDay;

        /**巡检任务ID*/
        private String radPatPlanDetV1Id;

        /**部管理处名称*/
        private String sysOrgComName;

        /**划段名称*/
        private String sysOrgName;

        public String getAreaName() {
            return areaName;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<HrAreaRoadForm> getAreaRoadList() {
            return areaRoadList;
        }

        public String getExeState() {
            return exeState;
        }

        public String getExeStateRemark() {
            return exeStateRemark;
        }

        public String getPatrolDay() {
            return patrolDay;
        }

        public String getRadPatPlanDetV1Id() {
            return radPatPlanDetV1Id;
        }

        public String getSysOrgComName() {
            return sysOrgComName;
        }

        public String getSysOrgName() {
            return sysOrgName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaRoadList(List<HrAreaRoadForm> areaRoadList) {
            this.areaRoadList = areaRoadList;
        }

        public void setExeState(String exeState) {
            this.exeState = exeState;
        }

        public void setExeStateRemark(String exeStateRemark) {
            this.exeStateRemark = exeStateRemark;
        }

        public void setPatrolDay(String patrolDay) {
            this.patrolDay = patrolDay;
        }

        public void setRadPatPlanDetV1Id(String radPatPlanDetV1Id) {
            this.radPatPlanDetV1Id = radPatPlanDetV1Id;
        }

        public void setSysOrgComName(String sysOrgComName) {
            this.sysOrgComName = sysOrgComName;
        }

        public void setSysOrgName(String sysOrgName) {
            this.sysOrgName = sysOrgName;
        }
    }


    /**
     * One road stretch of an area, given by road code and a start and end stake held as boxed
     * Double values.
     */
    public class HrAreaRoadForm implements Serializable{

        /**区域名称*/
        private String areaName;

        /**道路编码*/
        private String baseRoadCode;

        /**结束里程标*/
        private Double endStake;

        /**区域道路ID*/
        private String radBaseAreaRoadId;

        /**开始里程标*/
        private Double startStake;

        public String getAreaName() {
            return areaName;
        }

        public String getBaseRoadCode() {
            return baseRoadCode;
        }

        /**
         * Null when never set, and unboxing null throws; no ordering between startStake and
         * endStake is enforced here.
         */
        public Double getEndStake() {
            return endStake;
        }

        public String getRadBaseAreaRoadId() {
            return radBaseAreaRoadId;
        }

        /**
         * Same null rule as getEndStake; a stretch from 12.5 to 10.0 would be stored as given.
         */
        public Double getStartStake() {
            return startStake;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setBaseRoadCode(String baseRoadCode) {
            this.baseRoadCode = baseRoadCode;
        }

        public void setEndStake(Double endStake) {
            this.endStake = endStake;
        }

        public void setRadBaseAreaRoadId(String radBaseAreaRoadId) {
            this.radBaseAreaRoadId = radBaseAreaRoadId;
        }

        public void setStartStake(Double startStake) {
            this.startStake = startStake;
        }
    }
}
