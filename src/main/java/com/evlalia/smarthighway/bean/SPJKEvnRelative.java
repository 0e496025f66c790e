/*
 * Carries the related-information payload for one event: a status code and a message, plus a
 * nested bean of 25 text fields such as blocked lengths, casualty counts, contacts and weather
 * readings. Setters on the nested bean store whatever they are given. Every getter there replaces
 * a null or empty value when it is read: the seven count-like fields fall back to "0" and the
 * other eighteen fall back to "无". Callers can therefore display any getter result directly
 * without a null check. They cannot, however, tell a missing value from a literal "0" or "无" that
 * was sent as data.
 */
package com.evlalia.smarthighway.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 事件详情地图模块实体类
 */
public class SPJKEvnRelative implements Serializable {

    /**
     * Status code of the response. It is an int, so it reads 0 when never set, and callers cannot
     * tell that apart from a real 0.
     */
    private int code;
    /**
     * Nested detail bean. Unlike its own fields it has no fallback, so getData() returns null when
     * no payload was set and callers must check it before calling its getters.
     */
    private RelatedInformationBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public RelatedInformationBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(RelatedInformationBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing
     * SPJKEvnRelative, so it can only be created through an outer instance. Serializing it also
     * writes that outer object, which is why the outer class must stay Serializable.
     */
    public class RelatedInformationBean implements Serializable {
        /**
         * Every field is kept as a String, even counts and lengths, so callers must parse them for
         * numeric use. A field may hold null or "" until a setter fills it.
         */
        private String blockCarNum;
        private String blockLength;
        private String blockNum;
        private String consDept;
        private String consDeptTel;
        private String consPerson;
        private String deathNum;
        private String evnSource;
        private String isDangerVehicle;
        private String lossAmount;
        private String lossMoney;
        private String reporter;
        private String roadStatus;
        private String scenePerson;
        private String scenePersonTel;
        private String seriousNum;
        private String slightNum;
        private String snowDepth;
        private String trafficPlan;
        private String vehicleDesc;
        private String vehicleNum;
        private String vehicleType;
        private String waterDepth;
        private String windDirection;
        private String windLevel;

        /**
         * TextUtils.isEmpty is true for both null and "", so either falls back to "0". A value of
         * " " is not empty and is returned unchanged. Example: after setBlockCarNum("") this
         * returns "0", and after setBlockCarNum("12") it returns "12".
         */
        public String getBlockCarNum() {
            if (TextUtils.isEmpty(blockCarNum)) {
                return "0";
            }
            return blockCarNum;
        }

        /**
         * Uses the same "0" fallback as the other count-like getters (blockCarNum, blockNum,
         * deathNum, seriousNum, slightNum, vehicleNum), so a missing length reads as zero rather
         * than as absent.
         */
        public String getBlockLength() {
            if (TextUtils.isEmpty(blockLength)) {
                return "0";
            }
            return blockLength;
        }

        public String getBlockNum() {
            if (TextUtils.isEmpty(blockNum)) {
                return "0";
            }
            return blockNum;
        }

        /**
         * Text fields fall back to "无" instead of "0". The same pattern repeats for each remaining
         * non-count getter down to getWindLevel.
         */
        public String getConsDept() {
            if (TextUtils.isEmpty(consDept)) {
                return "无";
            }
            return consDept;
        }

        public String getConsDeptTel() {
            if (TextUtils.isEmpty(consDeptTel)) {
                return "无";
            }
            return consDeptTel;
        }

        public String getConsPerson() {
            if (TextUtils.isEmpty(consPerson)) {
                return "无";
            }
            return consPerson;
        }

        /**
         * Counts default to "0", so a null deathNum and an explicit "0" produce the same result
         * here.
         */
        public String getDeathNum() {
            if (TextUtils.isEmpty(deathNum)) {
                return "0";
            }
            return deathNum;
        }

        public String getEvnSource() {
            if (TextUtils.isEmpty(evnSource)) {
                return "无";
            }
            return evnSource;
        }

        public String getIsDangerVehicle() {
            if (TextUtils.isEmpty(isDangerVehicle)) {
                return "无";
            }
            return isDangerVehicle;
        }

        /**
         * Although lossAmount and lossMoney hold amounts, their fallback is "无", not "0", so code
         * that parses them as numbers must handle that text.
         */
        public String getLossAmount() {
            if (TextUtils.isEmpty(lossAmount)) {
                return "无";
            }
            return lossAmount;
        }

        public String getLossMoney() {
            if (TextUtils.isEmpty(lossMoney)) {
                return "无";
            }
            return lossMoney;
        }

        public String getReporter() {
            if (TextUtils.isEmpty(reporter)) {
                return "无";
            }
            return reporter;
        }

        public String getRoadStatus() {
            if (TextUtils.isEmpty(roadStatus)) {
                return "无";
            }
            return roadStatus;
        }

        public String getScenePerson() {
            if (TextUtils.isEmpty(scenePerson)) {
                return "无";
            }
            return scenePerson;
        }

        public String getScenePersonTel() {
            if (TextUtils.isEmpty(scenePersonTel)) {
                return "无";
            }
            return scenePersonTel;
        }

        public String getSeriousNum() {
            if (TextUtils.isEmpty(seriousNum)) {
                return "0";
            }
            return seriousNum;
        }

        public String getSlightNum() {
            if (TextUtils.isEmpty(slightNum)) {
                return "0";
            }
            return slightNum;
        }

        /**
         * Depth readings also fall back to "无", so parsing getSnowDepth or getWaterDepth as a
         * number fails when the value was missing.
         */
        public String getSnowDepth() {
            if (TextUtils.isEmpty(snowDepth)) {
                return "无";
            }
            return snowDepth;
        }

        public String getTrafficPlan() {
            if (TextUtils.isEmpty(trafficPlan)) {
                return "无";
            }
            return trafficPlan;
        }

        public String getVehicleDesc() {
            if (TextUtils.isEmpty(vehicleDesc)) {
                return "无";
            }
            return vehicleDesc;
        }

        public String getVehicleNum() {
            if (TextUtils.isEmpty(vehicleNum)) {
                return "0";
            }
            return vehicleNum;
        }

        public String getVehicleType() {
            if (TextUtils.isEmpty(vehicleType)) {
                return "无";
            }
            return vehicleType;
        }

        public String getWaterDepth() {
            if (TextUtils.isEmpty(waterDepth)) {
                return "无";
            }
            return waterDepth;
        }

        public String getWindDirection() {
            if (TextUtils.isEmpty(windDirection)) {
                return "无";
            }
            return windDirection;
        }

        public String getWindLevel() {
            if (TextUtils.isEmpty(windLevel)) {
                return "无";
            }
            return windLevel;
        }

        /**
         * Setters store the argument unchanged, null and empty included. The fallback is applied
         * only in the getters, so a field can still be null even though no getter ever returns
         * null.
         */
        public void setBlockCarNum(String blockCarNum) {
            this.blockCarNum = blockCarNum;
        }

        public void setBlockLength(String blockLength) {
            this.blockLength = blockLength;
        }

        public void setBlockNum(String blockNum) {
            this.blockNum = blockNum;
        }

        public void setConsDept(String consDept) {
            this.consDept = consDept;
        }

        public void setConsDeptTel(String consDeptTel) {
            this.consDeptTel = consDeptTel;
        }

        public void setConsPerson(String consPerson) {
            this.consPerson = consPerson;
        }

        public void setDeathNum(String deathNum) {
            this.deathNum = deathNum;
        }

        public void setEvnSource(String evnSource) {
            this.evnSource = evnSource;
        }

        public void setIsDangerVehicle(String isDangerVehicle) {
            this.isDangerVehicle = isDangerVehicle;
        }

        public void setLossAmount(String lossAmount) {
            this.lossAmount = lossAmount;
        }

        public void setLossMoney(String lossMoney) {
            this.lossMoney = lossMoney;
        }

        public void setReporter(String reporter) {
            this.reporter = reporter;
        }

        public void setRoadStatus(String roadStatus) {
            this.roadStatus = roadStatus;
        }

        public void setScenePerson(String scenePerson) {
            this.scenePerson = scenePerson;
        }

        public void setScenePersonTel(String scenePersonTel) {
            this.scenePersonTel = scenePersonTel;
        }

        public void setSeriousNum(String seriousNum) {
            this.seriousNum = seriousNum;
        }

        public void setSlightNum(String slightNum) {
            this.slightNum = slightNum;
        }

        public void setSnowDepth(String snowDepth) {
            this.snowDepth = snowDepth;
        }

        public void setTrafficPlan(String trafficPlan) {
            this.trafficPlan = trafficPlan;
        }

        public void setVehicleDesc(String vehicleDesc) {
            this.vehicleDesc = vehicleDesc;
        }

        public void setVehicleNum(String vehicleNum) {
            this.vehicleNum = vehicleNum;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public void setWaterDepth(String waterDepth) {
            this.waterDepth = waterDepth;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public void setWindLevel(String windLevel) {
            this.windLevel = windLevel;
        }
    }
}
