/*
 * Holds a response made of a code, a message and a data object, where data wraps a list of detail
 * rows whose every column is a String. Upload is a separate record shape that stores rjlNum as a
 * number. Values go in only through setters and come out only through getters, and no method
 * computes, validates or converts anything, so each value reads back exactly as set, including
 * null. The nested classes are inner (non-static) classes, so each instance must be created
 * through an enclosing RD3M and keeps a reference to it, and serializing a nested instance
 * serializes that RD3M with it. No field of RD3M or UserData holds an Upload, so Upload lies
 * outside the object graph reached through data.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Des：原材料编码查询
 */
public class RD3M implements Serializable{

    /**
     * Primitive status number that reads 0 until setCode is called, so an unset code cannot be
     * told apart from a real 0.
     */
    private int code;
    private String message;
    /**
     * Payload root, null until setData is called, so getData().getDetailList() throws a
     * NullPointerException when no data was set.
     */
    private UserData data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }

    /**
     * Wrapper whose only content is the detail list; it adds no paging or counts, so the number of
     * rows is the size of that list.
     */
    public class UserData implements Serializable{

        /**
         * Held by reference: an empty list and a null list are both kept as given, so "no rows"
         * and "no list" differ only by a null check, and a caller that changes the returned list
         * changes this object.
         */
        private List<MatTBaseRjlListForm> detailList;
        public void setDetailList(List<MatTBaseRjlListForm> detailList) {
            this.detailList = detailList;
        }

        public List<MatTBaseRjlListForm> getDetailList() {
            return detailList;
        }

    }
    /**
     * One detail row. Every column, rjlNum included, is a String, so any numeric handling of
     * rjlNum is left to the caller; Upload by contrast holds rjlNum as a double.
     */
    public class MatTBaseRjlListForm implements Serializable{
        /** createDate */
        private String createDate;
        /** createUser */
        private String createUser;
        /** flgDel */
        private String flgDel;
        /** rjlCode */
        private String rjlCode;
        /** rjlNote */
        private String rjlNote;
        /** rjlNum */
        private String rjlNum;
        /** rjlSecType */
        private String rjlSecType;
        /** rjlType */
        private String rjlType;
        /** rjlUnit */
        private String rjlUnit;
        /** sysOrgCode */
        private String sysOrgCode;
        /** sysOrgComCode */
        private String sysOrgComCode;
        /** updateDate */
        private String updateDate;
        /** updateUser */
        private String updateUser;
        /** matBaseRjlListId */
        private String matBaseRjlListId;
        /** matDaylyRecRjlId */
        private String matDaylyRecRjlId;

        /**
         * rjlTypeName and rjlSecTypeName sit beside the rjlType and rjlSecType codes, but nothing
         * here keeps each name consistent with its code; each is set on its own and may be null
         * while the code is present.
         */
        private String rjlTypeName;
        private String rjlSecTypeName;

        /**
         * Fixed serialization version for this row class only; RD3M, UserData and Upload declare
         * none, so theirs is computed from their structure and changes whenever their fields or
         * methods change.
         */
        private static final long serialVersionUID = 1L;

        // columns START
        /**
         * createDate
         */
        public String getCreateDate() {
            return createDate;
        }
        /**
         * createDate
         */
        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
        /**
         * createUser
         */
        public String getCreateUser() {
            return createUser;
        }
        /**
         * createUser
         */
        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }
        /**
         * flgDel
         */
        public String getFlgDel() {
            return flgDel;
        }
        /**
         * flgDel
         */
        public void setFlgDel(String flgDel) {
            this.flgDel = flgDel;
        }
        /**
         * rjlCode
         */
        public String getRjlCode() {
            return rjlCode;
        }
        /**
         * rjlCode
         */
        public void setRjlCode(String rjlCode) {
            this.rjlCode = rjlCode;
        }
        /**
         * rjlNote
         */
        public String getRjlNote() {
            return rjlNote;
        }
        /**
         * rjlNote
         */
        public void setRjlNote(String rjlNote) {
            this.rjlNote = rjlNote;
        }
        /**
         * rjlNum
         */
        public String getRjlNum() {
            return rjlNum;
        }
        /**
         * rjlNum
         */
        public void setRjlNum(String rjlNum) {
            this.rjlNum = rjlNum;
        }
        /**
         * rjlSecType
         */
        public String getRjlSecType() {
            return rjlSecType;
        }
        /**
         * rjlSecType
         */
        public void setRjlSecType(String rjlSecType) {
            this.rjlSecType = rjlSecType;
        }
        /**
         * rjlType
         */
        public String getRjlType() {
            return rjlType;
        }
        /**
         * rjlType
         */
        public void setRjlType(String rjlType) {
            this.rjlType = rjlType;
        }
        /**
         * rjlUnit
         */
        public String getRjlUnit() {
            return rjlUnit;
        }
        /**
         * rjlUnit
         */
        public void setRjlUnit(String rjlUnit) {
            this.rjlUnit = rjlUnit;
        }
        /**
         * sysOrgCode
         */
        public String getSysOrgCode() {
            return sysOrgCode;
        }
        /**
         * sysOrgCode
         */
        public void setSysOrgCode(String sysOrgCode) {
            this.sysOrgCode = sysOrgCode;
        }
        /**
         * sysOrgComCode
         */
        public String getSysOrgComCode() {
            return sysOrgComCode;
        }
        /**
         * sysOrgComCode
         */
        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }
        /**
         * updateDate
         */
        public String getUpdateDate() {
            return updateDate;
        }
        /**
         * updateDate
         */
        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
        /**
         * updateUser
         */
        public String getUpdateUser() {
            return updateUser;
        }
        /**
         * updateUser
         */
        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
        /**
         * matBaseRjlListId
         */
        public String getMatBaseRjlListId() {
            return matBaseRjlListId;
        }
        /**
         * matBaseRjlListId
         */
        public void setMatBaseRjlListId(String matBaseRjlListId) {
            this.matBaseRjlListId = matBaseRjlListId;
        }
        /**
         * matDaylyRecRjlId
         */
        public String getMatDaylyRecRjlId() {
            return matDaylyRecRjlId;
        }
        /**
         * matDaylyRecRjlId
         */
        public void setMatDaylyRecRjlId(String matDaylyRecRjlId) {
            this.matDaylyRecRjlId = matDaylyRecRjlId;
        }

        public String getRjlTypeName() {
            return rjlTypeName;
        }

        public void setRjlTypeName(String rjlTypeName) {
            this.rjlTypeName = rjlTypeName;
        }

        public String getRjlSecTypeName() {
            return rjlSecTypeName;
        }

        public void setRjlSecTypeName(String rjlSecTypeName) {
            this.rjlSecTypeName = rjlSecTypeName;
        }
    }

    /**
     * Record kept apart from MatTBaseRjlListForm. It has createUserCode where the detail row has
     * createUser, adds connReclCode, has no update or organization columns, and stores rjlNum as a
     * primitive double, which reads 0.0 until set and can never be null.
     */
    public class Upload implements Serializable{
        /** connReclCode code */
        private String connReclCode;
        /** createDate */
        private String createDate;
        /** createUserCode */
        private String createUserCode;
        /** flgDel */
        private String flgDel;
        private String rjlCode;
        private String rjlNote;
        /**
         * Unlike the String rjlNum of the detail row, this value needs no parsing, but an unset
         * value and a real 0.0 look the same.
         */
        private double rjlNum;

        public String getConnReclCode() {
            return connReclCode;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getFlgDel() {
            return flgDel;
        }

        public String getRjlCode() {
            return rjlCode;
        }

        public String getRjlNote() {
            return rjlNote;
        }

        public double getRjlNum() {
            return rjlNum;
        }

        public void setConnReclCode(String connReclCode) {
            this.connReclCode = connReclCode;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setFlgDel(String flgDel) {
            this.flgDel = flgDel;
        }

        public void setRjlCode(String rjlCode) {
            this.rjlCode = rjlCode;
        }

        public void setRjlNote(String rjlNote) {
            this.rjlNote = rjlNote;
        }

        /**
         * Any double is stored as is, including negative values and NaN; no range is enforced
         * here.
         */
        public void setRjlNum(double rjlNum) {
            this.rjlNum = rjlNum;
        }
    }
}
