/*
 * Holds a single daily road application as plain values with no logic: an envelope with an int
 * code, a message and a UserData whose detail field carries one MatTDaylyRoadApplyForm. The
 * envelope mirrors the code, data and message shape of DLYHGLProjectQuantity but has its own
 * UserData class holding one record instead of a list, so the two UserData types cannot be
 * swapped. Both nested classes are non-static inner classes, so each instance needs an enclosing
 * DLYHGLRoadApply and is created with outer.new Name(); every accessor stores or returns the field
 * reference unchanged, with no checks.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * Response carrying a single daily road occupation application.
 */
public class DLYHGLRoadApply implements Serializable {

    /**
     * Primitive int, so it reads 0 when never set; the envelope accessors sit at the end of the
     * class, after the nested types.
     */
    private int code;
    /**
     * Null until setData is called; getData returns this same UserData instance.
     */
    private UserData data;
    private String message;

    /**
     * Carries a hidden reference to its DLYHGLRoadApply, which Java serialization writes along
     * with it since both implement Serializable.
     */
    public  class UserData implements Serializable {

        /**
         * One record, null until setDetail is called; a caller reading getData().getDetail() must
         * check both getData() and its result for null.
         */
        private MatTDaylyRoadApplyForm detail;

        public MatTDaylyRoadApplyForm getDetail() {
            return detail;
        }

        public void setDetail(MatTDaylyRoadApplyForm detail) {
            this.detail = detail;
        }

    }

    /**
     * Flat holder of one application's approval, location, plan, stake and audit fields; nothing
     * links them, so matStartStake is not checked against matEndStake and matPlanStart is not
     * checked against matPlanEnd.
     */
    public class MatTDaylyRoadApplyForm implements Serializable {

        /**
         * Pins the serialized version of this class across compatible changes such as added
         * fields; DLYHGLRoadApply and UserData declare none, so Java computes theirs from class
         * structure, and structural edits to them can make earlier streams fail to load.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Approval date, note and user are plain strings set independently of isPass; nothing here
         * ties an approval result to them.
         */
        private String apprDate;
        private String apprNote;
        private String apprUser;
        private String connBridge;
        private String connTunnel;
        private String controlType;
        private String createDate;
        private String createUserCode;
        /**
         * Named delFlg here while ProjectQuantityForm in the sibling bean names its flag flgDel,
         * so code handling both must use each name as it stands.
         */
        private String delFlg;
        private String diseCode;
        /**
         * isConnBridgeOrTunnel and isPass are Strings, not booleans, so their accessors are
         * getIsConnBridgeOrTunnel and getIsPass and any yes or no meaning rests on the text
         * callers put in them.
         */
        private String isConnBridgeOrTunnel;
        private String isPass;
        private String matBridgeRamp;
        private String matDaylyRoadApplyId;
        private String matDesc;
        private String matDutyUser;
        /**
         * Stake values are boxed Double and may be null, so unboxing getMatEndStake() or
         * getMatStartStake() into a double throws NullPointerException when unset.
         */
        private Double matEndStake;
        private String matEntrRamp;
        private String matLoca;
        /**
         * Plan start and end are raw strings with no parsing or ordering check.
         */
        private String matPlanEnd;
        private String matPlanStart;
        private String matRoadDirec;
        private String matRoadLine;
        private String matRoadPart;
        private String matRoadPosiType;
        private Double matStartStake;
        private String matStationPosi;
        private String matTaskArea;
        private String matType;
        private String recdCode;
        private String roadApplyCode;
        private String sysOrgComCode;
        private String updateDate;
        private String updateUserCode;



        public String getApprDate() {
            return apprDate;
        }

        public void setApprDate(String apprDate) {
            this.apprDate = apprDate;
        }

        public String getApprNote() {
            return apprNote;
        }

        public void setApprNote(String apprNote) {
            this.apprNote = apprNote;
        }

        public String getApprUser() {
            return apprUser;
        }

        public void setApprUser(String apprUser) {
            this.apprUser = apprUser;
        }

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

        public String getControlType() {
            return controlType;
        }

        public void setControlType(String controlType) {
            this.controlType = controlType;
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

        public String getIsConnBridgeOrTunnel() {
            return isConnBridgeOrTunnel;
        }

        public void setIsConnBridgeOrTunnel(String isConnBridgeOrTunnel) {
            this.isConnBridgeOrTunnel = isConnBridgeOrTunnel;
        }

        public String getIsPass() {
            return isPass;
        }

        public void setIsPass(String isPass) {
            this.isPass = isPass;
        }

        public String getMatBridgeRamp() {
            return matBridgeRamp;
        }

        public void setMatBridgeRamp(String matBridgeRamp) {
            this.matBridgeRamp = matBridgeRamp;
        }

        public String getMatDaylyRoadApplyId() {
            return matDaylyRoadApplyId;
        }

        public void setMatDaylyRoadApplyId(String matDaylyRoadApplyId) {
            this.matDaylyRoadApplyId = matDaylyRoadApplyId;
        }

        public String getMatDesc() {
            return matDesc;
        }

        public void setMatDesc(String matDesc) {
            this.matDesc = matDesc;
        }

        public String getMatDutyUser() {
            return matDutyUser;
        }

        public void setMatDutyUser(String matDutyUser) {
            this.matDutyUser = matDutyUser;
        }

        public Double getMatEndStake() {
            return matEndStake;
        }

        public void setMatEndStake(Double matEndStake) {
            this.matEndStake = matEndStake;
        }

        public String getMatEntrRamp() {
            return matEntrRamp;
        }

        public void setMatEntrRamp(String matEntrRamp) {
            this.matEntrRamp = matEntrRamp;
        }

        public String getMatLoca() {
            return matLoca;
        }

        public void setMatLoca(String matLoca) {
            this.matLoca = matLoca;
        }

        public String getMatPlanEnd() {
            return matPlanEnd;
        }

        public void setMatPlanEnd(String matPlanEnd) {
            this.matPlanEnd = matPlanEnd;
        }

        public String getMatPlanStart() {
            return matPlanStart;
        }

        public void setMatPlanStart(String matPlanStart) {
            this.matPlanStart = matPlanStart;
        }

        public String getMatRoadDirec() {
            return matRoadDirec;
        }

        public void setMatRoadDirec(String matRoadDirec) {
            this.matRoadDirec = matRoadDirec;
        }

        public String getMatRoadLine() {
            return matRoadLine;
        }

        public void setMatRoadLine(String matRoadLine) {
            this.matRoadLine = matRoadLine;
        }

        public String getMatRoadPart() {
            return matRoadPart;
        }

        public void setMatRoadPart(String matRoadPart) {
            this.matRoadPart = matRoadPart;
        }

        public String getMatRoadPosiType() {
            return matRoadPosiType;
        }

        public void setMatRoadPosiType(String matRoadPosiType) {
            this.matRoadPosiType = matRoadPosiType;
        }

        public Double getMatStartStake() {
            return matStartStake;
        }

        public void setMatStartStake(Double matStartStake) {
            this.matStartStake = matStartStake;
        }

        public String getMatStationPosi() {
            return matStationPosi;
        }

        public void setMatStationPosi(String matStationPosi) {
            this.matStationPosi = matStationPosi;
        }

        public String getMatTaskArea() {
            return matTaskArea;
        }

        public void setMatTaskArea(String matTaskArea) {
            this.matTaskArea = matTaskArea;
        }

        public String getMatType() {
            return matType;
        }

        public void setMatType(String matType) {
            this.matType = matType;
        }

        public String getRecdCode() {
            return recdCode;
        }

        public void setRecdCode(String recdCode) {
            this.recdCode = recdCode;
        }

        public String getRoadApplyCode() {
            return roadApplyCode;
        }

        public void setRoadApplyCode(String roadApplyCode) {
            this.roadApplyCode = roadApplyCode;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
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
    }





    /**
     * Returns 0 when no code was set, because the field is a primitive int.
     */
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
}
