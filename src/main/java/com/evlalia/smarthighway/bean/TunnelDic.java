/*
 * Holds a status code, a message and a wrapped list of tunnel records, each with a code, road id,
 * stake, id, name and type. Reaching the records takes getData().getTunnelList(), and each step
 * may return null. Only the stake is numeric, and it is boxed.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class TunnelDic implements Serializable {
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

    /**
     * Inner class holding the tunnel list; serializing it also writes the enclosing TunnelDic.
     */
    public class UserData implements Serializable {
        private List<HrBaseTunnelForm> tunnelList;

        public List<HrBaseTunnelForm> getTunnelList() {
            return tunnelList;
        }

        public void setTunnelList(List<HrBaseTunnelForm> tunnelList) {
            this.tunnelList = tunnelList;
        }
    }


    public class HrBaseTunnelForm implements Serializable {
        private String tunnelCode;
        private String roadId;
        /**
         * stake is a boxed Double that stays null when unset. Assigning getStake() to a double
         * unboxes it and throws NullPointerException in that case, so check for null first.
         */
        private Double stake;
        /**
         * tunnelId and roadId are Strings, so compare them with equals.
         */
        private String tunnelId;
        private String tunnelName;
        private String tunnelType;

        public String getTunnelCode() {
            return tunnelCode;
        }

        public String getRoadId() {
            return roadId;
        }

        public Double getStake() {
            return stake;
        }

        public String getTunnelId() {
            return tunnelId;
        }

        public String getTunnelName() {
            return tunnelName;
        }

        public String getTunnelType() {
            return tunnelType;
        }

        public void setTunnelCode(String tunnelCode) {
            this.tunnelCode = tunnelCode;
        }

        public void setRoadId(String roadId) {
            this.roadId = roadId;
        }

        public void setStake(Double stake) {
            this.stake = stake;
        }

        public void setTunnelId(String tunnelId) {
            this.tunnelId = tunnelId;
        }

        public void setTunnelName(String tunnelName) {
            this.tunnelName = tunnelName;
        }

        public void setTunnelType(String tunnelType) {
            this.tunnelType = tunnelType;
        }
    }
}
