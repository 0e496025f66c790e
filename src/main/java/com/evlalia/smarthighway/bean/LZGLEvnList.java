/*
 * Holds an event-list reply: code and message plus a data wrapper with a list of HrEventListForm
 * rows, each carrying an event's id, stake range, occurrence time, name and type as strings. These
 * rows hold a subset of the fields of LZGLEventDetail.HrEventDetForm, and radPatEvnBaseId is the
 * field both forms share. Both nested types are non-static inner classes that need an LZGLEvnList
 * instance to be created.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class LZGLEvnList implements Serializable {

    private String message;

    /**
     * Primitive int, so 0 when never set.
     */
    private int code;

    private UserData data;

    public int getCode() {
        return this.code;
    }

    public UserData getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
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

    //事件信息
    public class HrEventListForm implements Serializable {

        /**
         * 事件主键ID
         */
        private String radPatEvnBaseId;


        /**
         * 事件起始桩号
         */
        private String startStake;

        /**
         * 事件终止桩号
         */
        private String endStake;

        /**
         * 事件发生时间
         */
        private String occurTime;

        /**
         * 事件名称
         */
        private String evnName;

        /**
         * 事件类型
         */
        private String eventType;


        /**
         * Stakes here are strings, while LZGLInspectMission.HrAreaRoadForm stores them as Double;
         * no conversion between the two exists in these classes.
         */
        public String getEndStake() {
            return endStake;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEvnName() {
            return evnName;
        }

        public String getOccurTime() {
            return occurTime;
        }

        public String getRadPatEvnBaseId() {
            return radPatEvnBaseId;
        }

        public String getStartStake() {
            return startStake;
        }


        public void setEndStake(String endStake) {
            this.endStake = endStake;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setEvnName(String evnName) {
            this.evnName = evnName;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setRadPatEvnBaseId(String radPatEvnBaseId) {
            this.radPatEvnBaseId = radPatEvnBaseId;
        }

        public void setStartStake(String startStake) {
            this.startStake = startStake;
        }


    }

    public class UserData implements Serializable {

        /**
         * Null until setList is called, so a reply without a list differs from one with an empty
         * list; check for null before size() or iteration.
         */
        private List<HrEventListForm> list;


        public List<HrEventListForm> getList() {
            return list;
        }

        /**
         * Stores the given list reference itself, not a copy.
         */
        public void setList(List<HrEventListForm> list) {
            this.list = list;
        }
    }

}
