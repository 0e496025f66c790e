/*
 * Holds a status code and a list of camera entries tied to an event, each with a String code and
 * name plus three int identifiers. Accessors pass values through unchanged, and unset int fields
 * read as 0.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 事件中智能视频相关摄像头
 */
public class SPJK_IMPORT implements Serializable {

    private int code;
    private List<CameraInfo> data;

    public int getCode() {
        return code;
    }

    public List<CameraInfo> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<CameraInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so instances need an enclosing SPJK_IMPORT and serialize it along
     * with themselves.
     */
    public class CameraInfo implements Serializable {
        private String cameraCode;
        private int cameraId;
        private String cameraName;
        /**
         * cameraSequence is an int, so a missing value reads as 0 and sorts ahead of any positive
         * sequence if callers order by it.
         */
        private int cameraSequence;
        private int impCamId;

        public String getCameraCode() {
            return cameraCode;
        }

        public int getCameraId() {
            return cameraId;
        }

        public String getCameraName() {
            return cameraName;
        }

        public int getCameraSequence() {
            return cameraSequence;
        }

        public int getImpCamId() {
            return impCamId;
        }

        public void setCameraCode(String cameraCode) {
            this.cameraCode = cameraCode;
        }

        public void setCameraId(int cameraId) {
            this.cameraId = cameraId;
        }

        public void setCameraName(String cameraName) {
            this.cameraName = cameraName;
        }

        public void setCameraSequence(int cameraSequence) {
            this.cameraSequence = cameraSequence;
        }

        public void setImpCamId(int impCamId) {
            this.impCamId = impCamId;
        }
    }
}
