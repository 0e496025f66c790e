/*
 * Holds events for a map: a status code plus a group object with eight separate lists of event
 * records, one per category field. Every list shares the same EventListBean type, so the group
 * only decides which category an event sits in, and the record itself carries its type fields as
 * Strings. All accessors pass values straight through with no defaults, so any list may be null
 * and any field may be null or empty. A caller drawing markers walks each of the eight getters in
 * turn and parses latitude and longitude from text.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取地图上事件
 */
public class SPJKMapEvns implements Serializable {

    private int code;
    /**
     * Null until a group is set, because getData() applies no fallback.
     */
    private EventGroups data;

    public int getCode() {
        return code;
    }

    public EventGroups getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(EventGroups data) {
        this.data = data;
    }

    /**
     * Splits events into eight lists by category. The lists are independent fields, so an event
     * placed in two lists appears twice, and nothing here merges or deduplicates them.
     */
    public class EventGroups implements Serializable {

        /**
         * Each list may be null as well as empty, so code looping over all eight must guard each
         * one separately.
         */
        private List<EventListBean> jtgzList;
        private List<EventListBean> jtsgList;
        private List<EventListBean> jtzsList;
        private List<EventListBean> lcsuList;
        private List<EventListBean> lmycList;
        private List<EventListBean> qtsjList;
        private List<EventListBean> slsgList;
        private List<EventListBean> tstqList;


        /**
         * Getters return the stored list references, not copies. Changes a caller makes to a
         * returned list are therefore seen by every other holder of the same group.
         */
        public List<EventListBean> getJtgzList() {
            return jtgzList;
        }

        public List<EventListBean> getJtsgList() {
            return jtsgList;
        }

        public List<EventListBean> getJtzsList() {
            return jtzsList;
        }

        public List<EventListBean> getLcsuList() {
            return lcsuList;
        }

        public List<EventListBean> getLmycList() {
            return lmycList;
        }

        public List<EventListBean> getQtsjList() {
            return qtsjList;
        }

        public List<EventListBean> getSlsgList() {
            return slsgList;
        }

        public List<EventListBean> getTstqList() {
            return tstqList;
        }

        public void setJtgzList(List<EventListBean> jtgzList) {
            this.jtgzList = jtgzList;
        }

        public void setJtsgList(List<EventListBean> jtsgList) {
            this.jtsgList = jtsgList;
        }

        public void setJtzsList(List<EventListBean> jtzsList) {
            this.jtzsList = jtzsList;
        }

        public void setLcsuList(List<EventListBean> lcsuList) {
            this.lcsuList = lcsuList;
        }

        public void setLmycList(List<EventListBean> lmycList) {
            this.lmycList = lmycList;
        }

        public void setQtsjList(List<EventListBean> qtsjList) {
            this.qtsjList = qtsjList;
        }

        public void setSlsgList(List<EventListBean> slsgList) {
            this.slsgList = slsgList;
        }

        public void setTstqList(List<EventListBean> tstqList) {
            this.tstqList = tstqList;
        }
    }

    /**
     * Declared as an inner class of SPJKMapEvns, not of EventGroups. Creating one therefore needs
     * an SPJKMapEvns instance even though only EventGroups lists hold it, and serializing an event
     * also writes that outer instance.
     */
    public class EventListBean implements Serializable {
        /**
         * All nineteen fields are Strings, including times, coordinates and the block length, so
         * parsing and formatting are left to callers.
         */
        private String blockLength;
        private String constructType;
        private String department;
        private String endTime;
        private String evnContent;
        /**
         * evnId is the only identifier field. It is a String, so compare it with equals rather
         * than ==.
         */
        private String evnId;
        private String evnLevel;
        private String evnLocation;
        /**
         * The type is split across evnType, evnSecondType and evnThirdType. Nothing here checks
         * that they agree with the list the event was stored in.
         */
        private String evnSecondType;
        private String evnStatus;
        private String evnThirdType;
        private String evnTime;
        private String evnType;
        private String excptionType;
        /**
         * Coordinates are text. A null or non-numeric value makes Double.parseDouble throw, so
         * markers need a guard.
         */
        private String latitude;
        private String longitude;
        private String startTime;
        private String trafficArea;
        private String trafficType;



        public String getBlockLength() {
            return blockLength;
        }

        public String getConstructType() {
            return constructType;
        }

        public String getDepartment() {
            return department;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEvnContent() {
            return evnContent;
        }

        public String getEvnId() {
            return evnId;
        }

        public String getEvnLevel() {
            return evnLevel;
        }

        public String getEvnLocation() {
            return evnLocation;
        }

        public String getEvnSecondType() {
            return evnSecondType;
        }

        public String getEvnStatus() {
            return evnStatus;
        }

        public String getEvnThirdType() {
            return evnThirdType;
        }

        public String getEvnTime() {
            return evnTime;
        }

        public String getEvnType() {
            return evnType;
        }

        public String getExcptionType() {
            return excptionType;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTrafficArea() {
            return trafficArea;
        }

        public String getTrafficType() {
            return trafficType;
        }

        /**
         * Setters store values exactly as given, with no trimming or validation.
         */
        public void setBlockLength(String blockLength) {
            this.blockLength = blockLength;
        }

        public void setConstructType(String constructType) {
            this.constructType = constructType;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEvnContent(String evnContent) {
            this.evnContent = evnContent;
        }

        public void setEvnId(String evnId) {
            this.evnId = evnId;
        }

        public void setEvnLevel(String evnLevel) {
            this.evnLevel = evnLevel;
        }

        public void setEvnLocation(String evnLocation) {
            this.evnLocation = evnLocation;
        }

        public void setEvnSecondType(String evnSecondType) {
            this.evnSecondType = evnSecondType;
        }

        public void setEvnStatus(String evnStatus) {
            this.evnStatus = evnStatus;
        }

        public void setEvnThirdType(String evnThirdType) {
            this.evnThirdType = evnThirdType;
        }

        public void setEvnTime(String evnTime) {
            this.evnTime = evnTime;
        }

        public void setEvnType(String evnType) {
            this.evnType = evnType;
        }

        public void setExcptionType(String excptionType) {
            this.excptionType = excptionType;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTrafficArea(String trafficArea) {
            this.trafficArea = trafficArea;
        }

        public void setTrafficType(String trafficType) {
            this.trafficType = trafficType;
        }
    }
}
