/*
 * Models the reply of an inspection-plan query, reached along two paths from the outer envelope.
 * Data leads to UserData, then to a Page, then to a list of HrInspectPlanForm entries, while
 * result leads to a MissionForm wrapping a single HrInspectPlanForm. Each plan holds lists of road
 * ranges (SafRAreaRoadHr), check points (HrCheckPoint) and events (EmpEvnBaseForm), and each event
 * holds a list of HrEmpEvnInspectCmdForm. All types are plain holders with no logic: numbers are
 * not range-checked and times stay as strings. Every nested type is a non-static inner class, so
 * each instance needs an enclosing ZHXCInspectMission.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The envelope puts code and message beside two payload fields: data for a paged listing and
 * result for a single plan. Nothing here requires that only one of them is set, and both are null
 * until assigned.
 */
public class ZHXCInspectMission implements Serializable
{
    /**
     * Primitive int, so it reads 0 when never set; the class attaches no meaning to any particular
     * value.
     */
    private int code;
    private UserData data;
    private String message;
    /**
     * Reading a single plan goes through getResult().getHrInspectPlanForm(). Reading a page goes
     * through getData().getPage().getEntities(). Any step on either path can return null.
     */
    private MissionForm result;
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

    public MissionForm getResult() {
        return result;
    }

    public void setResult(MissionForm result) {
        this.result = result;
    }

    /** 单个巡查计划的查询结果 */
    public class MissionForm implements Serializable
    {
        /**
         * Null until set, so callers of getResult must check both the MissionForm and this field
         * before reading plan data.
         */
        private HrInspectPlanForm hrInspectPlanForm;

        public HrInspectPlanForm getHrInspectPlanForm() {
            return hrInspectPlanForm;
        }

        public void setHrInspectPlanForm(HrInspectPlanForm hrInspectPlanForm) {
            this.hrInspectPlanForm = hrInspectPlanForm;
        }
    }

    /**
     * Named like User.UserData but a distinct type that holds only the Page of a listing, so the
     * two cannot be used in place of each other.
     */
    public class UserData implements Serializable
    {
        private Page page;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }
    }

    /**
     * Stores paging figures exactly as received. None of them is computed from the others or from
     * the entities list, so entityCount and entities.size() can differ, and pageNo is never
     * checked against pageCount.
     */
    public class Page implements Serializable
    {
        /**
         * Has no default list, so getEntities returns null until set, unlike the list fields of
         * HrInspectPlanForm, which start empty.
         */
        private List<HrInspectPlanForm> entities;
        /**
         * All six paging ints default to 0 when absent. For example, a Page given only
         * setPageNo(2) still reports pageSize 0 and pageCount 0, so a caller dividing by pageSize
         * must guard against 0.
         */
        private int entityCount;
        private int firstEntityIndex;
        private int lastEntityIndex;
        private int pageCount;
        private int pageNo;
        private int pageSize;

        public List<HrInspectPlanForm> getEntities() {
            return entities;
        }

        public int getEntityCount() {
            return entityCount;
        }

        public int getFirstEntityIndex() {
            return firstEntityIndex;
        }

        public int getLastEntityIndex() {
            return lastEntityIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setEntities(List<HrInspectPlanForm> entities) {
            this.entities = entities;
        }

        public void setEntityCount(int entityCount) {
            this.entityCount = entityCount;
        }

        public void setFirstEntityIndex(int firstEntityIndex) {
            this.firstEntityIndex = firstEntityIndex;
        }

        public void setLastEntityIndex(int lastEntityIndex) {
            this.lastEntityIndex = lastEntityIndex;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * A single inspection plan. All scalar fields are strings, including the dates and the
     * exec/ins start and end times, so sorting or comparing them needs parsing by the caller.
     */
    public class HrInspectPlanForm implements Serializable {
        /**
         * Fixed stream version, so serialized plans stay readable after compatible field changes
         * as long as this number is unchanged.
         */
        private static final long serialVersionUID = 4572193965744227009L;

        private String connStation;
        private String createDate;
        private String createUid;
        private String delFlg;
        private String deptId;
        private String deptName;
        private String execEndTime;
        private String execStartTime;
        private String insArea;
        private String insDate;
        private String insDutyId;
        private String insEndTime;
        private String insMembers;
        private String insName;
        private String insStartTime;
        private String insStatus;
        private String insTeamId;
        private String insType;
        private String inspectName;
        private String inspectPlanId;
        private String licensePlate;
        private String remark;
        private String ruleId;
        /**
         * The three nested lists start as empty ArrayLists, so a fresh plan returns empty lists
         * rather than null. Their setters replace the reference, so setCheckPointList(null) would
         * make the getter return null again.
         */
        private List<SafRAreaRoadHr> safRAreaRoadHrList = new ArrayList<>();
        private List<HrCheckPoint> checkPointList = new ArrayList<>();
        private List<EmpEvnBaseForm> empEvnBaseList = new ArrayList<>();
        private String updateDate;
        private String updateUid;

        public List<HrCheckPoint> getCheckPointList() {
            return checkPointList;
        }

        public String getConnStation() {
            return connStation;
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

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public List<EmpEvnBaseForm> getEmpEvnBaseList() {
            return empEvnBaseList;
        }

        public String getExecEndTime() {
            return execEndTime;
        }

        public String getExecStartTime() {
            return execStartTime;
        }

        public String getInsArea() {
            return insArea;
        }

        public String getInsDate() {
            return insDate;
        }

        public String getInsDutyId() {
            return insDutyId;
        }

        public String getInsEndTime() {
            return insEndTime;
        }

        public String getInsMembers() {
            return insMembers;
        }

        public String getInsName() {
            return insName;
        }

        public String getInsStartTime() {
            return insStartTime;
        }

        public String getInsStatus() {
            return insStatus;
        }

        public String getInsTeamId() {
            return insTeamId;
        }

        public String getInsType() {
            return insType;
        }

        public String getInspectName() {
            return inspectName;
        }

        public String getInspectPlanId() {
            return inspectPlanId;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getRemark() {
            return remark;
        }

        public String getRuleId() {
            return ruleId;
        }

        public List<SafRAreaRoadHr> getSafRAreaRoadHrList() {
            return safRAreaRoadHrList;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUid() {
            return updateUid;
        }

        /**
         * Keeps the caller's list object itself, not a copy, so later additions to that list
         * appear in this plan and in anything else holding it.
         */
        public void setCheckPointList(List<HrCheckPoint> checkPointList) {
            this.checkPointList = checkPointList;
        }

        public void setConnStation(String connStation) {
            this.connStation = connStation;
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

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setEmpEvnBaseList(List<EmpEvnBaseForm> empEvnBaseList) {
            this.empEvnBaseList = empEvnBaseList;
        }

        public void setExecEndTime(String execEndTime) {
            this.execEndTime = execEndTime;
        }

        public void setExecStartTime(String execStartTime) {
            this.execStartTime = execStartTime;
        }

        public void setInsArea(String insArea) {
            this.insArea = insArea;
        }

        public void setInsDate(String insDate) {
            this.insDate = insDate;
        }

        public void setInsDutyId(String insDutyId) {
            this.insDutyId = insDutyId;
        }

        public void setInsEndTime(String insEndTime) {
            this.insEndTime = insEndTime;
        }

        public void setInsMembers(String insMembers) {
            this.insMembers = insMembers;
        }

        public void setInsName(String insName) {
            this.insName = insName;
        }

        public void setInsStartTime(String insStartTime) {
            this.insStartTime = insStartTime;
        }

        public void setInsStatus(String insStatus) {
            this.insStatus = insStatus;
        }

        public void setInsTeamId(String insTeamId) {
            this.insTeamId = insTeamId;
        }

        public void setInsType(String insType) {
            this.insType = insType;
        }

        public void setInspectName(String inspectName) {
            this.inspectName = inspectName;
        }

        public void setInspectPlanId(String inspectPlanId) {
            this.inspectPlanId = inspectPlanId;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        /**
         * Replaces the road-range list reference, with the same sharing and null behaviour as
         * setCheckPointList.
         */
        public void setSafRAreaRoadHrList(List<SafRAreaRoadHr> safRAreaRoadHrList) {
            this.safRAreaRoadHrList = safRAreaRoadHrList;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUid(String updateUid) {
            this.updateUid = updateUid;
        }
    }

    /**
     * A check point on the road. stake and its latitude and longitude are boxed Doubles, so each
     * is null when absent and must be checked before unboxing or arithmetic.
     */
    public class HrCheckPoint implements Serializable {

        private String eventId;
        private String evnName;
        private String evnType;
        private Double stake;
        private Double stakeLat;
        private Double stakeLong;

        public String getEventId() {
            return eventId;
        }

        public String getEvnName() {
            return evnName;
        }

        public String getEvnType() {
            return evnType;
        }

        public Double getStake() {
            return stake;
        }

        public Double getStakeLat() {
            return stakeLat;
        }

        public Double getStakeLong() {
            return stakeLong;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setEvnName(String evnName) {
            this.evnName = evnName;
        }

        public void setEvnType(String evnType) {
            this.evnType = evnType;
        }

        public void setStake(Double stake) {
            this.stake = stake;
        }

        public void setStakeLat(Double stakeLat) {
            this.stakeLat = stakeLat;
        }

        public void setStakeLong(Double stakeLong) {
            this.stakeLong = stakeLong;
        }
    }

    /**
     * A road range inside an inspection area, bounded by a start stake and an end stake, each with
     * its own latitude and longitude. Nothing checks that startStake is at most endStake or that
     * the coordinates match the stakes.
     */
    public class SafRAreaRoadHr implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String areaRoadId; //MSAFR经营地区和道路信息表
        private String baseParRoadId; //道路ID
        private Double endLati; //	检查区域的道路终止桩号的纬度
        private Double endLongti; //	检查区域的道路终止桩号的经度
        /**
         * By the same rule, K3+050 is stored as 3050.0. Turning it back means dividing by 1000 for
         * the kilometre part (3) and taking the remainder for the metres (50).
         */
        private Double endStake; //	检查区域的道路终止桩号（千米数*1000+米数 例如K14+399表示 14399）
        private String inspectAreaId; //检查区域ID
        private String roadId; //自定义道路ID
        private String roadSectionId; //路段ID
        private Double staLati; //	检查区域的道路起始桩号的纬度
        private Double staLongti; //检查区域的道路起始桩号的经度
        /**
         * Uses the same encoding as endStake, so a range's length in metres is endStake minus
         * startStake, for example 14399 − 14000 = 399. Because the order is not enforced, the
         * result can be negative if the stakes are reversed.
         */
        private Double startStake; //检查区域的道路起始桩号（千米数*1000+米数 例如K14+399表示 14399）

        public String getAreaRoadId() {
            return areaRoadId;
        }

        public String getBaseParRoadId() {
            return baseParRoadId;
        }

        public Double getEndLati() {
            return endLati;
        }

        public Double getEndLongti() {
            return endLongti;
        }

        public Double getEndStake() {
            return endStake;
        }

        public String getInspectAreaId() {
            return inspectAreaId;
        }

        public String getRoadId() {
            return roadId;
        }

        public String getRoadSectionId() {
            return roadSectionId;
        }

        public Double getStaLati() {
            return staLati;
        }

        public Double getStaLongti() {
            return staLongti;
        }

        public Double getStartStake() {
            return startStake;
        }

        public void setAreaRoadId(String areaRoadId) {
            this.areaRoadId = areaRoadId;
        }

        public void setBaseParRoadId(String baseParRoadId) {
            this.baseParRoadId = baseParRoadId;
        }

        public void setEndLati(Double endLati) {
            this.endLati = endLati;
        }

        public void setEndLongti(Double endLongti) {
            this.endLongti = endLongti;
        }

        public void setEndStake(Double endStake) {
            this.endStake = endStake;
        }

        public void setInspectAreaId(String inspectAreaId) {
            this.inspectAreaId = inspectAreaId;
        }

        public void setRoadId(String roadId) {
            this.roadId = roadId;
        }

        public void setRoadSectionId(String roadSectionId) {
            this.roadSectionId = roadSectionId;
        }

        public void setStaLati(Double staLati) {
            this.staLati = staLati;
        }

        public void setStaLongti(Double staLongti) {
            this.staLongti = staLongti;
        }

        public void setStartStake(Double startStake) {
            this.startStake = startStake;
        }
    }

    //出行工具巡检事件信息实体类
    public class EmpEvnBaseForm implements Serializable {
        /**
         * Fixes the serialization stream version of this event form, so serialized events stay
         * readable after compatible field changes while it stays 1.
         */
        private static final long serialVersionUID = 1L;

        private String checkName; //检查点名称
        private String createDate; //创建时间
        private String description; //事件描述
        private String empEvnBaseId; //ID 自动生成
        private String endDate; //事件终止时间
        /**
         * Stakes are Strings here, while SafRAreaRoadHr keeps stakes as Doubles. Comparing an
         * event's position with a road range therefore needs a conversion this class does not
         * provide.
         */
        private String endStake; //终止桩号
        /**
         * Coordinates are boxed Doubles and are null when absent. The accessor names keep the
         * Longetude spelling, so code must call getEndStakeLongetude and getStartStakeLongetude as
         * written.
         */
        private Double endStakeLatitude; //终止桩号纬度
        private Double endStakeLongetude; //终止桩号经度
        private String enrInfo;
        private String evnDisType; //事件处治类型
        private String evnLane; //事件所在车道
        private String evnName; //事件名称
        /**
         * The event type is split over evnType, evnSencondType and evnThirdType. No link between
         * the three levels is enforced, so any combination can be stored.
         */
        private String evnSencondType; //事件类型二级分类
        private String evnState; //事件状态
        private String evnThirdType; //事件类型三级分类
        private String evnType; //事件类型一级分类
        private String insCmdId; //巡检指令ID
        private String insPlanId; //巡检计划ID
        /**
         * Held as a String rather than a boolean, so whatever text is stored is returned
         * unchanged; this class does not parse it into a yes/no value.
         */
        private String isNext; //是否接着上次检查点
        private String occurDate; //事件发生时间
        private String occurLocation; //事件发生位置
        private String repDate; //上报时间
        private String roadDesc; //所在道路描述
        private String senDate; //上传时间
        private String startStake; //开始桩号
        private Double startStakeLatitude; //开始桩号纬度
        private Double startStakeLongetude; //开始桩号经度
        private String stationId;

        /**
         * Starts as an empty list, so getEmpEvnCmdList is non-null on a fresh event unless
         * setEmpEvnCmdList(null) was called. The setter keeps the caller's list rather than
         * copying it.
         */
        private List<HrEmpEvnInspectCmdForm> empEvnCmdList = new ArrayList<HrEmpEvnInspectCmdForm>(); //巡检指令实体，查询返回需要

        public String getCheckName() {
            return checkName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDescription() {
            return description;
        }

        public String getEmpEvnBaseId() {
            return empEvnBaseId;
        }

        public List<HrEmpEvnInspectCmdForm> getEmpEvnCmdList() {
            return empEvnCmdList;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndStake() {
            return endStake;
        }

        public Double getEndStakeLatitude() {
            return endStakeLatitude;
        }

        public Double getEndStakeLongetude() {
            return endStakeLongetude;
        }

        public String getEnrInfo() {
            return enrInfo;
        }

        public String getEvnDisType() {
            return evnDisType;
        }

        public String getEvnLane() {
            return evnLane;
        }

        public String getEvnName() {
            return evnName;
        }

        public String getEvnSencondType() {
            return evnSencondType;
        }

        public String getEvnState() {
            return evnState;
        }

        public String getEvnThirdType() {
            return evnThirdType;
        }

        public String getEvnType() {
            return evnType;
        }

        public String getInsCmdId() {
            return insCmdId;
        }

        public String getInsPlanId() {
            return insPlanId;
        }

        public String getIsNext() {
            return isNext;
        }

        public String getOccurDate() {
            return occurDate;
        }

        public String getOccurLocation() {
            return occurLocation;
        }

        public String getRepDate() {
            return repDate;
        }

        public String getRoadDesc() {
            return roadDesc;
        }

        public String getSenDate() {
            return senDate;
        }

        public String getStartStake() {
            return startStake;
        }

        public Double getStartStakeLatitude() {
            return startStakeLatitude;
        }

        public Double getStartStakeLongetude() {
            return startStakeLongetude;
        }

        public String getStationId() {
            return stationId;
        }

        public void setCheckName(String checkName) {
            this.checkName = checkName;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEmpEvnBaseId(String empEvnBaseId) {
            this.empEvnBaseId = empEvnBaseId;
        }

        public void setEmpEvnCmdList(List<HrEmpEvnInspectCmdForm> empEvnCmdList) {
            this.empEvnCmdList = empEvnCmdList;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setEndStake(String endStake) {
            this.endStake = endStake;
        }

        public void setEndStakeLatitude(Double endStakeLatitude) {
            this.endStakeLatitude = endStakeLatitude;
        }

        public void setEndStakeLongetude(Double endStakeLongetude) {
            this.endStakeLongetude = endStakeLongetude;
        }

        public void setEnrInfo(String enrInfo) {
            this.enrInfo = enrInfo;
        }

        public void setEvnDisType(String evnDisType) {
            this.evnDisType = evnDisType;
        }

        public void setEvnLane(String evnLane) {
            this.evnLane = evnLane;
        }

        public void setEvnName(String evnName) {
            this.evnName = evnName;
        }

        public void setEvnSencondType(String evnSencondType) {
            this.evnSencondType = evnSencondType;
        }

        public void setEvnState(String evnState) {
            this.evnState = evnState;
        }

        public void setEvnThirdType(String evnThirdType) {
            this.evnThirdType = evnThirdType;
        }

        public void setEvnType(String evnType) {
            this.evnType = evnType;
        }

        public void setInsCmdId(String insCmdId) {
            this.insCmdId = insCmdId;
        }

        public void setInsPlanId(String insPlanId) {
            this.insPlanId = insPlanId;
        }

        public void setIsNext(String isNext) {
            this.isNext = isNext;
        }

        public void setOccurDate(String occurDate) {
            this.occurDate = occurDate;
        }

        public void setOccurLocation(String occurLocation) {
            this.occurLocation = occurLocation;
        }

        public void setRepDate(String repDate) {
            this.repDate = repDate;
        }

        public void setRoadDesc(String roadDesc) {
            this.roadDesc = roadDesc;
        }

        public void setSenDate(String senDate) {
            this.senDate = senDate;
        }

        /**
         * Stores the text as given, with no check that it follows the K-notation or agrees with
         * startStakeLatitude and startStakeLongetude.
         */
        public void setStartStake(String startStake) {
            this.startStake = startStake;
        }

        public void setStartStakeLatitude(Double startStakeLatitude) {
            this.startStakeLatitude = startStakeLatitude;
        }

        public void setStartStakeLongetude(Double startStakeLongetude) {
            this.startStakeLongetude = startStakeLongetude;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }
    }
}
