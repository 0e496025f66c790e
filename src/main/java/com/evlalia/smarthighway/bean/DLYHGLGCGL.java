/*
 * Holds a response envelope whose payload is a list of SnowRemovalListForm entries, each carrying
 * a road area as a boxed Double and its other values as Strings. The nested types are non-static
 * inner classes, so each entry must be created through a DLYHGLGCGL instance and carries a hidden
 * reference to it. Values pass through getters and setters unchanged.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLGCGL implements Serializable {
    /**
     * snowState and status are separate String fields. Nothing here derives one from the other or
     * limits their values.
     */
    public class SnowRemovalListForm implements Serializable {

        /**
         * 路面面积
         */
        private Double roadArea;
        /**
         * 路面信息
         */
        private String roadInfo;

        /**
         * 组id
         */
        private String snowGroupId;
        /**
         * 组名
         */
        private String snowGroupName;
        /**
         * 除雪记录id
         */
        private String snowRemovalId;
        /**
         * 更新时间
         */
        private String updateTime;

        /**
         * 除雪状态
         */
        private String snowState;

        /**
         * 状态
         */
        private String status;

        /**
         * Boxed, so null until set. Summing areas over the list, such as 120.0 plus a missing
         * entry, throws NullPointerException on unboxing unless nulls are skipped.
         */
        public Double getRoadArea() {
            return roadArea;
        }

        public String getRoadInfo() {
            return roadInfo;
        }

        public String getSnowGroupId() {
            return snowGroupId;
        }

        public String getSnowGroupName() {
            return snowGroupName;
        }

        public String getSnowRemovalId() {
            return snowRemovalId;
        }

        public String getSnowState() {
            return snowState;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setRoadArea(Double roadArea) {
            this.roadArea = roadArea;
        }

        public void setRoadInfo(String roadInfo) {
            this.roadInfo = roadInfo;
        }

        public void setSnowGroupId(String snowGroupId) {
            this.snowGroupId = snowGroupId;
        }

        public void setSnowGroupName(String snowGroupName) {
            this.snowGroupName = snowGroupName;
        }

        public void setSnowRemovalId(String snowRemovalId) {
            this.snowRemovalId = snowRemovalId;
        }

        public void setSnowState(String snowState) {
            this.snowState = snowState;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }



    /**
     * Holds only the entry list, which is null when never set and differs from an empty list. It
     * is a distinct type from the other beans' UserData classes.
     */
    public class UserData implements Serializable {
        private List<SnowRemovalListForm> list;

        public List<SnowRemovalListForm> getList() {
            return list;
        }

        public void setList(List<SnowRemovalListForm> list) {
            this.list = list;
        }
    }

    /**
     * Primitive int that defaults to 0 when unset.
     */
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
}
