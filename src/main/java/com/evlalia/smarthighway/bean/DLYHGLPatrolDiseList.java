/*
 * Reads a disease list response but exposes only the list itself, hiding the data wrapper from
 * callers.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查任务的病害列表（data.diseList，与 DLYHGLDiseDetail 同一应答）
 */
public class DLYHGLPatrolDiseList implements Serializable {

    private int code;
    private String message;
    private DLYHGLDiseDetail.UserData data;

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

    /**
     * Returns data.getDiseList(), or null when data is absent; data has no setter, so only
     * deserialization or reflection fills it.
     */
    public List<DLYHGLDiseDetail.MatTDiseaseInfoForm> getData() {
        return data == null ? null : data.getDiseList();
    }

}
