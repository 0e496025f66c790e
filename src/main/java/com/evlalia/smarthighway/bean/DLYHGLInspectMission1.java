/*
 * Holds the response for one maintenance inspection task: a status code, a message and
 * data.taskDetail.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * 养护巡查任务详情
 */
public class DLYHGLInspectMission1 implements Serializable {

    /**
     * The code starts at 0 and the message at null until they are set.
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
         * Typed as DLYHGLInspectMission.MatTInspectTaskForm, so this detail and that class share
         * one task form type; a change to that form affects both.
         */
        private DLYHGLInspectMission.MatTInspectTaskForm taskDetail;

        public DLYHGLInspectMission.MatTInspectTaskForm getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(DLYHGLInspectMission.MatTInspectTaskForm taskDetail) {
            this.taskDetail = taskDetail;
        }

    }

}
