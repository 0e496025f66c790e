/*
 * Holds a video event disposal response in which data is a list of string maps.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 视频事件处置记录
 */
public class SPJKEvnDeal implements Serializable {

    private int code;
    private String message;
    /**
     * There is no typed form here: each record's keys are whatever the response sends, so readers
     * look values up by key and get null for a missing one.
     */
    private List<Map<String, String>> data;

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

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

}
