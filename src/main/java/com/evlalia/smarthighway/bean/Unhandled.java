/*
 * Holds the response that lists events left unhandled at shift handover.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交接班时未处理的事件
 */
public class Unhandled implements Serializable {

    private int code;
    private String message;
    /**
     * Here data is the event list itself, with no UserData wrapper like most other responses have;
     * the entries are EmpEvnBaseForm.
     */
    private List<ZHXCInspectMission.EmpEvnBaseForm> data;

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

    public List<ZHXCInspectMission.EmpEvnBaseForm> getData() {
        return data;
    }

    public void setData(List<ZHXCInspectMission.EmpEvnBaseForm> data) {
        this.data = data;
    }

}
