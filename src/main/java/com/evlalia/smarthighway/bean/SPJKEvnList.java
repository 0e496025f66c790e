/*
 * Holds an event list response: code and message plus data, which carries an int array levelNum
 * and a list of EventListBean rows. Many row getters replace a null or empty field with a
 * placeholder, "0" for block length and "无" for the text and time fields, while the setters store
 * raw values. evnId, evnLevel, evnType, evnSecondType, evnThirdType, ln and rrrtype have no
 * fallback. Arrays and lists are stored and returned by reference, so changing a returned array
 * changes the bean. The nested classes are inner classes, tied to an enclosing SPJKEvnList.
 */
package com.evlalia.smarthighway.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @Des：传输数据时高清视频list接口
 */
public class SPJKEvnList implements Serializable {

    /**
     * Primitive status, 0 until set.
     */
    private int code;
    private String message;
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

    public class UserData implements Serializable{

        /**
         * No length is fixed for levelNum here; getLevelNum returns the same array, or null when
         * unset, so indexing into it needs both a null check and a length check.
         */
        private int[] levelNum;
        private List<EventListBean> list;


        public int[] getLevelNum() {
            return levelNum;
        }

        public void setLevelNum(int[] levelNum) {
            this.levelNum = levelNum;
        }

        public List<EventListBean> getList() {
            return list;
        }

        public void setList(List<EventListBean> list) {
            this.list = list;
        }

    }

    /**
     * One row of the list. Compared with EventDetailBean it adds evnSecondType, evnThirdType,
     * excptionType, startTime, ln and rrrtype, and here evnStatus does get the "无" fallback.
     */
    public class EventListBean implements Serializable{

        private String evnSecondType;
        private String endTime;
        private String evnId;
        private String constructType;
        private String excptionType;
        private String evnTime;
        private String blockLength;
        private String department;
        private String evnLevel;
        private String evnType;
        private String evnLocation;
        private String evnThirdType;
        private String trafficArea;
        private String trafficType;
        private String evnStatus;
        /**
         * ln is an int array handed out by reference without copying; null until set.
         */
        private int[] ln;
        private String startTime;
        /**
         * Primitive int that reads 0 until set, so an absent value and 0 look the same.
         */
        private int rrrtype;

        public String getBlockLength() {
            // Only a null or zero-length blockLength becomes "0"; a value such as " " or "abc" is
            // returned unchanged.
            if(TextUtils.isEmpty(blockLength)){
                return "0";
            }
            return blockLength;
        }

        public void setBlockLength(String blockLength) {
            this.blockLength = blockLength;
        }

        public String getDepartment() {
            if(TextUtils.isEmpty(department)){
                return "无";
            }
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getTrafficType() {
            if(TextUtils.isEmpty(trafficType)){
                return "无";
            }
            return trafficType;
        }

        public void setTrafficType(String trafficType) {
            this.trafficType = trafficType;
        }

        public String getEvnStatus() {
            // Status gets the "无" placeholder here, so a check such as getEvnStatus() == null
            // never matches for this row type.
            if(TextUtils.isEmpty(evnStatus)){
                return "无";
            }
            return evnStatus;
        }

        public void setEvnStatus(String evnStatus) {
            this.evnStatus = evnStatus;
        }

        public String getStartTime() {
            if(TextUtils.isEmpty(startTime)){
                return "无";
            }
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * No fallback: null when unset.
         */
        public String getEvnSecondType() {
            return evnSecondType;
        }

        public void setEvnSecondType(String evnSecondType) {
            this.evnSecondType = evnSecondType;
        }

        public String getEndTime() {
            if(TextUtils.isEmpty(endTime)){
                return "无";
            }
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEvnId() {
            return evnId;
        }

        public void setEvnId(String evnId) {
            this.evnId = evnId;
        }

        public String getConstructType() {
            if(TextUtils.isEmpty(constructType)){
                return "无";
            }
            return constructType;
        }

        public void setConstructType(String constructType) {
            this.constructType = constructType;
        }

        public String getExcptionType() {
            if(TextUtils.isEmpty(excptionType)){
                return "无";
            }
            return excptionType;
        }

        public void setExcptionType(String excptionType) {
            this.excptionType = excptionType;
        }

        public String getEvnTime() {
            if(TextUtils.isEmpty(evnTime)){
                return "无";
            }
            return evnTime;
        }

        public void setEvnTime(String evnTime) {
            this.evnTime = evnTime;
        }
        public String getEvnLocation() {
            if(TextUtils.isEmpty(evnLocation)){
                return "无";
            }
            return evnLocation;
        }

        public void setEvnLocation(String evnLocation) {
            this.evnLocation = evnLocation;
        }



        public String getEvnLevel() {
            return evnLevel;
        }

        public void setEvnLevel(String evnLevel) {
            this.evnLevel = evnLevel;
        }

        public String getEvnType() {
            return evnType;
        }

        public void setEvnType(String evnType) {
            this.evnType = evnType;
        }

        public String getEvnThirdType() {
            return evnThirdType;
        }

        public void setEvnThirdType(String evnThirdType) {
            this.evnThirdType = evnThirdType;
        }


        public String getTrafficArea() {
            if(TextUtils.isEmpty(trafficArea)){
                return "无";
            }
            return trafficArea;
        }

        public void setTrafficArea(String trafficArea) {
            this.trafficArea = trafficArea;
        }

        public int[] getLn() {
            return ln;
        }

        public void setLn(int[] ln) {
            this.ln = ln;
        }

        /**
         * Returned as stored, with no placeholder; any int is accepted by the setter.
         */
        public int getRrrtype() {
            return rrrtype;
        }

        public void setRrrtype(int rrrtype) {
            this.rrrtype = rrrtype;
        }
    }
}
