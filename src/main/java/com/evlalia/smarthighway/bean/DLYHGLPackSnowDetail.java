/*
 * Carries a single pack detail inside the usual code, data and message envelope. Despite its name,
 * UserData.list holds one SnowremovalPackForm rather than a collection. That form's snowremovaList
 * reuses the PackRemovalForm type from DLYHGLPackSnowriList.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户管理模块
 * 活动记录-单个记录
 */
public class DLYHGLPackSnowDetail implements Serializable {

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

        private SnowremovalPackForm list;

        public SnowremovalPackForm getList() {
            return list;
        }

        public void setList(SnowremovalPackForm list) {
            this.list = list;
        }
    }

    public class SnowremovalPackForm implements Serializable {


        private String packDate;
        private String packName;

        public String getPackDate() {
            return packDate;
        }

        public String getPackName() {
            return packName;
        }

        public ArrayList<DLYHGLPackSnowriList.PackRemovalForm> getSnowremovaList() {
            return snowremovaList;
        }

        public void setPackDate(String packDate) {
            this.packDate = packDate;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }

        public void setSnowremovaList(ArrayList<DLYHGLPackSnowriList.PackRemovalForm> snowremovaList) {
            this.snowremovaList = snowremovaList;
        }

        /**
         * Starts as an empty ArrayList, so getSnowremovaList returns non-null on a fresh object
         * unless setSnowremovaList is given null. Its elements are inner-class instances of
         * DLYHGLPackSnowriList, so each must be created through an instance of that class.
         */
        private ArrayList<DLYHGLPackSnowriList.PackRemovalForm> snowremovaList = new ArrayList<DLYHGLPackSnowriList.PackRemovalForm>();

    }
}
