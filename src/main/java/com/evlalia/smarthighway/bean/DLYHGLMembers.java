/*
 * Holds a response envelope and its nested member records as plain mutable beans: an int code, a
 * message string and a UserData payload whose users list carries one MatTBaseStaffHrForm per
 * person. Nothing is computed or checked; each getter returns whatever its setter last stored,
 * unset references stay null and code stays 0. Both nested types are non-static inner classes.
 * Every UserData or record instance is therefore tied to an enclosing DLYHGLMembers instance, and
 * serializing one also writes that enclosing object.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 答路用户管理，成员列表
 */
public class DLYHGLMembers implements Serializable {

    /**
     * Status number carried with the payload; no value is interpreted here, and a bean never given
     * one reports 0.
     */
    private int code;
    /**
     * Payload wrapper that stays null until setData is called, so callers reading
     * getData().getUsers() must check both levels for null.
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

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Inner class rather than static nested. Outside DLYHGLMembers it can only be created as
     * outer.new UserData(), and it keeps a hidden reference to that outer instance. It declares no
     * serialVersionUID, so its serialized version id is derived from the class shape and changes
     * when members are added or removed.
     */
    public class UserData implements Serializable {

        private List<MatTBaseStaffHrForm> users;

        /**
         * Returns the stored list itself, not a copy, so edits made through it change this bean;
         * it is null if no list was set and may also be empty.
         */
        public List<MatTBaseStaffHrForm> getUsers() {
            return users;
        }

        /**
         * Stores the caller's list reference as is, so later changes the caller makes to that list
         * show through getUsers.
         */
        public void setUsers(List<MatTBaseStaffHrForm> users) {
            this.users = users;
        }
    }

    /**
     * One staff record in which every value, dates and flags included, is kept as a String with no
     * parsing or format check, so an empty, null or malformed date reaches callers unchanged. Like
     * UserData, it needs an enclosing DLYHGLMembers instance to exist.
     */
    public class MatTBaseStaffHrForm implements Serializable {
        private String createDate;
        private String createUserCode;
        private String delFlg;
        private String emailTel;
        private String foxTel;
        private String fulltimeEduBac;
        private String fulltimeEduCol;
        private String jobDate;
        private String mainInfo;
        private String matBaseStaffId;
        private String mobileInterTel;
        private String mobileOfficeTel;
        private String mobileTel;
        private String nowPosDate;
        private String nowPost;
        private String partTimeEduBac;
        private String partTimeEduCol;
        private String posDate;
        private String position;
        private String staffBirth;
        private String staffCode;
        private String staffFlg;
        private String staffName;
        private String staffSex;
        private String sysOrgCode;
        private String sysOrgComCode;
        private String updateDate;
        private String updateUserCode;
        private String userInfo;
        private String username;
        private String yearExam;

        /**
         * Fixed version id, so serialized records stay readable while the fields change
         * compatibly; the outer class and UserData declare none and rely on the computed id
         * instead. A static field is allowed in this inner class because it is a compile-time
         * constant.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Getters and setters are one-to-one with the fields and do no conversion or validation;
         * staffName and username are separate fields and nothing keeps them in step.
         */
        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDelFlg() {
            return delFlg;
        }

        public String getEmailTel() {
            return emailTel;
        }

        public String getFoxTel() {
            return foxTel;
        }

        public String getFulltimeEduBac() {
            return fulltimeEduBac;
        }

        public String getFulltimeEduCol() {
            return fulltimeEduCol;
        }

        public String getJobDate() {
            return jobDate;
        }

        public String getMainInfo() {
            return mainInfo;
        }

        public String getMatBaseStaffId() {
            return matBaseStaffId;
        }

        public String getMobileInterTel() {
            return mobileInterTel;
        }

        public String getMobileOfficeTel() {
            return mobileOfficeTel;
        }

        public String getMobileTel() {
            return mobileTel;
        }

        public String getNowPosDate() {
            return nowPosDate;
        }

        public String getNowPost() {
            return nowPost;
        }

        public String getPartTimeEduBac() {
            return partTimeEduBac;
        }

        public String getPartTimeEduCol() {
            return partTimeEduCol;
        }

        public String getPosDate() {
            return posDate;
        }

        public String getPosition() {
            return position;
        }

        public String getStaffBirth() {
            return staffBirth;
        }

        public String getStaffCode() {
            return staffCode;
        }

        public String getStaffFlg() {
            return staffFlg;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getStaffSex() {
            return staffSex;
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

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public String getUserInfo() {
            return userInfo;
        }

        public String getUsername() {
            return username;
        }

        public String getYearExam() {
            return yearExam;
        }

        /**
         * Setters accept null or repeated values freely; each one simply replaces the previous
         * value.
         */
        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setDelFlg(String delFlg) {
            this.delFlg = delFlg;
        }

        public void setEmailTel(String emailTel) {
            this.emailTel = emailTel;
        }

        public void setFoxTel(String foxTel) {
            this.foxTel = foxTel;
        }

        public void setFulltimeEduBac(String fulltimeEduBac) {
            this.fulltimeEduBac = fulltimeEduBac;
        }

        public void setFulltimeEduCol(String fulltimeEduCol) {
            this.fulltimeEduCol = fulltimeEduCol;
        }

        public void setJobDate(String jobDate) {
            this.jobDate = jobDate;
        }

        public void setMainInfo(String mainInfo) {
            this.mainInfo = mainInfo;
        }

        public void setMatBaseStaffId(String matBaseStaffId) {
            this.matBaseStaffId = matBaseStaffId;
        }

        public void setMobileInterTel(String mobileInterTel) {
            this.mobileInterTel = mobileInterTel;
        }

        public void setMobileOfficeTel(String mobileOfficeTel) {
            this.mobileOfficeTel = mobileOfficeTel;
        }

        public void setMobileTel(String mobileTel) {
            this.mobileTel = mobileTel;
        }

        public void setNowPosDate(String nowPosDate) {
            this.nowPosDate = nowPosDate;
        }

        public void setNowPost(String nowPost) {
            this.nowPost = nowPost;
        }

        public void setPartTimeEduBac(String partTimeEduBac) {
            this.partTimeEduBac = partTimeEduBac;
        }

        public void setPartTimeEduCol(String partTimeEduCol) {
            this.partTimeEduCol = partTimeEduCol;
        }

        public void setPosDate(String posDate) {
            this.posDate = posDate;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setStaffBirth(String staffBirth) {
            this.staffBirth = staffBirth;
        }

        public void setStaffCode(String staffCode) {
            this.staffCode = staffCode;
        }

        public void setStaffFlg(String staffFlg) {
            this.staffFlg = staffFlg;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setStaffSex(String staffSex) {
            this.staffSex = staffSex;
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

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

        public void setUserInfo(String userInfo) {
            this.userInfo = userInfo;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setYearExam(String yearExam) {
            this.yearExam = yearExam;
        }
    }


}
