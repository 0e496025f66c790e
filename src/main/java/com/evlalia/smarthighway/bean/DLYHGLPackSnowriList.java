/*
 * Returns the group list for a pack as a code, data and message envelope whose UserData.list holds
 * PackRemovalForm entries. PackRemovalForm is also the element type of DLYHGLPackSnowDetail's
 * list, so a field change here alters the serialized shape of both beans.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户管理模块
 * 活动记录-除雪组 详情
 */
public class DLYHGLPackSnowriList implements Serializable {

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

        private List<PackRemovalForm> list;

        public List<PackRemovalForm> getList() {
            return list;
        }

        public void setList(List<PackRemovalForm> list) {
            this.list = list;
        }
    }

    /**
     * Inner class with no serialVersionUID: each instance needs an enclosing DLYHGLPackSnowriList,
     * and its serialization id follows from its members.
     */
    public class PackRemovalForm implements Serializable{


        private String companyName;
        private String groupId;
        private String groupName;
        /**
         * removalState and removalStateName are stored independently; no code here derives one
         * from the other or keeps them consistent.
         */
        private String removalState;
        private String removalStateName;
        /**
         * Primitive int that defaults to 0 when never set.
         */
        private int rrrtype;

        public String getCompanyName() {
            return companyName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getRemovalState() {
            return removalState;
        }

        public String getRemovalStateName() {
            return removalStateName;
        }

        public int getRrrtype() {
            return rrrtype;
        }

        /**
         * Reads snowRemovalId, which is declared at the end of the class; field order has no
         * effect on access or on its initial null.
         */
        public String getSnowRemovalId() {
            return snowRemovalId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setRemovalState(String removalState) {
            this.removalState = removalState;
        }

        public void setRemovalStateName(String removalStateName) {
            this.removalStateName = removalStateName;
        }

        public void setRrrtype(int rrrtype) {
            this.rrrtype = rrrtype;
        }

        public void setSnowRemovalId(String snowRemovalId) {
            this.snowRemovalId = snowRemovalId;
        }

        private String snowRemovalId;
    }
}
