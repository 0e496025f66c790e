/*
 * Carries a response envelope of code, message and data, where data wraps a list of user records.
 * Each HrUserForm holds contact details, company and department names, flags and account fields.
 * All of them are set and read through plain accessors with no checks or conversions. UserData and
 * HrUserForm are inner classes, so each needs an enclosing ContactsUserList instance to exist and
 * is serialized together with it.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsUserList implements Serializable {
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
         * Null until setUser is called, so an envelope with no user list yields null rather than
         * an empty list.
         */
        private List<HrUserForm> user = null;

        public List<HrUserForm> getUser() {
            return user;
        }

        public void setUser(List<HrUserForm> user) {
            this.user = user;
        }
    }

    public class HrUserForm implements Serializable {
        private  String address;
        /**
         * The Long flags administrator, enabled and male are boxed, so an absent value reads as
         * null and must be checked before unboxing.
         */
        private  Long administrator;
        /**
         * Birthday and createDate are kept as raw strings, and no date parsing or format check
         * happens here.
         */
        private  String birthday;
        private  String  cname;
        private  String  companyId;
        private  String  companyName;
        private  String  createDate;
        private  String  deptName;
        private  String email;
        private  Long enabled;
        private  String ename;
        /**
         * Both flags are primitive and default to false, and the explicit false on isHead gives
         * the same result as leaving it out.
         */
        private  boolean isFav;
        private  boolean isHead=false;
        private  Long male;
        private  String  mobile;
        private  String  password;
        private  String  pinyin;
        private  String  salt;
        private  String username;
        /**
         * Unlike the other collections in these beans, this one starts as an empty list.
         * getDeptNameList() therefore returns a usable list until setDeptNameList replaces it,
         * possibly with null.
         */
        private  List<String> deptNameList = new ArrayList<>();


        public String getAddress() {
            return address;
        }

        public Long getAdministrator() {
            return administrator;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCname() {
            return cname;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDeptName() {
            return deptName;
        }

        public List<String> getDeptNameList() {
            return deptNameList;
        }

        public String getEmail() {
            return email;
        }

        public Long getEnabled() {
            return enabled;
        }

        public String getEname() {
            return ename;
        }

        /**
         * Named getIsFav/setIsFav, so bean-style tools see a property called isFav. The
         * isHead/setHead pair below maps to a property called head instead, and renaming either
         * pair changes that property name.
         */
        public boolean getIsFav() {
            return isFav;
        }

        public Long getMale() {
            return male;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getSalt() {
            return salt;
        }

        public String getUsername() {
            return username;
        }

        public boolean isHead() {
            return isHead;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAdministrator(Long administrator) {
            this.administrator = administrator;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDeptNameList(List<String> deptNameList) {
            this.deptNameList = deptNameList;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnabled(Long enabled) {
            this.enabled = enabled;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        /**
         * Assigns without this. because the parameter is named head, not isHead, so nothing is
         * shadowed.
         */
        public void setHead(boolean head) {
            isHead = head;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public void setMale(Long male) {
            this.male = male;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }


}
