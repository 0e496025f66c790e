/*
 * Holds the parts of a response envelope: an int code, a String message and a UserData payload
 * that carries one MatTDaylyRecordForm record plus a list of such records. Each record form keeps
 * its values as plain Strings, including times, dates and stake values, along with two pairs of
 * picture lists, one of HrPicInfoForm objects holding an id and a URL and one of bare strings. All
 * three nested types are non-static inner classes, so every instance is tied to an enclosing
 * DLYHGLDailyRepair; code outside the class must create them with outer.new MatTDaylyRecordForm()
 * and the like. No method computes or checks anything: each getter returns its field as stored,
 * null until set.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an envelope writes the UserData and, through it, the records and their picture
 * lists. Inner instances carry a hidden reference to their enclosing object, which is why that
 * outer object must itself be Serializable for them to serialize. Only MatTDaylyRecordForm
 * declares serialVersionUID, so for the other classes the JVM derives one from the class shape,
 * and adding or removing a member changes it.
 */
public class DLYHGLDailyRepair implements Serializable {
    /**
     * Pairs a picture id with its URL and is also the element type of the picture list in
     * DLYHGLDiseDetail, so a change to its members affects both beans. Creating one needs a
     * DLYHGLDailyRepair as the enclosing instance, even when the object only ends up inside the
     * disease form.
     */
    public class HrPicInfoForm implements Serializable{

        private String picId;

        private String picUrl;

        public String getPicId() {
            return picId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Setters store whatever they are given, including null or empty text. Nothing here checks
     * that the start and end times or dates are ordered, or that the two stake values, kept as
     * Strings here rather than the Doubles the disease form uses, are numeric.
     */
    public class MatTDaylyRecordForm implements Serializable{
        /**
         * 序列化
         */
        private static final long serialVersionUID = 1L;
        /**
         * 任务编号
         */
        private String orderCode;

        /**
         * 记录编号
         */
        private String recordCode;

        /**
         * 当日养护内容
         */
        private String matContent;

        /**
         * 当日养护用料
         */
        private String matFactout;
        /**
         * 养护开始时间
         */
        private String matStarttime;
        /**
         * 养护结束时间
         */
        private String matEndtime;

        /**
         * 开始日期
         */
        private String applDate;
        /**
         * 结束日期
         */
        private String planEndDate;
        /**
         * 所属路线
         */
        private String parRoadName;
        /**
         * 路面病害代码
         */
        private String diseCode;
        /**
         * 路面病害描述
         */
        private String diseDecs;
        /**
         * 病害开始桩号
         */
        private String diseStartStake;
        /**
         * 病害结束桩号
         */
        private String diseEndStake;
        /**
         * 病害位置
         */
        private String diseLoca;
        /**
         * 是否连接隧道（桥梁）
         */
        private String isConnRoad;

        /**
         * Reads a field declared further down the class body. Java allows this, so moving field
         * declarations does not change behaviour.
         */
        public String getMatDaylyRecordId() {
            return matDaylyRecordId;
        }

        /**
         * Returns the text exactly as set. No boolean parsing happens here, so callers compare the
         * string themselves.
         */
        public String getIsConnRoad() {
            return isConnRoad;
        }

        public void setIsConnRoad(String isConnRoad) {
            this.isConnRoad = isConnRoad;
        }

        public void setMatDaylyRecordId(String matDaylyRecordId) {
            this.matDaylyRecordId = matDaylyRecordId;
        }

        private String matDaylyRecordId;
        /**
         * 报送日期
         */
        private String sendDate;

        /**
         * 通知复查
         */
        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        /**
         * isCheck, state and isPass are free-form Strings. This class defines no allowed values
         * for them and accepts any text or null.
         */
        private String isCheck;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        private String state;
        /**
         * 部门
         */
        private String sysOrgComCode;

        /**
         * 中队
         */
        private String serviceComCode;

        /**
         * sysOrgComCode and serviceComCode are independent fields. Setting one never fills or
         * clears the other.
         */
        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public String getServiceComCode() {
            return serviceComCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public void setServiceComCode(String serviceComCode) {
            this.serviceComCode = serviceComCode;
        }

        /**
         * 验收日期
         */
        public String getAcceDate() {
            return acceDate;
        }

        public String getAcceNote() {
            return acceNote;
        }

        public String getAcceUser() {
            return acceUser;
        }

        public String getApplDate() {
            return applDate;
        }

        public String getApplUser() {
            return applUser;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getDiseCode() {
            return diseCode;
        }

        public String getDiseDecs() {
            return diseDecs;
        }

        public String getDiseEndStake() {
            return diseEndStake;
        }

        public String getDiseLoca() {
            return diseLoca;
        }

        public String getDiseStartStake() {
            return diseStartStake;
        }

        /**
         * Returns the stored list reference itself, so adding to it changes this record. It is
         * null when never set, so a caller must check for null before iterating.
         */
        public List<DLYHGLDailyRepair.HrPicInfoForm> getFormCheckPicList() {
            return formCheckPicList;
        }

        public List<DLYHGLDailyRepair.HrPicInfoForm> getFormPicList() {
            return formPicList;
        }

        public String getIsPass() {
            return isPass;
        }

        /**
         * Dates such as acceDate and createDate are plain Strings with no format enforced.
         * Comparing them as text orders them correctly only if every value uses the same
         * zero-padded layout.
         */
        private String acceDate;
        /**
         * 验收备注
         */
        private String acceNote;
        /**
         * 是否验收
         */
        private String isPass;
        /**
         * 验收人
         */
        private String acceUser;
        /**
         * 创建日期
         */
        private String createDate;
        /**
         * 创建人
         */
        private String createUserCode;

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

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
         * 登记人
         */
        private String applUser;
        /**
         * 验收图片
         */
        private List<HrPicInfoForm> formCheckPicList;
        /**
         * 养护图片
         */
        private List<HrPicInfoForm> formPicList;
        /**
         * 养护管理图片路径
         */
        private List<String> strPicList;
        /**
         * 验收图片图片路径
         */
        private List<String> strCheckPicList;

        public void setAcceDate(String acceDate) {
            this.acceDate = acceDate;
        }

        public void setAcceNote(String acceNote) {
            this.acceNote = acceNote;
        }

        public void setAcceUser(String acceUser) {
            this.acceUser = acceUser;
        }

        public void setApplDate(String applDate) {
            this.applDate = applDate;
        }

        public void setApplUser(String applUser) {
            this.applUser = applUser;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setDiseCode(String diseCode) {
            this.diseCode = diseCode;
        }

        public void setDiseDecs(String diseDecs) {
            this.diseDecs = diseDecs;
        }

        public void setDiseEndStake(String diseEndStake) {
            this.diseEndStake = diseEndStake;
        }

        public void setDiseLoca(String diseLoca) {
            this.diseLoca = diseLoca;
        }

        public void setDiseStartStake(String diseStartStake) {
            this.diseStartStake = diseStartStake;
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes the caller makes to that
         * list show up here. strCheckPicList is a separate field and is not updated from this one.
         */
        public void setFormCheckPicList(List<DLYHGLDailyRepair.HrPicInfoForm> formCheckPicList) {
            this.formCheckPicList = formCheckPicList;
        }

        public void setFormPicList(List<DLYHGLDailyRepair.HrPicInfoForm> formPicList) {
            this.formPicList = formPicList;
        }

        public void setIsPass(String isPass) {
            this.isPass = isPass;
        }

        /**
         * String form of the pictures, held apart from formPicList. The class never synchronizes
         * the two, so code that fills one and reads the other gets null or stale data.
         */
        public List<String> getStrPicList() {
            return strPicList;
        }

        public void setStrPicList(List<String> strPicList) {
            this.strPicList = strPicList;
        }

        public List<String> getStrCheckPicList() {
            return strCheckPicList;
        }

        public void setStrCheckPicList(List<String> strCheckPicList) {
            this.strCheckPicList = strCheckPicList;
        }

        public String getParRoadName() {
            return parRoadName;
        }

        public void setParRoadName(String parRoadName) {
            this.parRoadName = parRoadName;
        }

        public String getPlanEndDate() {
            return planEndDate;
        }

        public void setPlanEndDate(String planEndDate) {
            this.planEndDate = planEndDate;
        }

        public String getMatContent() {
            return matContent;
        }

        public void setMatContent(String matContent) {
            this.matContent = matContent;
        }

        public String getMatFactout() {
            return matFactout;
        }

        public void setMatFactout(String matFactout) {
            this.matFactout = matFactout;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getRecordCode() {
            return recordCode;
        }

        public void setRecordCode(String recordCode) {
            this.recordCode = recordCode;
        }

        public String getMatStarttime() {
            return matStarttime;
        }

        public void setMatStarttime(String matStarttime) {
            this.matStarttime = matStarttime;
        }

        public String getMatEndtime() {
            return matEndtime;
        }

        public void setMatEndtime(String matEndtime) {
            this.matEndtime = matEndtime;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }
    }



    /**
     * Holds a single record and a list of records independently. Nothing requires daylyRecord to
     * be one of the repairList entries, and either may be null. This type differs from the
     * UserData nested in the other response beans despite sharing the simple name, so references
     * from outside must be qualified with the outer class.
     */
    public class UserData implements Serializable {
        private MatTDaylyRecordForm daylyRecord;
        private List<MatTDaylyRecordForm> repairList;

        public MatTDaylyRecordForm getDaylyRecord() {
            return daylyRecord;
        }

        public List<MatTDaylyRecordForm> getRepairList() {
            return repairList;
        }

        public void setDaylyRecord(MatTDaylyRecordForm daylyRecord) {
            this.daylyRecord = daylyRecord;
        }

        public void setRepairList(List<MatTDaylyRecordForm> repairList) {
            this.repairList = repairList;
        }
    }

    /**
     * Primitive int, so it reads 0 when the value was never set. A received 0 cannot be told apart
     * from a missing code.
     */
    private int code;
    /**
     * Null until set. Callers must check it before calling getDaylyRecord or getRepairList.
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

    /**
     * Stores the reference as given. The payload's enclosing instance need not be this envelope,
     * since the setter does not check which outer object created it.
     */
    public void setData(UserData data) {
        this.data = data;
    }

    /**
     * Stores any text, including null. The message is not tied to the code value in any way.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
