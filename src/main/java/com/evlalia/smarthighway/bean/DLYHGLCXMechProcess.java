/*
 * Models a response envelope whose data holds a single ProgressInfoForm rather than a collection,
 * even though its accessors are named getList/setList. The form records round start and end text,
 * a total, a count, progress and remark strings, and a step id. It also holds two lists of
 * HrListCommonForm entries, each entry being a code, a name, a numeric amount and a unit. All
 * three nested types are inner classes, so each needs an enclosing DLYHGLCXMechProcess instance
 * and is serialized with it.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DLYHGLCXMechProcess implements Serializable {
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
         * A single object, which is null until setList is called.
         */
        private ProgressInfoForm list = null;

        public ProgressInfoForm getList() {
            return list;
        }

        public void setList(ProgressInfoForm list) {
            this.list = list;
        }
    }

    public class ProgressInfoForm implements Serializable {
        /**
         * Round start and end are strings, and nothing here parses them or checks that start comes
         * before end.
         */
        private String mecRoundEnd ;
        private String mecRoundStart;
        /**
         * Boxed totals: mecToal and snowRealAmount read null when not supplied.
         */
        private Double mecToal;
        /**
         * num here is a String, while HrListCommonForm.num is a Double, and the two fields are
         * unrelated.
         */
        private String num;
        private String progress;
        private String remark;
        private Double snowRealAmount;
        /**
         * These two lists have package-private access, unlike the other fields, and start as empty
         * lists with zero initial capacity, so the first add grows the backing array. Either
         * setter can replace its list with null.
         */
        List<HrListCommonForm> marMarList = new ArrayList<>(0);
        List<HrListCommonForm> mecMarList = new ArrayList<>(0);
        private String stepId;

        public List<HrListCommonForm> getMarMarList() {
            return marMarList;
        }

        public List<HrListCommonForm> getMecMarList() {
            return mecMarList;
        }

        public String getMecRoundEnd() {
            return mecRoundEnd;
        }

        public String getMecRoundStart() {
            return mecRoundStart;
        }

        public Double getMecToal() {
            return mecToal;
        }

        public String getNum() {
            return num;
        }

        public String getProgress() {
            return progress;
        }

        public String getRemark() {
            return remark;
        }

        public Double getSnowRealAmount() {
            return snowRealAmount;
        }

        public String getStepId() {
            return stepId;
        }

        public void setMarMarList(List<HrListCommonForm> marMarList) {
            this.marMarList = marMarList;
        }

        public void setMecMarList(List<HrListCommonForm> mecMarList) {
            this.mecMarList = mecMarList;
        }

        public void setMecRoundEnd(String mecRoundEnd) {
            this.mecRoundEnd = mecRoundEnd;
        }

        public void setMecRoundStart(String mecRoundStart) {
            this.mecRoundStart = mecRoundStart;
        }

        public void setMecToal(Double mecToal) {
            this.mecToal = mecToal;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSnowRealAmount(Double snowRealAmount) {
            this.snowRealAmount = snowRealAmount;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }
    }

    public class HrListCommonForm implements Serializable {
        private String code;
        private String name;
        /**
         * A numeric amount paired with the unit string. The class never converts between units, so
         * a sum over several entries is only meaningful when their units match.
         */
        private Double num;
        private String unit;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public Double getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(Double num) {
            this.num = num;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }


}
