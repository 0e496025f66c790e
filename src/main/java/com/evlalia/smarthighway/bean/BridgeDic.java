/*
 * Holds one response envelope made of a status code, a message and a data payload. The payload's
 * only content is a list of bridge records, each with identifiers, a name, a type, a road id and a
 * start and end stake. The nested classes are inner rather than static classes. A UserData or
 * HrBaseBridgeForm instance can therefore only be created through an existing BridgeDic, as in
 * outer.new UserData(). Java serialization of either one also writes out its enclosing BridgeDic.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class BridgeDic  implements Serializable {
    /**
     * Primitive, so it reads 0 until setCode is called, and an unset code cannot be told apart
     * from a real 0.
     */
    private int code;
    private UserData data ;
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
         * Starts null, not empty, so callers iterating getBridgeList() must check for null first.
         * The setter keeps the caller's list object itself, so later changes to that list show
         * through here.
         */
        private List<HrBaseBridgeForm> bridgeList = null;

        public List<HrBaseBridgeForm> getBridgeList() {
            return bridgeList;
        }

        public void setBridgeList(List<HrBaseBridgeForm> bridgeList) {
            this.bridgeList = bridgeList;
        }
    }

    public class HrBaseBridgeForm implements Serializable {

        private String bridgeCode;
        private String bridgeId;
        private String bridgeName;
        private String bridgeType;
        /**
         * Boxed Double: getEndStake and getStartStake return null when no value was set, and
         * unboxing that into a double throws NullPointerException.
         */
        private Double  endStake;
        private String roadId;
        private Double startStake;

        public String getBridgeCode() {
            return bridgeCode;
        }

        public String getBridgeId() {
            return bridgeId;
        }

        public String getBridgeName() {
            return bridgeName;
        }

        public String getBridgeType() {
            return bridgeType;
        }

        public Double getEndStake() {
            return endStake;
        }

        public String getRoadId() {
            return roadId;
        }

        public Double getStartStake() {
            return startStake;
        }

        public void setBridgeCode(String bridgeCode) {
            this.bridgeCode = bridgeCode;
        }

        public void setBridgeId(String bridgeId) {
            this.bridgeId = bridgeId;
        }

        public void setBridgeName(String bridgeName) {
            this.bridgeName = bridgeName;
        }

        public void setBridgeType(String bridgeType) {
            this.bridgeType = bridgeType;
        }

        public void setEndStake(Double endStake) {
            this.endStake = endStake;
        }

        public void setRoadId(String roadId) {
            this.roadId = roadId;
        }

        public void setStartStake(Double startStake) {
            this.startStake = startStake;
        }
    }


}
