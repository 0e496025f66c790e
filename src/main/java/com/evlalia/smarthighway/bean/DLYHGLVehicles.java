/*
 * Holds a message, an int code and a UserData wrapper whose users list carries MatTBaseVehicleForm
 * entries of three String fields. Unlike the other wrappers, the list accessors here are getUsers
 * and setUsers, not getList and setList.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DLYHGLVehicles implements Serializable {

    private UserData data;
    private String message;
    private int code;

    public UserData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public class UserData implements Serializable {
        private List<MatTBaseVehicleForm> users;

        /**
         * Returns the stored list itself, or null if setUsers was never called.
         */
        public List<MatTBaseVehicleForm> getUsers() {
            return users;
        }

        public void setUsers(List<MatTBaseVehicleForm> users) {
            this.users = users;
        }
    }

    public class MatTBaseVehicleForm implements Serializable{
        /**
         * Fixing the identifier at 1L keeps it stable when fields change, unlike the enclosing
         * classes, whose computed identifier shifts with every structural edit.
         */
        private static final long serialVersionUID = 1L;
        private String matBaseVehicleId;
        private String sysOrgComCode;
        private String vehicleCode;

        public String getMatBaseVehicleId() {
            return matBaseVehicleId;
        }

        public void setMatBaseVehicleId(String matBaseVehicleId) {
            this.matBaseVehicleId = matBaseVehicleId;
        }

        public String getSysOrgComCode() {
            return sysOrgComCode;
        }

        public void setSysOrgComCode(String sysOrgComCode) {
            this.sysOrgComCode = sysOrgComCode;
        }

        public String getVehicleCode() {
            return vehicleCode;
        }

        public void setVehicleCode(String vehicleCode) {
            this.vehicleCode = vehicleCode;
        }
    }
}
