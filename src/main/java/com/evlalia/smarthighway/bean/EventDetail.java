/*
 * Holds the response for one inspection event: the event form and its image addresses, both under
 * data.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查事件详情：事件及其图片地址
 */
public class EventDetail implements Serializable {

    private int code;
    private String message;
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

        /**
         * Uses the EmpEvnBaseForm type from ZHXCInspectMission, the same entry type that EvnList,
         * EvnList1 and Unhandled carry.
         */
        private ZHXCInspectMission.EmpEvnBaseForm empEvnBaseForm;
        /**
         * Image addresses as plain strings, kept separate from the event form; the getter returns
         * the stored list itself, so edits made through it change this object.
         */
        private List<String> evnImage;

        public ZHXCInspectMission.EmpEvnBaseForm getEmpEvnBaseForm() {
            return empEvnBaseForm;
        }

        public void setEmpEvnBaseForm(ZHXCInspectMission.EmpEvnBaseForm empEvnBaseForm) {
            this.empEvnBaseForm = empEvnBaseForm;
        }

        public List<String> getEvnImage() {
            return evnImage;
        }

        public void setEvnImage(List<String> evnImage) {
            this.evnImage = evnImage;
        }

    }

}
