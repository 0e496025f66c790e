/*
 * Holds one member record read from JSON by Gson, with @SerializedName mapping each snake_case key
 * onto a field. selFlag and sortLetters carry no annotations and are local state that the JSON
 * never fills. Several phone getters turn null into "" and strip spaces, and some of them also
 * write "" back into the field. getContractPhone picks a first number by priority, and
 * getContractPhone2 picks a different second one.
 */
package com.dalvonix.expressway.users.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrgManager extends BaseOrg {
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("create_uid")
    @Expose
    private Integer createUid;
    /**
     * Fields typed Object take whatever Gson builds, such as a String, a Double for any JSON
     * number, or null.
     */
    @SerializedName("data_order")
    @Expose
    private Object dataOrder;
    @SerializedName("del_flg")
    @Expose
    private Object delFlg;
    @SerializedName("emer_manager_flg")
    @Expose
    private String emerManagerFlg;
    @SerializedName("fax")
    @Expose
    private Object fax;
    @SerializedName("flag")
    @Expose
    private String flag;
    @SerializedName("headship")
    @Expose
    private String headship;
    @SerializedName("mail")
    @Expose
    private Object mail;
    @SerializedName("main_manager_flg")
    @Expose
    private String mainManagerFlg;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("notes")
    @Expose
    private Object notes;
    @SerializedName("org_code")
    @Expose
    private String orgCode;
    @SerializedName("orgname")
    @Expose
    private String orgname;
    @SerializedName("phone1")
    @Expose
    private String phone1;
    @SerializedName("phone2")
    @Expose
    private String phone2;
    @SerializedName("phone800")
    @Expose
    private String phone800;
    @SerializedName("phone_night")
    @Expose
    private Object phoneNight;
    @SerializedName("emergency_mobile")
    @Expose
    private String emergency_mobile;
    @SerializedName("remark")
    @Expose
    private Object remark;
    @SerializedName("res_address_id")
    @Expose
    private Integer resAddressId;
    @SerializedName("res_org_id")
    @Expose
    private Integer resOrgId;
    @SerializedName("res_org_member_id")
    @Expose
    private Integer resOrgMemberId;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("update_uid")
    @Expose
    private Integer updateUid;
    /**
     * Typed Object, so UsersMainActivity compares it through toString; a numeric JSON uuid of 5
     * becomes the Double 5.0, whose string is "5.0".
     */
    @SerializedName("uuid")
    @Expose
    private Object uuid;

    private String selFlag;
    /**
     * Returns "0" when unset but does not store it, so the field itself stays null.
     */
    public String getSelFlag() {
        if (selFlag==null)
            return "0";
        return selFlag;
    }

    public void setSelFlag(String selFlag) {
        this.selFlag = selFlag;
    }

    private String sortLetters;  // 显示数据拼音的首字母

    /**
     * On null, stores "" so the field is non-null afterwards; unlike getMobile, it does not trim.
     */
    public String getEmergency_mobile() {
        if(emergency_mobile==null)
            emergency_mobile="";
        return emergency_mobile;
    }

    public void setEmergency_mobile(String emergency_mobile) {
        this.emergency_mobile = emergency_mobile;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Priority is emergency_mobile, mobile, phone1, then phone800; phone2 is never used. If
     * emergency is blank, mobile is "A" and phone1 is "B", the result is "A"; if all four are
     * blank, it returns "". The getters never return null, so trim is always safe here.
     */
    public String getContractPhone(){
        if(!getEmergency_mobile().trim().equalsIgnoreCase("")){
            return getEmergency_mobile();
        }else if(!getMobile().trim().equalsIgnoreCase("")){
            return getMobile();
        }else if(!getPhone1().trim().equalsIgnoreCase("")){
            return getPhone1();
        }else if(!getPhone800().trim().equalsIgnoreCase("")){
            return getPhone800();
        }
        return "";
    }

    /**
     * Returns the first non-blank number that differs case-insensitively from getContractPhone's
     * result, checking emergency_mobile, mobile, phone2, phone1, then phone800. With emergency
     * blank, mobile "A", phone1 "A" and phone800 "B", the primary is "A", and both mobile and
     * phone1 are skipped as equal, so the result is "B". It gives "" when only one distinct number
     * exists.
     */
    public String getContractPhone2(){
        String ret="";
        ret=getContractPhone();
        if(!getEmergency_mobile().trim().equalsIgnoreCase("") && !getEmergency_mobile().equalsIgnoreCase(ret)){
            return getEmergency_mobile();
        }else if(!getMobile().trim().equalsIgnoreCase("") && !getMobile().equalsIgnoreCase(ret)){
            return getMobile();
        }else if(!getPhone2().trim().equalsIgnoreCase("") && !getPhone2().equalsIgnoreCase(ret)){
            return getPhone2();
        }else if(!getPhone1().trim().equalsIgnoreCase("") && !getPhone1().equalsIgnoreCase(ret)){
            return getPhone1();
        }else if(!getPhone800().trim().equalsIgnoreCase("") && !getPhone800().equalsIgnoreCase(ret)){
            return getPhone800();
        }
        return "";
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Integer getCreateUid() {
        return createUid;
    }

    public void setCreateUid(Integer createUid) {
        this.createUid = createUid;
    }

    /**
     * Stores the String "0" on null, so afterwards the field holds either that String or whatever
     * Gson produced.
     */
    public Object getDataOrder() {
        if(dataOrder==null)
            dataOrder="0";
        return dataOrder;
    }

    public void setDataOrder(Object dataOrder) {
        this.dataOrder = dataOrder;
    }

    public Object getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(Object delFlg) {
        this.delFlg = delFlg;
    }

    public String getEmerManagerFlg() {
        return emerManagerFlg;
    }

    public void setEmerManagerFlg(String emerManagerFlg) {
        this.emerManagerFlg = emerManagerFlg;
    }

    public Object getFax() {
        return fax;
    }

    public void setFax(Object fax) {
        this.fax = fax;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHeadship() {
        return headship;
    }

    public void setHeadship(String headship) {
        this.headship = headship;
    }

    public Object getMail() {
        return mail;
    }

    public void setMail(Object mail) {
        this.mail = mail;
    }

    public String getMainManagerFlg() {
        return mainManagerFlg;
    }

    public void setMainManagerFlg(String mainManagerFlg) {
        this.mainManagerFlg = mainManagerFlg;
    }

    /**
     * String.trim removes only characters up to U+0020, so the ideographic space U+3000 is removed
     * separately, anywhere in the value. The stored field keeps the raw text.
     */
    public String getMobile() {
        if(mobile==null){
            mobile="";
            return "";
        }
        return mobile.trim().replaceAll("\u3000", "");
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getNotes() {
        return notes;
    }

    public void setNotes(Object notes) {
        this.notes = notes;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * Same normalization as getMobile, including storing "" on null.
     */
    public String getPhone1() {
        if(phone1==null){
            phone1="";
            return "";
        }
        return phone1.trim().replaceAll("\u3000", "");
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    /**
     * Returns "" on null without storing it, unlike getPhone1.
     */
    public String getPhone2() {
        if(phone2==null)
            return "";
        return phone2.trim().replaceAll("\u3000", "");
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    /**
     * Like getPhone2, it normalizes without ever writing back.
     */
    public String getPhone800() {
        if(phone800==null)
            return "";
        return phone800.trim().replaceAll("\u3000", "");
    }

    public void setPhone800(String phone800) {
        this.phone800 = phone800;
    }

    public Object getPhoneNight() {
        return phoneNight;
    }

    public void setPhoneNight(Object phoneNight) {
        this.phoneNight = phoneNight;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Integer getResAddressId() {
        return resAddressId;
    }

    public void setResAddressId(Integer resAddressId) {
        this.resAddressId = resAddressId;
    }

    public Integer getResOrgId() {
        return resOrgId;
    }

    public void setResOrgId(Integer resOrgId) {
        this.resOrgId = resOrgId;
    }

    public Integer getResOrgMemberId() {
        return resOrgMemberId;
    }

    public void setResOrgMemberId(Integer resOrgMemberId) {
        this.resOrgMemberId = resOrgMemberId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getUpdateUid() {
        return updateUid;
    }

    public void setUpdateUid(Integer updateUid) {
        this.updateUid = updateUid;
    }

    /**
     * May be null; the selection code in UsersMainActivity calls toString on it without a check.
     */
    public Object getUuid() {
        return uuid;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }
}
