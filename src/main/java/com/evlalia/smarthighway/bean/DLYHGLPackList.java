/*
 * Wraps a list of pack entries in the same code, data and message envelope used by the sibling
 * beans, with every field set and read through plain accessors and no logic between them. UserData
 * and MatTSnowRemovalPackForm are inner classes, so their instances need an enclosing
 * DLYHGLPackList.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户管理模块
 * 组别列表
 */
public class DLYHGLPackList implements Serializable {

    private int code;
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

    public class UserData implements Serializable {

        /**
         * Null until setList runs, and getList hands back this same reference, so callers must
         * tell an empty list apart from an absent one.
         */
        private List<MatTSnowRemovalPackForm> list;

        public List<MatTSnowRemovalPackForm> getList() {
            return list;
        }

        public void setList(List<MatTSnowRemovalPackForm> list) {
            this.list = list;
        }
    }

    /**
     * No serialVersionUID is declared here or in the two enclosing-level classes, so their stream
     * version is computed from their members.
     */
    public class MatTSnowRemovalPackForm implements Serializable {


        private String ext1;
        private String ext2;
        private String packDate;
        private String packId;
        private String packName;
        /**
         * Primitive int, so a value never set reads as 0 and cannot be distinguished from an
         * explicit 0.
         */
        private int rrrtype;


        public String getExt1() {
            return ext1;
        }

        public String getExt2() {
            return ext2;
        }

        public String getPackDate() {

            return packDate;
        }

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packName;
        }

        public int getRrrtype() {
            return rrrtype;
        }

        public void setExt1(String ext1) {
            this.ext1 = ext1;
        }

        public void setExt2(String ext2) {
            this.ext2 = ext2;
        }

        public void setPackDate(String packDate) {
            this.packDate = packDate;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }

        public void setRrrtype(int rrrtype) {
            this.rrrtype = rrrtype;
        }
    }

}
