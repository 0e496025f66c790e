/*
 * Holds a status code and a list of camera records, each with an id, a name, coordinates, a stake,
 * a video number and state flags, all as plain Strings. Getters and setters pass values through
 * untouched, so nulls and empty strings reach callers as they are. Coordinates must be parsed
 * before use on a map.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 智慧路网摄像机位置信息
 */
public class SPJKMapCameras implements Serializable {

    private int code;
    /**
     * Null until a list is set, so callers must check it before iterating.
     */
    private List<CameraInfoBean> data;

    public int getCode() {
        return code;
    }

    public List<CameraInfoBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<CameraInfoBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each camera bean keeps a reference to its outer SPJKMapCameras,
     * and serializing one writes the outer object as well.
     */
    public class CameraInfoBean implements Serializable {
        private String cameraId;
        private String cameraName;
        private String isControl;
        /**
         * Latitude and longitude are Strings. A null or non-numeric value makes Double.parseDouble
         * throw, so check the value before converting it.
         */
        private String latitude;
        private String longitude;
        private String stake;
        private String videoNo;
        private String workingState;

        public String getCameraId() {
            return cameraId;
        }

        public String getCameraName() {
            return cameraName;
        }

        public String getIsControl() {
            return isControl;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getStake() {
            return stake;
        }

        public String getVideoNo() {
            return videoNo;
        }

        public String getWorkingState() {
            return workingState;
        }

        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }

        public void setCameraName(String cameraName) {
            this.cameraName = cameraName;
        }

        public void setIsControl(String isControl) {
            this.isControl = isControl;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setStake(String stake) {
            this.stake = stake;
        }

        public void setVideoNo(String videoNo) {
            this.videoNo = videoNo;
        }

        public void setWorkingState(String workingState) {
            this.workingState = workingState;
        }
    }
}
