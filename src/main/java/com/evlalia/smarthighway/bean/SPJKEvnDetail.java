/*
 * Holds a response for a single event: code and message plus an EventDetailBean carrying the
 * event's texts, times, lengths, images and report history. Most getters turn a null or
 * zero-length field into a placeholder: the string "0" for the block, view and distance lengths
 * and "无" for the rest. The setters store raw input, so reading through the getters never shows
 * whether a value was missing. Fields without that fallback (status, level, sequence code, type,
 * id and the two lists) read null when unset. EventDetailBean is an inner class, so it needs an
 * enclosing SPJKEvnDetail to be created with new and carries it along when serialized.
 */
package com.evlalia.smarthighway.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Des：传输数据时高清视频接口
 */
public class SPJKEvnDetail implements Serializable{

    /**
     * Primitive status reading 0 until set.
     */
    private int code;
    private String message;
    /**
     * Null until set, and every detail value is reached through it, so getData() needs a null
     * check first.
     */
    private EventDetailBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(EventDetailBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public EventDetailBean getData() {
        return data;
    }

    /**
     * Placeholder getters mean that setting and then getting a value is not always a round trip:
     * set("") or set(null) reads back as the placeholder, while Java serialization writes the raw
     * fields and keeps the empty or null value.
     */
    public class EventDetailBean implements Serializable {

        private String disposalEndTime;
        private String reportInvalid;
        private String evnTitle;
        private String evnTime;
        private String evnLocation;
        private String blockReaseon;
        private String influenceLane;
        private String influenceTraffic;
        private String endTime;
        private String constructType;
        private String constructContent;
        private String planConstructTime;
        private String planEndTime;
        private String planStartTime;
        private String recoverTime;
        private String trafficArea;
        private String trafficDistance;
        private String trafficType;
        private String evnStatus;

        private String evnLevel;
        /**
         * 报备编号
         */
        private String evnSeqCode;
        private String buildTime;
        private String constructArea;
        private String curBlockLen;
        private String curViewLen;

        private String evnDescription;

        /**
         * 上传事件图片列表
         */
        private List<String> imgList;
        private String maxBlockLen;
        /**
         * 所属单位
         */
        private String department;

        //	事件类型
        private String evnType;
        //事件ID
        private String evnId;
        private String minViewLen;
        /**
         * 操作历史
         */
        private List<Map<String, String>> reportList;

        /**
         * 当前阻塞长度
         * @return
         */
        public String getCurBlockLen() {
            // TextUtils.isEmpty is true only for null and for a zero-length string, so
            // setCurBlockLen(null) or setCurBlockLen("") reads back as "0", while a blank " " is
            // returned unchanged.
            if(TextUtils.isEmpty(curBlockLen)){
                return "0";
            }
            return curBlockLen;
        }

        public void setCurBlockLen(String curBlockLen) {
            this.curBlockLen = curBlockLen;
        }



        /**
         *  当前视频长度
         * @return
         */
        public String getCurViewLen() {
            if(TextUtils.isEmpty(curViewLen)){
                return "0";
            }
            return curViewLen;
        }

        public void setCurViewLen(String curViewLen) {
            this.curViewLen = curViewLen;
        }

        public String getReportInvalid() {
            // Text-style fallback: an unset reportInvalid reads as "无", never null.
            if(TextUtils.isEmpty(reportInvalid)){
                return "无";
            }
            return reportInvalid;
        }

        public void setReportInvalid(String reportInvalid) {
            this.reportInvalid = reportInvalid;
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

        /**
         * No fallback here: returns null when no image list was set, and otherwise the stored list
         * itself, so callers must guard before iterating and any change to the returned list
         * changes this bean.
         */
        public List<String> getImgList() {
            return imgList;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }



        public String getEvnDescription() {
            if(TextUtils.isEmpty(evnDescription)){
                return "无";
            }
            return evnDescription;
        }

        public void setEvnDescription(String evnDescription) {
            this.evnDescription = evnDescription;
        }



        /**
         * Length-style fallback: an unset maxBlockLen reads "0" while an unset constructArea reads
         * "无", so a caller can tell the two kinds of placeholder apart by field.
         */
        public String getMaxBlockLen() {
            if(TextUtils.isEmpty(maxBlockLen)){
                return "0";
            }
            return maxBlockLen;
        }

        public void setMaxBlockLen(String maxBlockLen) {
            this.maxBlockLen = maxBlockLen;
        }

        public String getBuildTime() {
            if(TextUtils.isEmpty(buildTime)){
                return "无";
            }
            return buildTime;
        }

        public void setBuildTime(String buildTime) {
            this.buildTime = buildTime;
        }

        public String getConstructArea() {
            if(TextUtils.isEmpty(constructArea)){
                return "无";
            }
            return constructArea;
        }

        public void setConstructArea(String constructArea) {
            this.constructArea = constructArea;
        }

        public String getEvnTitle() {
            if(TextUtils.isEmpty(evnTitle)){
                return "无";
            }
            return evnTitle;
        }

        public void setEvnTitle(String evnTitle) {
            this.evnTitle = evnTitle;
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
        public String getTrafficType() {
            if(TextUtils.isEmpty(trafficType)){
                return "无";
            }
            return trafficType;
        }
        public void setTrafficType(String trafficType) {
            this.trafficType = trafficType;
        }
        public String getTrafficArea() {
            if(TextUtils.isEmpty(trafficArea)){
                return "无";
            }
            return trafficArea;
        }


        public String getConstructContent() {
            if(TextUtils.isEmpty(constructContent)){
                return "无";
            }
            return constructContent;
        }

        public void setConstructContent(String constructContent) {
            this.constructContent = constructContent;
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

        /**
         * trueStartTime is declared further down, below its accessors; Java allows a method to use
         * a field declared later in the class, so the order has no effect.
         */
        public String getTrueStartTime() {
            if(TextUtils.isEmpty(trueStartTime)){
                return "无";
            }
            return trueStartTime;
        }

        public void setTrueStartTime(String trueStartTime) {
            this.trueStartTime = trueStartTime;
        }

        /**
         * Has no value until setTrueStartTime is called, so getTrueStartTime reads "无" until then.
         */
        private String trueStartTime;



        public void setEvnLocation(String evnLocation) {
            this.evnLocation = evnLocation;
        }

        public String getBlockReaseon() {
            if(TextUtils.isEmpty(blockReaseon)){
                return "无";
            }
            return blockReaseon;
        }

        public void setBlockReaseon(String blockReaseon) {
            this.blockReaseon = blockReaseon;
        }




        public String getInfluenceLane() {
            if(TextUtils.isEmpty(influenceLane)){
                return "无";
            }
            return influenceLane;
        }

        public void setInfluenceLane(String influenceLane) {
            this.influenceLane = influenceLane;
        }

        public String getInfluenceTraffic() {
            if(TextUtils.isEmpty(influenceTraffic)){
                return "无";
            }
            return influenceTraffic;
        }

        public void setInfluenceTraffic(String influenceTraffic) {
            this.influenceTraffic = influenceTraffic;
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




        public String getPlanConstructTime() {
            if(TextUtils.isEmpty(planConstructTime)){
                return "无";
            }
            return planConstructTime;
        }

        public void setPlanConstructTime(String planConstructTime) {
            this.planConstructTime = planConstructTime;
        }

        public String getPlanEndTime() {
            if(TextUtils.isEmpty(planEndTime)){
                return "无";
            }
            return planEndTime;
        }

        public void setPlanEndTime(String planEndTime) {
            this.planEndTime = planEndTime;
        }

        public String getPlanStartTime() {
            if(TextUtils.isEmpty(planStartTime)){
                return "无";
            }
            return planStartTime;
        }

        public void setPlanStartTime(String planStartTime) {
            this.planStartTime = planStartTime;
        }

        public String getRecoverTime() {
            if(TextUtils.isEmpty(recoverTime)){
                return "无";
            }
            return recoverTime;
        }

        public void setRecoverTime(String recoverTime) {
            this.recoverTime = recoverTime;
        }



        public void setTrafficArea(String trafficArea) {
            this.trafficArea = trafficArea;
        }

        /**
         * Like the length getters, trafficDistance falls back to "0", not "无", unlike trafficArea
         * and trafficType above.
         */
        public String getTrafficDistance() {
            if(TextUtils.isEmpty(trafficDistance)){
                return "0";
            }
            return trafficDistance;
        }

        public void setTrafficDistance(String trafficDistance) {
            this.trafficDistance = trafficDistance;
        }



        /**
         * Returned raw, so an unset status is null here, whereas EventListBean in SPJKEvnList
         * substitutes "无" for the same field name.
         */
        public String getEvnStatus() {
            return evnStatus;
        }

        public void setEvnStatus(String evnStatus) {
            this.evnStatus = evnStatus;
        }

        public String getEvnLevel() {
            return evnLevel;
        }

        public void setEvnLevel(String evnLevel) {
            this.evnLevel = evnLevel;
        }

        /**
         * Raw value without fallback; null until set.
         */
        public String getEvnSeqCode() {
            return evnSeqCode;
        }

        public void setEvnSeqCode(String evnSeqCode) {
            this.evnSeqCode = evnSeqCode;
        }


        public String getDisposalEndTime() {
            if(TextUtils.isEmpty(disposalEndTime)){
                return "无";
            }
            return disposalEndTime;
        }

        public void setDisposalEndTime(String disposalEndTime) {
            this.disposalEndTime = disposalEndTime;
        }


        public String getEvnType() {
            return evnType;
        }

        public void setEvnType(String evnType) {
            this.evnType = evnType;
        }

        /**
         * The event id is returned raw and may be null; it is never replaced by a placeholder.
         */
        public String getEvnId() {
            return evnId;
        }

        public void setEvnId(String evnId) {
            this.evnId = evnId;
        }

        /**
         * Uses the "0" fallback like the other length values.
         */
        public String getMinViewLen() {
            if(TextUtils.isEmpty(minViewLen)){
                return "0";
            }
            return minViewLen;
        }

        public void setMinViewLen(String minViewLen) {
            this.minViewLen = minViewLen;
        }

        /**
         * Each entry is a String-to-String map, and the list is returned as stored, so its keys
         * are whatever was set; null when unset.
         */
        public List<Map<String, String>> getReportList() {
            return reportList;
        }

        public void setReportList(List<Map<String, String>> reportList) {
            this.reportList = reportList;
        }





    }
}
