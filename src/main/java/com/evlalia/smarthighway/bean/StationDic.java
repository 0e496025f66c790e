/*
 * Holds a station or department list response, with the entries under data.page.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 站点（部门）列表
 */
public class StationDic implements Serializable {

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
         * Despite the name page, this is the whole HrBdf2DeptForm list itself, with no Page object
         * or entities level as in DealHistory and EvnList.
         */
        private List<HrBdf2DeptForm> page;

        public List<HrBdf2DeptForm> getPage() {
            return page;
        }

        public void setPage(List<HrBdf2DeptForm> page) {
            this.page = page;
        }

    }

}
