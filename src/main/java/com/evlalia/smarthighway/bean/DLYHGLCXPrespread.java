/*
 * Models a response envelope whose data holds a single PreSpringFinishedForm, reached through
 * getList/setList. The form repeats every String field of DLYHGLCXProcess.PreSpringInfoForm and
 * adds an end value plus numeric totals and counts. The two are separate types, so a value of one
 * cannot be passed where the other is expected. The nested types are inner classes that need an
 * enclosing DLYHGLCXPrespread instance.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

public class DLYHGLCXPrespread implements Serializable {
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
        private PreSpringFinishedForm list = null;

        public PreSpringFinishedForm getList() {
            return list;
        }

        public void setList(PreSpringFinishedForm list) {
            this.list = list;
        }
    }

    public class PreSpringFinishedForm implements Serializable {
        /**
         * The short text fields fhy, gtrxj, qyssbj, ytrxj and zxsbj are stored and returned
         * unchanged, and nothing here interprets them.
         */
        private String fhy;
        private String gtrxj;
        private Double mecWorkNum;
        private String preProRemark ;
        /**
         * Start and end are strings, and no ordering between them is checked.
         */
        private String preSprEnd;
        private String preSprId;
        /**
         * The two snowmelt totals are Float while the other numbers are Double. Combining them in
         * arithmetic widens the Float to double, but the value keeps only float precision, about 7
         * significant digits against about 15.
         */
        private Float preSprLSnowmeltTotal;
        /**
         * All numeric fields are boxed and read null when absent, and unboxing a null one throws
         * NullPointerException.
         */
        private Double preSprNum;
        private Float preSprSSnowmeltTotal;
        private Double preSprSaltTotal ;
        private String preSprStart;
        private String progress;
        private String qyssbj;
        private String ytrxj ;
        private String zxsbj;

        public String getFhy() {
            return fhy;
        }

        public String getGtrxj() {
            return gtrxj;
        }

        public Double getMecWorkNum() {
            return mecWorkNum;
        }

        public String getPreProRemark() {
            return preProRemark;
        }

        public String getPreSprEnd() {
            return preSprEnd;
        }

        public String getPreSprId() {
            return preSprId;
        }

        public Float getPreSprLSnowmeltTotal() {
            return preSprLSnowmeltTotal;
        }

        public Double getPreSprNum() {
            return preSprNum;
        }

        public Float getPreSprSSnowmeltTotal() {
            return preSprSSnowmeltTotal;
        }

        public Double getPreSprSaltTotal() {
            return preSprSaltTotal;
        }

        public String getPreSprStart() {
            return preSprStart;
        }

        public String getProgress() {
            return progress;
        }

        public String getQyssbj() {
            return qyssbj;
        }

        public String getYtrxj() {
            return ytrxj;
        }

        public String getZxsbj() {
            return zxsbj;
        }

        public void setFhy(String fhy) {
            this.fhy = fhy;
        }

        public void setGtrxj(String gtrxj) {
            this.gtrxj = gtrxj;
        }

        public void setMecWorkNum(Double mecWorkNum) {
            this.mecWorkNum = mecWorkNum;
        }

        public void setPreProRemark(String preProRemark) {
            this.preProRemark = preProRemark;
        }

        public void setPreSprEnd(String preSprEnd) {
            this.preSprEnd = preSprEnd;
        }

        public void setPreSprId(String preSprId) {
            this.preSprId = preSprId;
        }

        public void setPreSprLSnowmeltTotal(Float preSprLSnowmeltTotal) {
            this.preSprLSnowmeltTotal = preSprLSnowmeltTotal;
        }

        public void setPreSprNum(Double preSprNum) {
            this.preSprNum = preSprNum;
        }

        public void setPreSprSSnowmeltTotal(Float preSprSSnowmeltTotal) {
            this.preSprSSnowmeltTotal = preSprSSnowmeltTotal;
        }

        public void setPreSprSaltTotal(Double preSprSaltTotal) {
            this.preSprSaltTotal = preSprSaltTotal;
        }

        public void setPreSprStart(String preSprStart) {
            this.preSprStart = preSprStart;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setQyssbj(String qyssbj) {
            this.qyssbj = qyssbj;
        }

        public void setYtrxj(String ytrxj) {
            this.ytrxj = ytrxj;
        }

        public void setZxsbj(String zxsbj) {
            this.zxsbj = zxsbj;
        }
    }


}
