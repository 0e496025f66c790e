/*
 * Models a response envelope whose data holds a list of MatTSnowMechanicalForm entries, each a
 * name, type, number and description stored as strings. UserData and the entry class are inner
 * classes bound to an enclosing DLYHGLCXStart.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DLYHGLCXStart implements Serializable {
    /**
     * Defaults to 0 before setCode is called.
     */
    private int code;
    private UserData data ;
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
        /**
         * Typed as ArrayList rather than List, so setList only accepts an ArrayList or a subclass,
         * and any other List must be copied into one first. It stays null until set.
         */
        private ArrayList<MatTSnowMechanicalForm> list = null;

        public ArrayList<MatTSnowMechanicalForm> getList() {
            return list;
        }

        public void setList(ArrayList<MatTSnowMechanicalForm> list) {
            this.list = list;
        }
    }

    public class MatTSnowMechanicalForm implements Serializable {
        private String mechanicDes;
        private String mechanicalName;
        /**
         * Kept as a String, so using it as a number needs parsing first, and Integer.parseInt
         * throws NumberFormatException on non-numeric text.
         */
        private String mechanicalNum ;
        private String mechanicalType;

        public String getMechanicDes() {
            return mechanicDes;
        }

        public String getMechanicalName() {
            return mechanicalName;
        }

        public String getMechanicalNum() {
            return mechanicalNum;
        }

        public String getMechanicalType() {
            return mechanicalType;
        }

        public void setMechanicDes(String mechanicDes) {
            this.mechanicDes = mechanicDes;
        }

        public void setMechanicalName(String mechanicalName) {
            this.mechanicalName = mechanicalName;
        }

        public void setMechanicalNum(String mechanicalNum) {
            this.mechanicalNum = mechanicalNum;
        }

        public void setMechanicalType(String mechanicalType) {
            this.mechanicalType = mechanicalType;
        }
    }


}
