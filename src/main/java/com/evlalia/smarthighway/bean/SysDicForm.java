/*
 * Holds a status code, a message and a wrapped list of dictionary entries, each a dicCode with its
 * dicLablel. Callers reach the pairs through getData().getList() and must check each step for
 * null, since no defaults are applied.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class SysDicForm implements Serializable {

    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public class UserData implements Serializable {
        private List<SysDicForm111> list;

        public List<SysDicForm111> getList() {
            return list;
        }

        public void setList(List<SysDicForm111> list) {
            this.list = list;
        }

    }

    /**
     * Pairs a code with its label. Nothing enforces unique codes, so lookups must decide which
     * duplicate wins.
     */
    public class SysDicForm111 implements Serializable {
        private String dicCode;
        private String dicLablel;

        public String getDicCode() {
            return dicCode;
        }
        public String getDicLablel() {
            return dicLablel;
        }
        public void setDicCode(String dicCode) {
            this.dicCode = dicCode;
        }
        public void setDicLablel(String dicLablel) {
            this.dicLablel = dicLablel;
        }

    }
}
