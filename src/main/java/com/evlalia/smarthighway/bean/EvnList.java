/*
 * Models a paged event list response, read as data.page.entities, where each entry is an
 * EmpEvnBaseForm from ZHXCInspectMission.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 事件分页列表
 */
public class EvnList implements Serializable {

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

        private Page page;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

    }

    /**
     * Differs from DealHistory.Page only in its entry type; the two are separate classes and can't
     * be used in place of each other.
     */
    public class Page implements Serializable {

        /**
         * Stays null until set, so callers must test for null before iterating over a page.
         */
        private List<ZHXCInspectMission.EmpEvnBaseForm> entities;

        public List<ZHXCInspectMission.EmpEvnBaseForm> getEntities() {
            return entities;
        }

        public void setEntities(List<ZHXCInspectMission.EmpEvnBaseForm> entities) {
            this.entities = entities;
        }

    }

}
