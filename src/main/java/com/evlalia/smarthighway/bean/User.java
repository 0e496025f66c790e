/*
 * Holds the reply of a user-information call in three nested levels. The outer object carries a
 * numeric code, a message and a UserData payload. UserData carries a BaseUserForm plus a few
 * identifiers and a picture list, and BaseUserForm carries the account's profile, organisation and
 * role fields. Every type is a plain holder whose getters return exactly what the setters stored,
 * with no validation, conversion or derived values. UserData and BaseUserForm are non-static inner
 * classes, so each instance is tied to an enclosing User.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "处理用户信息接口"返回数据
 *
 */
public class User implements Serializable
{

    /**
     * Primitive, so it reads 0 until setCode runs, and an absent code cannot be told apart from an
     * explicit 0; this class attaches no meaning to any particular value.
     */
    private int code;
    /**
     * Null until setData is called, so code that reads getData().getBaseUserForm() or
     * getData().getPicList() must check this level first or get a NullPointerException.
     */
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

    /**
     * Non-static inner class, so it can only be created through an existing User, for example
     * user.new UserData(). Java serialization writes that enclosing User along with it.
     */
    public class UserData implements Serializable
    {

        /**
         * Null until set, unlike the list fields inside BaseUserForm, so callers reaching into the
         * profile need a null check at this level as well.
         */
        private BaseUserForm baseUserForm;
        private String constructPlanCode;
        private String diseCode;
        private String matTSnowRemovalId;
        /**
         * Has no default list, so getPicList returns null until setPicList is called. The
         * reference is stored and returned as is, so changes made through it are seen by every
         * holder of the same list.
         */
        private List<String> picList;

        public BaseUserForm getBaseUserForm() {
            return baseUserForm;
        }

        public String getConstructPlanCode() {
            return constructPlanCode;
        }

        public String getDiseCode() {
            return diseCode;
        }

        public String getMatTSnowRemovalId() {
            return matTSnowRemovalId;
        }

        public List<String> getPicList() {
            return picList;
        }

        public void setBaseUserForm(BaseUserForm baseUserForm) {
            this.baseUserForm = baseUserForm;
        }

        public void setConstructPlanCode(String constructPlanCode) {
            this.constructPlanCode = constructPlanCode;
        }

        public void setDiseCode(String diseCode) {
            this.diseCode = diseCode;
        }

        public void setMatTSnowRemovalId(String matTSnowRemovalId) {
            this.matTSnowRemovalId = matTSnowRemovalId;
        }

        public void setPicList(List<String> picList) {
            this.picList = picList;
        }
    }

    /**
     * Also a non-static inner class of User, so it has the same construction and serialization tie
     * to an enclosing User as UserData.
     */
    public class BaseUserForm implements Serializable
    {
        /**
         * Fixes the serialization stream version. Serialized BaseUserForm data stays readable
         * after compatible field changes as long as this value stays 1.
         */
        private static final long serialVersionUID = 1L;

        private String address;
        /**
         * administrator, enabled and male are primitive ints, so a value that was never set reads
         * as 0. This class maps none of these numbers to a meaning.
         */
        private int administrator;
        private String birthday;
        private String checkAuthority;
        private String cname;
        private String companyId;
        private String companyName;
        private String createDate;
        private String defaultDeptId;
        private String deptId;
        private String dutyId;
        private String email;

        private int enabled;
        private String ename;
        /**
         * Boxed Long, so unlike sysTime it is null when never set. Unboxing it into a long without
         * a check throws NullPointerException.
         */
        private Long gpsInterval;
        private String inspectTeamId;
        private String maintainAuthority;
        private int male;
        private String mobile;
        /**
         * password and salt are stored and returned exactly as given; this class does no hashing,
         * masking or other transformation of them.
         */
        private String password;
        private String roleId;
        private String roleName;
        private String salt;
        private String staffName;
        private String status;
        private String subCompanyId;
        /**
         * Backs both getSysTime/setSysTime and getSystime/setSystime. It is primitive, so it reads
         * 0 until one of the two setters runs.
         */
        private long sysTime;
        private String thirdUser;
        private String userCode;
        private String username;

        public String getAddress() {
            return address;
        }

        public int getAdministrator() {
            return administrator;
        }

        /**
         * Reads the areaList field declared at the end of the class. That field starts as an empty
         * ArrayList, so this returns a non-null list unless setAreaList was given null.
         */
        public List<MatTBaseTaskAreaForm> getAreaList() {
            return areaList;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCheckAuthority() {
            return checkAuthority;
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

        public String getDefaultDeptId() {
            return defaultDeptId;
        }

        public String getDeptId() {
            return deptId;
        }

        /**
         * Follows the same pattern as getAreaList: an empty list on a fresh object, and null only
         * after setDeptNameList(null).
         */
        public List<String> getDeptNameList() {
            return deptNameList;
        }

        public String getDutyId() {
            return dutyId;
        }

        public String getEmail() {
            return email;
        }

        public int getEnabled() {
            return enabled;
        }

        public String getEname() {
            return ename;
        }

        public Long getGpsInterval() {
            return gpsInterval;
        }

        public String getInspectTeamId() {
            return inspectTeamId;
        }

        public String getMaintainAuthority() {
            return maintainAuthority;
        }

        public int getMale() {
            return male;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getSalt() {
            return salt;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getStatus() {
            return status;
        }

        public String getSubCompanyId() {
            return subCompanyId;
        }

        public long getSysTime() {
            return sysTime;
        }

        /**
         * Second spelling of getSysTime. Both read the one sysTime field, so setSysTime(42)
         * followed by getSystime() returns 42.
         */
        public long getSystime() {
            return sysTime;
        }

        public String getThirdUser() {
            return thirdUser;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getUsername() {
            return username;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAdministrator(int administrator) {
            this.administrator = administrator;
        }

        /**
         * Replaces the default empty list with the caller's own reference rather than a copy.
         * Passing null makes getAreaList return null afterwards.
         */
        public void setAreaList(List<MatTBaseTaskAreaForm> areaList) {
            this.areaList = areaList;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCheckAuthority(String checkAuthority) {
            this.checkAuthority = checkAuthority;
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

        public void setDefaultDeptId(String defaultDeptId) {
            this.defaultDeptId = defaultDeptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptNameList(List<String> deptNameList) {
            this.deptNameList = deptNameList;
        }

        public void setDutyId(String dutyId) {
            this.dutyId = dutyId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public void setGpsInterval(Long gpsInterval) {
            this.gpsInterval = gpsInterval;
        }

        public void setInspectTeamId(String inspectTeamId) {
            this.inspectTeamId = inspectTeamId;
        }

        public void setMaintainAuthority(String maintainAuthority) {
            this.maintainAuthority = maintainAuthority;
        }

        public void setMale(int male) {
            this.male = male;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubCompanyId(String subCompanyId) {
            this.subCompanyId = subCompanyId;
        }

        public void setSysTime(long sysTime) {
            this.sysTime = sysTime;
        }

        /**
         * Writes the same field as setSysTime, so whichever setter runs last decides the value.
         * For example, setSysTime(10) then setSystime(20) leaves getSysTime() at 20.
         */
        public void setSystime(long sysTime) {
            this.sysTime = sysTime;
        }

        public void setThirdUser(String thirdUser) {
            this.thirdUser = thirdUser;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public void setUsername(String username) {
            this.username = username;
        }
        /**
         * These lists are created empty whenever a BaseUserForm is constructed, so their getters
         * return empty lists rather than null on a fresh object. Their position below the methods
         * does not change that.
         */
        private List<MatTBaseTaskAreaForm> areaList = new ArrayList<MatTBaseTaskAreaForm>();
        private List<String> deptNameList = new ArrayList<String>();
        private List<Map<String, String>> roleList = new ArrayList<Map<String, String>>();

    }
}
