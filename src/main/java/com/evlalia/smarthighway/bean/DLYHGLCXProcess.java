/*
 * Models a response envelope whose data holds one PreSpringInfoForm, reached through
 * getList/setList. The form is made up only of String fields: an id, a start, progress, a remark
 * and five short text fields. Values pass through the accessors unchanged. Both nested types are
 * inner classes bound to an enclosing DLYHGLCXProcess, so creating one needs outer.new UserData()
 * or outer.new PreSpringInfoForm().
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

public class DLYHGLCXProcess implements Serializable {
    /**
     * Primitive, so it reads 0 until setCode runs.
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
         * Null until setList is called, so getData().getList() can yield null even when data is
         * present.
         */
        private PreSpringInfoForm list = null;

        public PreSpringInfoForm getList() {
            return list;
        }

        public void setList(PreSpringInfoForm list) {
            this.list = list;
        }
    }

    public class PreSpringInfoForm implements Serializable {
        /**
         * Every field is a String, so no field here can fail on unboxing, but any of them may
         * still be null when unset.
         */
        private String fhy;
        private String gtrxj;
        private String preProRemark ;
        private String preSprId;
        /**
         * Held as text, and nothing here parses or validates it.
         */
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

        public String getPreProRemark() {
            return preProRemark;
        }

        public String getPreSprId() {
            return preSprId;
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

        public void setPreProRemark(String preProRemark) {
            this.preProRemark = preProRemark;
        }

        public void setPreSprId(String preSprId) {
            this.preSprId = preSprId;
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
