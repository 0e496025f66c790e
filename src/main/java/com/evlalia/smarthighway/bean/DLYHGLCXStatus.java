/*
 * Models a response envelope whose data is a flat UserData rather than a nested record list. That
 * UserData holds three int counters, a round id and two status strings.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

public class DLYHGLCXStatus implements Serializable {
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

    /**
     * Inner class, so an instance needs an enclosing DLYHGLCXStatus, and serializing it writes
     * that instance too.
     */
    public class UserData implements Serializable {
        /**
         * The three counters are primitive int, so they read 0 when never set. Unlike the boxed
         * numbers in the other beans, a missing value here cannot be told apart from a real 0.
         */
        private int maxAfSprNum;
        private int maxMecNum;
        private int num;
        private String roundId;
        /**
         * The field and accessor names use the spelling stauts, so anything matching by property
         * name must use that spelling.
         */
        private String stauts;
        private String stautsRemoval;

        public int getMaxAfSprNum() {
            return maxAfSprNum;
        }

        public int getMaxMecNum() {
            return maxMecNum;
        }

        public int getNum() {
            return num;
        }

        public String getRoundId() {
            return roundId;
        }

        public String getStauts() {
            return stauts;
        }

        public String getStautsRemoval() {
            return stautsRemoval;
        }

        public void setMaxAfSprNum(int maxAfSprNum) {
            this.maxAfSprNum = maxAfSprNum;
        }

        public void setMaxMecNum(int maxMecNum) {
            this.maxMecNum = maxMecNum;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRoundId(String roundId) {
            this.roundId = roundId;
        }

        public void setStauts(String stauts) {
            this.stauts = stauts;
        }

        public void setStautsRemoval(String stautsRemoval) {
            this.stautsRemoval = stautsRemoval;
        }
    }


}
