/*
 * Holds a result envelope made of an integer code, a message and a UserData payload carrying one
 * SnowfallDetailForm. That form groups a company and station name with two lists: snow groups,
 * each a name plus area strings, and snowfall history entries, each with an amount, info, weather,
 * status and creation date. All classes are plain holders whose setters store references and whose
 * getters return them unchanged. The nested types are non-static inner classes, so each instance
 * is bound to an enclosing DLYHGLJXXXDetail and serializes it along with itself.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DLYHGLJXXXDetail implements Serializable {

    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public class UserData implements Serializable {

        /**
         * Despite the accessor names, this holds a single SnowfallDetailForm, not a collection,
         * and stays null until setList is called.
         */
        private SnowfallDetailForm list;

        public SnowfallDetailForm getList() {
            return list;
        }

        public void setList(SnowfallDetailForm list) {
            this.list = list;
        }
    }


    public class SnowfallDetailForm implements Serializable {

        private String companyName;
        private String stationName;
        /**
         * Both lists start as empty ArrayLists, so a fresh object returns an empty list rather
         * than null; a setter can still replace either one with null.
         */
        private java.util.ArrayList<SnowGroupForm> snowGroupInfo = new ArrayList<SnowGroupForm>();
        private java.util.ArrayList<SnowfallHistoryForm> snowfallHistory = new ArrayList<SnowfallHistoryForm>();

        public String getCompanyName() {
            return companyName;
        }

        /**
         * Returns the live list, so adding or removing entries through it changes this object's
         * contents directly.
         */
        public ArrayList<SnowGroupForm> getSnowGroupInfo() {
            return snowGroupInfo;
        }

        public ArrayList<SnowfallHistoryForm> getSnowfallHistory() {
            return snowfallHistory;
        }

        public String getStationName() {
            return stationName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setSnowGroupInfo(ArrayList<SnowGroupForm> snowGroupInfo) {
            this.snowGroupInfo = snowGroupInfo;
        }

        public void setSnowfallHistory(ArrayList<SnowfallHistoryForm> snowfallHistory) {
            this.snowfallHistory = snowfallHistory;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

    }


    public class SnowGroupForm implements Serializable {

        /**
         * Starts empty like the detail lists; getArea returns the stored list itself, not a copy.
         */
        private java.util.ArrayList<String> area = new ArrayList<String>();
        private String groupName;

        public ArrayList<String> getArea() {
            return area;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setArea(ArrayList<String> area) {
            this.area = area;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }


    public class SnowfallHistoryForm implements Serializable {

        /**
         * A primitive double, so a history entry without an amount reads as 0.0.
         */
        private double subSnowfallNum;
        private String subSnowInfo;
        private String createDate;
        private String status;
        private String subWeather;

        public String getCreateDate() {
            return createDate;
        }

        public String getStatus() {
            return status;
        }

        public String getSubSnowInfo() {
            return subSnowInfo;
        }

        public double getSubSnowfallNum() {
            return subSnowfallNum;
        }

        public String getSubWeather() {
            return subWeather;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubSnowInfo(String subSnowInfo) {
            this.subSnowInfo = subSnowInfo;
        }

        public void setSubSnowfallNum(double subSnowfallNum) {
            this.subSnowfallNum = subSnowfallNum;
        }

        public void setSubWeather(String subWeather) {
            this.subWeather = subWeather;
        }
    }
}
