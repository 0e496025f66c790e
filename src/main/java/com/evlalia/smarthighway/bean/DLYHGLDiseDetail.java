/*
 * Holds a response envelope for disease records: an int code, a String message and a UserData
 * payload whose content is a list of MatTDiseaseInfoForm entries. Each entry stores a disease
 * record's values, almost all as Strings, with the start and end stakes as boxed Doubles, plus
 * picture lists of HrPicInfoForm objects and of bare strings. The picture element type is taken
 * from DLYHGLDailyRepair, so an HrPicInfoForm must be created through a DLYHGLDailyRepair instance
 * even when it is only stored here. Getters and setters pass values through unchanged, with no
 * validation, defaults or derived fields.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Same envelope shape as DLYHGLDailyRepair and DLYHGLGCGL, with its own nested UserData. It
 * declares no serialVersionUID, so the JVM derives one from the class shape, and any added or
 * removed member changes it.
 */
public class DLYHGLDiseDetail implements Serializable {
    /**
     * A non-static inner class: each instance keeps a hidden reference to a DLYHGLDiseDetail. Code
     * outside must create it with outer.new MatTDiseaseInfoForm(), and serializing it also writes
     * that outer object.
     */
    public class MatTDiseaseInfoForm implements Serializable{
        /**
         * Fixed at 1, so Java serialization keeps accepting older streams after members are added
         * or removed. It has to be changed by hand when a change must make older streams
         * incompatible.
         */
        private static final long serialVersionUID = 1L;

        // 路线
        public String getParRoadName() {
            return parRoadName;
        }

        public void setParRoadName(String parRoadName) {
            this.parRoadName = parRoadName;
        }

        private String parRoadName;
        /**
         * 病害记录ID
         */
        private String matDiseaseInfoId;
        /**
         * 养护地类
         */
        private String matTaskArea;
        /**
         * 养护地类名称
         */
        private String matTaskAreaName;
        /**
         * 日常记录编号
         */
        private String recordCode;

        /**
         * insRecordCode and insTaskCode are plain Strings kept separately from recordCode. Setting
         * any one of them leaves the others untouched.
         */
        private String insRecordCode;

        private String insTaskCode;

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPageEnd() {
            return pageEnd;
        }

        public String getPageStart() {
            return pageStart;
        }

        /**
         * A list of Strings independent of strPicList and formPicList. The class never derives any
         * of the three lists from another.
         */
        public List<String> getUploadPicList() {
            return uploadPicList;
        }

        private String orderDate;

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setPageEnd(String pageEnd) {
            this.pageEnd = pageEnd;
        }

        public void setPageStart(String pageStart) {
            this.pageStart = pageStart;
        }

        public void setUploadPicList(List<String> uploadPicList) {
            this.uploadPicList = uploadPicList;
        }

        /**
         * orderType, pageEnd and pageStart are kept as Strings, so any numeric use requires the
         * caller to parse them. Null or empty values pass through unchanged.
         */
        private String orderType;
        private String pageEnd;
        private String pageStart;
        private List<String> uploadPicList;

        /**
         * 任务期限
         */
        private String deadLine;
        /**
         * 备注
         */
        private String note;
        /**
         * 路面病害代码
         */
        private String diseCode;

        /**
         * Returns the value exactly as set. connBridge and connTunnel live in separate fields, and
         * nothing here keeps this value consistent with them.
         */
        public String getIsConnBridgeOrTunnel() {
            return isConnBridgeOrTunnel;
        }

        public void setIsConnBridgeOrTunnel(String isConnBridgeOrTunnel) {
            this.isConnBridgeOrTunnel = isConnBridgeOrTunnel;
        }

        private String isConnBridgeOrTunnel;
        /**
         * 路面病害描述
         */
        private String diseDecs;
        /**
         * 病害开始桩号
         */
        private Double diseStartStake;
        /**
         * 病害结束桩号
         */
        private Double diseEndStake;
        /**
         * 病害位置
         */
        private String diseLoca;

        /**
         * 登记日期
         */
        private String diseSubDate;
        /**
         * 登记人
         */
        private String diseSubUser;
        /**
         * 登记人名称
         */
        private String diseSubUserName;
        /**
         * 下达计划日期
         */
        private String diseApprDate;
        /**
         * 计划完成日期
         */
        private String planEndDate;
        /**
         * 审核意见
         */
        private String diseApprNote;
        /**
         * 审核养护类型
         */
        private String diseApprMatType;
        /**
         * 审核人
         */
        private String diseApprUser;
        /**
         * 创建日期
         */
        private String createDate;
        /**
         * 创建人
         */
        private String createUserCode;
        /**
         * 更新日期
         */
        private String updateDate;
        /**
         * 更新人
         */
        private String updateUserCode;
        /**
         * 逻辑删除标志
         */
        private String delFlg;
        /**
         * 病害发生地点
         */
        private String diseStationPosi;
        /**
         * 道路方向
         */
        private String diseRoadDirec;
        /**
         * 病害发生地点相对高速公路位置
         */
        private String diseRoadPosiType;

        /**
         * Like the neighbouring description fields, it accepts any text or null and is returned
         * unchanged.
         */
        private String diseCauses;
        /**
         * 连接桥梁
         */
        private String connBridge;
        /**
         * 病害来源
         */
        private String diseFrom;

        public String getRoadLaneDown() {
            return roadLaneDown;
        }

        public void setRoadLaneDown(String roadLaneDown) {
            this.roadLaneDown = roadLaneDown;
        }

        /**
         * roadLaneDown and roadLaneUp are two independent Strings. The class does not require
         * either to be present or relate them to diseRoadDirec.
         */
        private String roadLaneDown;

        public String getRoadLaneUp() {
            return roadLaneUp;
        }

        public void setRoadLaneUp(String roadLaneUp) {
            this.roadLaneUp = roadLaneUp;
        }

        private String roadLaneUp;

        /**
         * 路面病害类别
         */
        private String diseFirstType;
        /**
         * 路面病害等级
         */
        private String diseLevel;
        /**
         * 路面病害子类
         */
        private String diseSecondType;
        /**
         * 所属部位
         */
        private String diseRoadPart;
        /**
         * 病害详细描述
         */
        private String diseElaDecs;

        /**
         * connBridge and bridgeName are separate fields, as are connTunnel and tunnelName. Setting
         * a name does not set the matching conn value, or the reverse.
         */
        public String getConnBridge() {
            return connBridge;
        }

        public void setConnBridge(String connBridge) {
            this.connBridge = connBridge;
        }

        public String getConnTunnel() {
            return connTunnel;
        }

        public void setConnTunnel(String connTunnel) {
            this.connTunnel = connTunnel;
        }

        public String getBridgeName() {
            return bridgeName;
        }

        public void setBridgeName(String bridgeName) {
            this.bridgeName = bridgeName;
        }

        public String getTunnelName() {
            return tunnelName;
        }

        public void setTunnelName(String tunnelName) {
            this.tunnelName = tunnelName;
        }

        /**
         * 连接隧道
         */
        private String connTunnel;
        private String bridgeName;

        private String tunnelName;



        /**
         * diseBridgeRamp and diseEntrRamp are separate String fields with no allowed values
         * defined here.
         */
        private String diseBridgeRamp;
        /**
         * 进出口类型
         */
        private String diseEntrRamp;
        /**
         * 病害处理意见
         */
        private String diseDispSuggestion;
        /**
         * 图片
         */
        private List<DLYHGLDailyRepair.HrPicInfoForm> formPicList;

        /**
         * Stored as a String, so any flag meaning is left to the caller's comparison of the text.
         */
        private String subComFlg;

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        /**
         * Held on the record like any other field. This class does not check it against
         * sysOrgComCode or any other value.
         */
        private String roleId;

        /**
         * 图片地址数组
         */
        private List<String> strPicList;



        /**
         * The record id is a String and is null until set, so a new form has no id of its own.
         */
        public String getMatDiseaseInfoId() {
            return matDiseaseInfoId;
        }


        public void setMatDiseaseInfoId(String matDiseaseInfoId) {
            this.matDiseaseInfoId = matDiseaseInfoId;
        }


        public String getMatTaskArea() {
            return matTaskArea;
        }


        public void setMatTaskArea(String matTaskArea) {
            this.matTaskArea = matTaskArea;
        }


        public String getMatTaskAreaName() {
            return matTaskAreaName;
        }


        public void setMatTaskAreaName(String matTaskAreaName) {
            this.matTaskAreaName = matTaskAreaName;
        }


        public String getRecordCode() {
            return recordCode;
        }

        public String getInsRecordCode() {
            return insRecordCode;
        }

        public void setInsRecordCode(String insRecordCode) {
            this.insRecordCode = insRecordCode;
        }

        public String getInsTaskCode() {
            return insTaskCode;
        }

        public void setInsTaskCode(String insTaskCode) {
            this.insTaskCode = insTaskCode;
        }

        public void setRecordCode(String recordCode) {
            this.recordCode = recordCode;
        }


        public String getNote() {
            return note;
        }


        public void setNote(String note) {
            this.note = note;
        }


        public String getDiseCode() {
            return diseCode;
        }


        public void setDiseCode(String diseCode) {
            this.diseCode = diseCode;
        }


        public String getDiseDecs() {
            return diseDecs;
        }


        public void setDiseDecs(String diseDecs) {
            this.diseDecs = diseDecs;
        }


        /**
         * Returns a boxed Double that is null until set, and unboxing null throws
         * NullPointerException. For example, diseEndStake minus diseStartStake with start 12.5 and
         * end 13.0 gives 0.5, but the same expression fails if either is missing. Nothing here
         * checks that end is not below start.
         */
        public Double getDiseStartStake() {
            return diseStartStake;
        }


        /**
         * Accepts null, which the getter then returns as is.
         */
        public void setDiseStartStake(Double diseStartStake) {
            this.diseStartStake = diseStartStake;
        }


        public Double getDiseEndStake() {
            return diseEndStake;
        }


        public void setDiseEndStake(Double diseEndStake) {
            this.diseEndStake = diseEndStake;
        }


        public String getDiseLoca() {
            return diseLoca;
        }


        public void setDiseLoca(String diseLoca) {
            this.diseLoca = diseLoca;
        }


        /**
         * diseSubDate, diseApprDate and planEndDate are plain Strings with no format or order
         * enforced. A plan end date earlier than the approval date is stored without complaint.
         */
        public String getDiseSubDate() {
            return diseSubDate;
        }


        public void setDiseSubDate(String diseSubDate) {
            this.diseSubDate = diseSubDate;
        }


        public String getDiseSubUser() {
            return diseSubUser;
        }


        public void setDiseSubUser(String diseSubUser) {
            this.diseSubUser = diseSubUser;
        }


        public String getDiseApprDate() {
            return diseApprDate;
        }


        public void setDiseApprDate(String diseApprDate) {
            this.diseApprDate = diseApprDate;
        }


        public String getPlanEndDate() {
            return planEndDate;
        }


        public void setPlanEndDate(String planEndDate) {
            this.planEndDate = planEndDate;
        }


        public String getDiseApprNote() {
            return diseApprNote;
        }


        public void setDiseApprNote(String diseApprNote) {
            this.diseApprNote = diseApprNote;
        }


        public String getDiseApprMatType() {
            return diseApprMatType;
        }


        public void setDiseApprMatType(String diseApprMatType) {
            this.diseApprMatType = diseApprMatType;
        }


        public String getDiseApprUser() {
            return diseApprUser;
        }


        public void setDiseApprUser(String diseApprUser) {
            this.diseApprUser = diseApprUser;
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


        public String getDelFlg() {
            return delFlg;
        }


        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }


        public String getDiseStationPosi() {
            return diseStationPosi;
        }


        public void setDiseStationPosi(String diseStationPosi) {
            this.diseStationPosi = diseStationPosi;
        }


        public String getDiseRoadDirec() {
            return diseRoadDirec;
        }


        public void setDiseRoadDirec(String diseRoadDirec) {
            this.diseRoadDirec = diseRoadDirec;
        }


        public String getDiseRoadPosiType() {
            return diseRoadPosiType;
        }


        public void setDiseRoadPosiType(String diseRoadPosiType) {
            this.diseRoadPosiType = diseRoadPosiType;
        }


        public String getDiseCauses() {
            return diseCauses;
        }


        public void setDiseCauses(String diseCauses) {
            this.diseCauses = diseCauses;
        }


        public String getDiseFrom() {
            return diseFrom;
        }


        public void setDiseFrom(String diseFrom) {
            this.diseFrom = diseFrom;
        }


        public String getDiseFirstType() {
            return diseFirstType;
        }


        public void setDiseFirstType(String diseFirstType) {
            this.diseFirstType = diseFirstType;
        }


        public String getDiseLevel() {
            return diseLevel;
        }


        public void setDiseLevel(String diseLevel) {
            this.diseLevel = diseLevel;
        }


        public String getDiseSecondType() {
            return diseSecondType;
        }


        public void setDiseSecondType(String diseSecondType) {
            this.diseSecondType = diseSecondType;
        }


        public String getDiseRoadPart() {
            return diseRoadPart;
        }


        public void setDiseRoadPart(String diseRoadPart) {
            this.diseRoadPart = diseRoadPart;
        }


        public String getDiseElaDecs() {
            return diseElaDecs;
        }


        public void setDiseElaDecs(String diseElaDecs) {
            this.diseElaDecs = diseElaDecs;
        }


        public String getDiseBridgeRamp() {
            return diseBridgeRamp;
        }


        public void setDiseBridgeRamp(String diseBridgeRamp) {
            this.diseBridgeRamp = diseBridgeRamp;
        }


        public String getDiseEntrRamp() {
            return diseEntrRamp;
        }


        public void setDiseEntrRamp(String diseEntrRamp) {
            this.diseEntrRamp = diseEntrRamp;
        }


        public String getDiseDispSuggestion() {
            return diseDispSuggestion;
        }


        public void setDiseDispSuggestion(String diseDispSuggestion) {
            this.diseDispSuggestion = diseDispSuggestion;
        }


        /**
         * Elements are DLYHGLDailyRepair.HrPicInfoForm, so this bean depends on the daily repair
         * class. The returned list is the stored reference, and edits to it change this record.
         */
        public List<DLYHGLDailyRepair.HrPicInfoForm> getFormPicList() {
            return formPicList;
        }


        public void setFormPicList(List<DLYHGLDailyRepair.HrPicInfoForm> formPicList) {
            this.formPicList = formPicList;
        }


        public String getSubComFlg() {
            return subComFlg;
        }


        public void setSubComFlg(String subComFlg) {
            this.subComFlg = subComFlg;
        }


        /**
         * diseSubUser and diseSubUserName are separate fields. Setting the user code does not fill
         * in the name.
         */
        public String getDiseSubUserName() {
            return diseSubUserName;
        }


        public void setDiseSubUserName(String diseSubUserName) {
            this.diseSubUserName = diseSubUserName;
        }

        /**
         * 登记人部门
         */
        private String sysOrgComCode;

        /**
         * Kept apart from diseLoca and diseStationPosi. The three location fields are independent
         * and none is computed from another.
         */
        private String diseLocation;

        /**
         * Independent of parRoadName. Setting one does not update the other.
         */
        private String diseRoadLine;

        /**
         * Any text or null is accepted. No state transitions are checked here.
         */
        private String diseState;

        public String getDiseLocation() {
            return diseLocation;
        }

        public void setDiseLocation(String diseLocation) {
            this.diseLocation = diseLocation;
        }

        public String getDiseRoadLine() {
            return diseRoadLine;
        }

        public void setDiseRoadLine(String diseRoadLine) {
            this.diseRoadLine = diseRoadLine;
        }

        public String getDiseState() {
            return diseState;
        }

        public void setDiseState(String diseState) {
            this.diseState = diseState;
        }

        /**
         * Independent of roleId and subComFlg, and returned exactly as set.
         */
        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        /**
         * String form of the pictures, kept separately from formPicList and uploadPicList. Nothing
         * synchronizes the lists.
         */
        public List<String> getStrPicList() {
            return strPicList;
        }

        public void setStrPicList(List<String> strPicList) {
            this.strPicList = strPicList;
        }

        /**
         * The field is declared near the top of the class while its accessors sit at the end.
         * Declaration order has no effect in Java.
         */
        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public String getDeadLine() {
            return deadLine;

        }

    }


    /**
     * Holds only the disease list, with no single-record field like the daily repair payload has.
     * The list is null when never set, which differs from an empty list.
     */
    public class UserData implements Serializable {
        private List<MatTDiseaseInfoForm> diseList;

        public List<MatTDiseaseInfoForm> getDiseList() {
            return diseList;
        }

        public void setDiseList(List<MatTDiseaseInfoForm> diseList) {
            this.diseList = diseList;
        }
    }

    /**
     * Primitive int that defaults to 0 when never set, so 0 is indistinguishable from a missing
     * code.
     */
    private int code;
    /**
     * Null until set. Callers must check it before calling getDiseList.
     */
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

    /**
     * Stores any text, including null, unrelated to the code value.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
