/*
 * Holds a message string, an int code and a UserData wrapper whose list carries
 * EmpConstructPlanForm entries, each a flat set of String, Double and int fields with a getter and
 * setter per field. Values go in through the setters and come back out of the getters unchanged;
 * no method here validates, converts, copies or derives anything. Both nested classes are inner
 * (non-static) classes, so every UserData or EmpConstructPlanForm instance belongs to an enclosing
 * DLYHGLRoadConstructionList instance. None of the three classes declares a serialVersionUID, so
 * the JVM computes one for each from the class's shape.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Because no serialVersionUID is declared, adding, removing or retyping a field here changes the
 * computed identifier, and a stream written with the earlier shape then fails to deserialize with
 * InvalidClassException.
 */
public class DLYHGLRoadConstructionList implements Serializable {
    private String message;
    /**
     * Null until setData runs, so a caller that chains getData().getList() must handle both a null
     * wrapper and a null list inside it.
     */
    private UserData data;
    /**
     * Primitive int, so an instance whose setCode was never called reports 0 rather than an absent
     * value, and 0 cannot be told apart from an explicit 0.
     */
    private int code;

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored UserData reference itself, so changes made through it are changes to this
     * object's data.
     */
    public UserData getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Inner (non-static) class: creating one outside this class needs an enclosing instance, as in
     * outer.new UserData(), and Java serialization of a UserData also writes that enclosing
     * DLYHGLRoadConstructionList.
     */
    public class UserData implements Serializable {
        /**
         * Holds whatever List reference setList receives and getList hands that same object back,
         * so adding or removing entries through the returned list changes this wrapper; it is null
         * until set.
         */
        private List<EmpConstructPlanForm> list;

        public List<EmpConstructPlanForm> getList() {
            return list;
        }

        public void setList(List<EmpConstructPlanForm> list) {
            this.list = list;
        }
    }

    /**
     * Also an inner class, so the enclosing-instance rule of UserData applies here too; with no
     * constructor of its own, each field starts as null, or 0 for rrrtype, until its setter runs.
     */
    public class EmpConstructPlanForm implements Serializable {
        /**
         * Element type is the nested HrPicInfoForm of DLYHGLDailyRepair, so that type decides what
         * each entry holds; strCheckPicList below is a separate List<String> that nothing here
         * fills from this list or keeps in step with it.
         */
        private List<DLYHGLDailyRepair.HrPicInfoForm> formCheckPicList;
        /**
         * The stake and duration fields are boxed Double, so each may be null; assigning a getter
         * result to a primitive double unboxes it and throws NullPointerException when the field
         * was never set.
         */
        private Double parRoadEndStake;
        private List<String> strCheckPicList;
        private Double parRoadStartStake;
        private Double trafficEndstake;
        private Double minuteDurration;
        private Double hourDurration;
        private Double trafficStartstake;
        /**
         * The only primitive field in this class: unlike the Double fields it can never be null
         * and reads 0 when unset.
         */
        private int rrrtype;
        /**
         * Every other non-list field, including each date such as planStartDate, realStartDate,
         * planAdjustDate and updateDate, is a plain String; nothing here parses or checks a
         * format, so ordering or comparing dates is left to the caller working on the raw text.
         */
        private String tempConstructFlag;
        private String changeField;
        private String consTitle;
        private String trafficDirection;
        private String rampDirection;
        private String projectManagerTel;
        private String parRoadType;
        private String trafficContent;
        private String bridgeName;
        private String trafficStationCode;
        private String crossId;
        private String updateUserCode;
        private String planAuditNote;
        /**
         * isThird, tempConstructFlag and delFlg are Strings rather than booleans, so any test on
         * them is a text comparison that must also allow for null.
         */
        private String isThird;
        private String sysOrgCode;
        private String consDesc;
        private String serviceComName;
        private String updateDate;
        private String trafficStationName;
        private String bridgeCode;
        private String consContent;
        private String sysOrgComCode;
        private String trafficFlenceLaneNum;
        private String projectManager;
        private String consDeptTel;
        private String planAdjustDate;
        private String serviceComCode;
        private String realEndDate;
        private String trafficStyleName;
        private String rampType;
        private String crossName;
        private String projectCode;
        private String trafficStation;
        private String trafficStyle;
        private String consReportTel;
        private String diseCode;
        private String consSources;
        private String trafficStationLoca;
        private String tunnelCode;
        private String rampInfo;
        private String apllyContent;
        private String realStartDate;
        private String auditName;
        private String consReportName;
        private String trafficMeasure;
        private String constructPlanCode;
        private String planEndDate;
        private String createUserCode;
        private String tunnelName;
        private String consReport;
        /**
         * status is free text here; no set of allowed values is enforced by this class.
         */
        private String status;
        private String parRoadName;
        private String planAuditType;
        private String constructPlanId;
        private String auditCode;
        private String consLocal;
        private String planAuditTypeName;
        private String planStartDate;
        private String consPerson;
        private String consName;
        private String createDate;
        private String delFlg;
        private String parRoadCode;
        private String consContentName;

        /**
         * Accessor names copy the field names exactly, spelling included (apllyContent,
         * hourDurration, minuteDurration, trafficFlenceLaneNum, trafficEndstake); renaming a field
         * without its getter and setter, or the reverse, breaks the JavaBeans property pairing
         * between them.
         */
        public String getApllyContent() {
            return apllyContent;
        }

        public void setApllyContent(String apllyContent) {
            this.apllyContent = apllyContent;
        }

        public String getAuditCode() {
            return auditCode;
        }

        public void setAuditCode(String auditCode) {
            this.auditCode = auditCode;
        }

        public String getAuditName() {
            return auditName;
        }

        public void setAuditName(String auditName) {
            this.auditName = auditName;
        }

        public String getBridgeCode() {
            return bridgeCode;
        }

        public void setBridgeCode(String bridgeCode) {
            this.bridgeCode = bridgeCode;
        }

        public String getBridgeName() {
            return bridgeName;
        }

        public void setBridgeName(String bridgeName) {
            this.bridgeName = bridgeName;
        }

        public String getChangeField() {
            return changeField;
        }

        public void setChangeField(String changeField) {
            this.changeField = changeField;
        }

        public String getConsContent() {
            return consContent;
        }

        public void setConsContent(String consContent) {
            this.consContent = consContent;
        }

        public String getConsContentName() {
            return consContentName;
        }

        public void setConsContentName(String consContentName) {
            this.consContentName = consContentName;
        }

        public String getConsDeptTel() {
            return consDeptTel;
        }

        public void setConsDeptTel(String consDeptTel) {
            this.consDeptTel = consDeptTel;
        }

        public String getConsDesc() {
            return consDesc;
        }

        public void setConsDesc(String consDesc) {
            this.consDesc = consDesc;
        }

        public String getConsLocal() {
            return consLocal;
        }

        public void setConsLocal(String consLocal) {
            this.consLocal = consLocal;
        }

        public String getConsName() {
            return consName;
        }

        public void setConsName(String consName) {
            this.consName = consName;
        }

        public String getConsPerson() {
            return consPerson;
        }

        public void setConsPerson(String consPerson) {
            this.consPerson = consPerson;
        }

        public String getConsReport() {
            return consReport;
        }

        public void setConsReport(String consReport) {
            this.consReport = consReport;
        }

        public String getConsReportName() {
            return consReportName;
        }

        public void setConsReportName(String consReportName) {
            this.consReportName = consReportName;
        }

        public String getConsReportTel() {
            return consReportTel;
        }

        public void setConsReportTel(String consReportTel) {
            this.consReportTel = consReportTel;
        }

        public String getConsSources() {
            return consSources;
        }

        public void setConsSources(String consSources) {
            this.consSources = consSources;
        }

        public String getConsTitle() {
            return consTitle;
        }

        public void setConsTitle(String consTitle) {
            this.consTitle = consTitle;
        }

        /**
         * consType is declared at the very end of the class, after all methods; Java allows a
         * field anywhere in a class body, so this pair behaves exactly like the others.
         */
        public String getConsType() {
            return consType;
        }

        public void setConsType(String consType) {
            this.consType = consType;
        }

        public String getConstructPlanCode() {
            return constructPlanCode;
        }

        public void setConstructPlanCode(String constructPlanCode) {
            this.constructPlanCode = constructPlanCode;
        }

        public String getConstructPlanId() {
            return constructPlanId;
        }

        public void setConstructPlanId(String constructPlanId) {
            this.constructPlanId = constructPlanId;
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

        public String getCrossId() {
            return crossId;
        }

        public void setCrossId(String crossId) {
            this.crossId = crossId;
        }

        public String getCrossName() {
            return crossName;
        }

        public void setCrossName(String crossName) {
            this.crossName = crossName;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public String getDiseCode() {
            return diseCode;
        }

        public void setDiseCode(String diseCode) {
            this.diseCode = diseCode;
        }

        /**
         * Returns the stored list itself, not a copy, and null until setFormCheckPicList has run.
         */
        public List<DLYHGLDailyRepair.HrPicInfoForm> getFormCheckPicList() {
            return formCheckPicList;
        }

        public void setFormCheckPicList(List<DLYHGLDailyRepair.HrPicInfoForm> formCheckPicList) {
            this.formCheckPicList = formCheckPicList;
        }

        /**
         * May return null; hourDurration and minuteDurration are set independently and nothing
         * here combines them into one duration or checks that they agree.
         */
        public Double getHourDurration() {
            return hourDurration;
        }

        public void setHourDurration(Double hourDurration) {
            this.hourDurration = hourDurration;
        }

        public String getIsThird() {
            return isThird;
        }

        public void setIsThird(String isThird) {
            this.isThird = isThird;
        }

        public Double getMinuteDurration() {
            return minuteDurration;
        }

        public void setMinuteDurration(Double minuteDurration) {
            this.minuteDurration = minuteDurration;
        }

        public String getParRoadCode() {
            return parRoadCode;
        }

        public void setParRoadCode(String parRoadCode) {
            this.parRoadCode = parRoadCode;
        }

        /**
         * Start and end stakes are stored by separate setters with no comparison between them, so
         * a range arrives exactly as the caller supplied it, including a half-filled one where
         * only one end is set.
         */
        public Double getParRoadEndStake() {
            return parRoadEndStake;
        }

        public void setParRoadEndStake(Double parRoadEndStake) {
            this.parRoadEndStake = parRoadEndStake;
        }

        public String getParRoadName() {
            return parRoadName;
        }

        public void setParRoadName(String parRoadName) {
            this.parRoadName = parRoadName;
        }

        /**
         * Returns null when only the end stake was set, so a caller computing a span such as end
         * minus start must check both values first.
         */
        public Double getParRoadStartStake() {
            return parRoadStartStake;
        }

        public void setParRoadStartStake(Double parRoadStartStake) {
            this.parRoadStartStake = parRoadStartStake;
        }

        public String getParRoadType() {
            return parRoadType;
        }

        public void setParRoadType(String parRoadType) {
            this.parRoadType = parRoadType;
        }

        public String getPlanAdjustDate() {
            return planAdjustDate;
        }

        public void setPlanAdjustDate(String planAdjustDate) {
            this.planAdjustDate = planAdjustDate;
        }

        public String getPlanAuditNote() {
            return planAuditNote;
        }

        public void setPlanAuditNote(String planAuditNote) {
            this.planAuditNote = planAuditNote;
        }

        public String getPlanAuditType() {
            return planAuditType;
        }

        public void setPlanAuditType(String planAuditType) {
            this.planAuditType = planAuditType;
        }

        public String getPlanAuditTypeName() {
            return planAuditTypeName;
        }

        public void setPlanAuditTypeName(String planAuditTypeName) {
            this.planAuditTypeName = planAuditTypeName;
        }

        public String getPlanEndDate() {
            return planEndDate;
        }

        public void setPlanEndDate(String planEndDate) {
            this.planEndDate = planEndDate;
        }

        public String getPlanStartDate() {
            return planStartDate;
        }

        public void setPlanStartDate(String planStartDate) {
            this.planStartDate = planStartDate;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public String getProjectManager() {
            return projectManager;
        }

        public void setProjectManager(String projectManager) {
            this.projectManager = projectManager;
        }

        public String getProjectManagerTel() {
            return projectManagerTel;
        }

        public void setProjectManagerTel(String projectManagerTel) {
            this.projectManagerTel = projectManagerTel;
        }

        public String getRampDirection() {
            return rampDirection;
        }

        public void setRampDirection(String rampDirection) {
            this.rampDirection = rampDirection;
        }

        public String getRampInfo() {
            return rampInfo;
        }

        public void setRampInfo(String rampInfo) {
            this.rampInfo = rampInfo;
        }

        public String getRampType() {
            return rampType;
        }

        public void setRampType(String rampType) {
            this.rampType = rampType;
        }

        public String getRealEndDate() {
            return realEndDate;
        }

        public void setRealEndDate(String realEndDate) {
            this.realEndDate = realEndDate;
        }

        public String getRealStartDate() {
            return realStartDate;
        }

        public void setRealStartDate(String realStartDate) {
            this.realStartDate = realStartDate;
        }

        /**
         * Returns 0 both when the value was set to 0 and when it was never set, since the int
         * field cannot tell the two apart.
         */
        public int getRrrtype() {
            return rrrtype;
        }

        public void setRrrtype(int rrrtype) {
            this.rrrtype = rrrtype;
        }

        public String getServiceComCode() {
            return serviceComCode;
        }

        public void setServiceComCode(String serviceComCode) {
            this.serviceComCode = serviceComCode;
        }

        public String getServiceComName() {
            return serviceComName;
        }

        public void setServiceComName(String serviceComName) {
            this.serviceComName = serviceComName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the same List<String> object that setStrCheckPicList stored, so edits through it
         * are visible to every holder of this form.
         */
        public List<String> getStrCheckPicList() {
            return strCheckPicList;
        }

        public void setStrCheckPicList(List<String> strCheckPicList) {
            this.strCheckPicList = strCheckPicList;
        }

        public String getSysOrgCode() {
            return sysOrgCode;
        }

        public void setSysOrgCode(String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public String getTempConstructFlag() {
            return tempConstructFlag;
        }

        public void setTempConstructFlag(String tempConstructFlag) {
            this.tempConstructFlag = tempConstructFlag;
        }

        public String getTrafficContent() {
            return trafficContent;
        }

        public void setTrafficContent(String trafficContent) {
            this.trafficContent = trafficContent;
        }

        public String getTrafficDirection() {
            return trafficDirection;
        }

        public void setTrafficDirection(String trafficDirection) {
            this.trafficDirection = trafficDirection;
        }

        /**
         * The traffic stake pair is independent of the parRoad stake pair; setting one pair does
         * not touch the other.
         */
        public Double getTrafficEndstake() {
            return trafficEndstake;
        }

        public void setTrafficEndstake(Double trafficEndstake) {
            this.trafficEndstake = trafficEndstake;
        }

        public String getTrafficFlenceLaneNum() {
            return trafficFlenceLaneNum;
        }

        public void setTrafficFlenceLaneNum(String trafficFlenceLaneNum) {
            this.trafficFlenceLaneNum = trafficFlenceLaneNum;
        }

        public String getTrafficMeasure() {
            return trafficMeasure;
        }

        public void setTrafficMeasure(String trafficMeasure) {
            this.trafficMeasure = trafficMeasure;
        }

        /**
         * Like the other stake getters this returns a boxed Double, so it may return null.
         */
        public Double getTrafficStartstake() {
            return trafficStartstake;
        }

        public void setTrafficStartstake(Double trafficStartstake) {
            this.trafficStartstake = trafficStartstake;
        }

        public String getTrafficStation() {
            return trafficStation;
        }

        public void setTrafficStation(String trafficStation) {
            this.trafficStation = trafficStation;
        }

        public String getTrafficStationCode() {
            return trafficStationCode;
        }

        public void setTrafficStationCode(String trafficStationCode) {
            this.trafficStationCode = trafficStationCode;
        }

        public String getTrafficStationLoca() {
            return trafficStationLoca;
        }

        public void setTrafficStationLoca(String trafficStationLoca) {
            this.trafficStationLoca = trafficStationLoca;
        }

        public String getTrafficStationName() {
            return trafficStationName;
        }

        public void setTrafficStationName(String trafficStationName) {
            this.trafficStationName = trafficStationName;
        }

        public String getTrafficStyle() {
            return trafficStyle;
        }

        public void setTrafficStyle(String trafficStyle) {
            this.trafficStyle = trafficStyle;
        }

        public String getTrafficStyleName() {
            return trafficStyleName;
        }

        public void setTrafficStyleName(String trafficStyleName) {
            this.trafficStyleName = trafficStyleName;
        }

        public String getTunnelCode() {
            return tunnelCode;
        }

        public void setTunnelCode(String tunnelCode) {
            this.tunnelCode = tunnelCode;
        }

        public String getTunnelName() {
            return tunnelName;
        }

        public void setTunnelName(String tunnelName) {
            this.tunnelName = tunnelName;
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
        /**
         * Placed after the methods but initialised like every other reference field: null until
         * setConsType runs.
         */
        private String consType;
    }
}
