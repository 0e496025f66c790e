/*
 * Holds one pack info record in the shared code, data and message envelope, where UserData.list is
 * a single SnowremovalPackInfoForm and not a list. That form keeps two lists of
 * DLYHGLCXMechProcess.HrListCommonForm entries alongside a few scalar fields. All of them are
 * exposed through unchecked getters and setters.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  用户管理模块
 *  活动记录单个作业 实体
 */
public class DLYHGLPackSnowRIInfo implements Serializable {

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

        private SnowremovalPackInfoForm list;

        public SnowremovalPackInfoForm getList() {
            return list;
        }

        public void setList(SnowremovalPackInfoForm list) {
            this.list = list;
        }
    }

    public class SnowremovalPackInfoForm implements Serializable{


        private String companyName;
        /**
         * Boxed Integer, unlike the int fields in the sibling beans, so an unset value is null and
         * unboxing it into an int throws NullPointerException.
         */
        private Integer mecRoundNum;
        private String snowInfo;
        private String snowfallStopTime;

        /**
         * Package-private rather than private, so classes in this package can read or replace it
         * without the setter. It starts as an empty list, so a fresh form never returns null from
         * the getter.
         */
        List<DLYHGLCXMechProcess.HrListCommonForm> preSprInfoList = new ArrayList<DLYHGLCXMechProcess.HrListCommonForm>();

        /**
         * Same initial empty list and package-private access as preSprInfoList; the two lists are
         * separate objects and nothing copies entries between them.
         */
        List<DLYHGLCXMechProcess.HrListCommonForm> afSprInfoList = new ArrayList<>();

        public List<DLYHGLCXMechProcess.HrListCommonForm> getAfSprInfoList() {
            return afSprInfoList;
        }

        public String getCompanyName() {
            return companyName;
        }

        public Integer getMecRoundNum() {
            return mecRoundNum;
        }

        public List<DLYHGLCXMechProcess.HrListCommonForm> getPreSprInfoList() {
            return preSprInfoList;
        }

        public String getSnowInfo() {
            return snowInfo;
        }

        public String getSnowfallStopTime() {
            return snowfallStopTime;
        }

        public void setAfSprInfoList(List<DLYHGLCXMechProcess.HrListCommonForm> afSprInfoList) {
            this.afSprInfoList = afSprInfoList;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setMecRoundNum(Integer mecRoundNum) {
            this.mecRoundNum = mecRoundNum;
        }

        public void setPreSprInfoList(List<DLYHGLCXMechProcess.HrListCommonForm> preSprInfoList) {
            this.preSprInfoList = preSprInfoList;
        }

        public void setSnowInfo(String snowInfo) {
            this.snowInfo = snowInfo;
        }

        public void setSnowfallStopTime(String snowfallStopTime) {
            this.snowfallStopTime = snowfallStopTime;
        }
    }
}
