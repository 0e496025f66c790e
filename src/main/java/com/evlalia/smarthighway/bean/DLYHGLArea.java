/*
 * Holds a decoded response for inspection areas: an int status code, a message, and a data object
 * whose formList carries the MatTBaseTaskAreaForm entries.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查区域列表
 */
public class DLYHGLArea implements Serializable {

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

    /**
     * Non-static inner class, so a serialized UserData also carries its enclosing DLYHGLArea,
     * which is why the outer class must be Serializable too.
     */
    public class UserData implements Serializable {

        private List<MatTBaseTaskAreaForm> formList;

        public List<MatTBaseTaskAreaForm> getFormList() {
            return formList;
        }

        public void setFormList(List<MatTBaseTaskAreaForm> formList) {
            this.formList = formList;
        }

    }

}
