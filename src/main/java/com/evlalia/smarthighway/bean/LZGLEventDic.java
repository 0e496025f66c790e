/*
 * Holds the road administration event type dictionary response, with its entries in data.list.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 路政事件类型字典
 */
public class LZGLEventDic implements Serializable {

    /**
     * The status code and message are 0 and null until they are set.
     */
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
         * Reuses EventDic.HrSysDicTempForm, so this dictionary and EventDic share one entry type;
         * only the wrapper classes differ.
         */
        private List<EventDic.HrSysDicTempForm> list;

        public List<EventDic.HrSysDicTempForm> getList() {
            return list;
        }

        public void setList(List<EventDic.HrSysDicTempForm> list) {
            this.list = list;
        }

    }

}
