/*
 * Holds the app update response; data.versionInfo gives a version code, a version name and a
 * download address.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class Update implements Serializable {

    private int code;
    private String message;
    /**
     * Stays null until set, so callers reach versionInfo only after checking that data is present.
     */
    private UserData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public class UserData implements Serializable {

        private UpdateDownloadForm versionInfo;

        public UpdateDownloadForm getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(UpdateDownloadForm versionInfo) {
            this.versionInfo = versionInfo;
        }

    }

    /**
     * A non-static inner class like UserData, so each form is bound to an Update instance and is
     * serialized along with it.
     */
    public class UpdateDownloadForm implements Serializable {

        /**
         * An int, so versions compare by number: 12 > 9 holds, while the strings "12" and "9"
         * would sort the other way. versionName is the text form.
         */
        private int versionCode;
        private String versionName;
        /**
         * Kept exactly as sent; nothing here checks the address.
         */
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

    }

}
