package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查任务的病害列表
 */
public class DLYHGLPatrolDiseList implements Serializable {

    private int code;
    private String message;
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> data;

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

    public List<DLYHGLDiseDetail.MatTDiseaseInfoForm> getData() {
        return data;
    }

    public void setData(List<DLYHGLDiseDetail.MatTDiseaseInfoForm> data) {
        this.data = data;
    }

}
