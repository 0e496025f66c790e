/*
 * Holds one organization record read from JSON by Gson, with every field filled from the key named
 * in its @SerializedName. The serialized strings, not the field names, must match the JSON keys
 * exactly: renaming a field leaves the mapping intact, but editing a string does not. No getter
 * replaces null, so any of them can return null when a key is absent or null. Fields typed Object
 * take whatever Gson builds for the value, such as a String, a Double for numbers, a Map or a
 * List.
 */
package com.dalvonix.expressway.users.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Organization extends BaseOrg {
    /**
     * Integer, so Gson's parse fails with JsonSyntaxException if this key holds a non-integral
     * value such as 1.5 or text.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("adress")
    @Expose
    private Object adress;
    @SerializedName("attri1")
    @Expose
    private Object attri1;
    @SerializedName("attri2")
    @Expose
    private Object attri2;
    @SerializedName("attri3")
    @Expose
    private Object attri3;
    @SerializedName("attri4")
    @Expose
    private Object attri4;
    @SerializedName("attri5")
    @Expose
    private Object attri5;
    @SerializedName("attri6")
    @Expose
    private Object attri6;
    @SerializedName("code")
    @Expose
    private Object code;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    /**
     * Object here, while OrgManager declares create_uid as Integer, so a numeric value arrives
     * here as a Double.
     */
    @SerializedName("create_uid")
    @Expose
    private Object createUid;
    /**
     * A String here, while OrgManager types del_flg as Object, so the two classes accept different
     * JSON shapes for the same key.
     */
    @SerializedName("del_flg")
    @Expose
    private String delFlg;
    @SerializedName("distict_id")
    @Expose
    private String distictId;
    @SerializedName("fax")
    @Expose
    private Object fax;
    /**
     * A boxed Integer: unboxing it to int when the key is missing throws NullPointerException.
     */
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("notes")
    @Expose
    private Object notes;
    @SerializedName("order_no")
    @Expose
    private Object orderNo;
    @SerializedName("org_code")
    @Expose
    private String orgCode;
    @SerializedName("phone1")
    @Expose
    private String phone1;
    /**
     * Object, unlike phone1 and phone3, so a numeric JSON phone2 comes back as a Double and is
     * never trimmed.
     */
    @SerializedName("phone2")
    @Expose
    private Object phone2;
    @SerializedName("phone3")
    @Expose
    private String phone3;
    @SerializedName("phone_night")
    @Expose
    private Object phoneNight;
    @SerializedName("post_code")
    @Expose
    private Object postCode;
    @SerializedName("remark")
    @Expose
    private Object remark;
    @SerializedName("short_name")
    @Expose
    private String shortName;
    @SerializedName("sup_res_org_id")
    @Expose
    private Integer supResOrgId;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("update_uid")
    @Expose
    private Object updateUid;


    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getAdress() {
        return adress;
    }

    public void setAdress(Object adress) {
        this.adress = adress;
    }

    public Object getAttri1() {
        return attri1;
    }

    public void setAttri1(Object attri1) {
        this.attri1 = attri1;
    }

    public Object getAttri2() {
        return attri2;
    }

    public void setAttri2(Object attri2) {
        this.attri2 = attri2;
    }

    public Object getAttri3() {
        return attri3;
    }

    public void setAttri3(Object attri3) {
        this.attri3 = attri3;
    }

    public Object getAttri4() {
        return attri4;
    }

    public void setAttri4(Object attri4) {
        this.attri4 = attri4;
    }

    public Object getAttri5() {
        return attri5;
    }

    public void setAttri5(Object attri5) {
        this.attri5 = attri5;
    }

    public Object getAttri6() {
        return attri6;
    }

    public void setAttri6(Object attri6) {
        this.attri6 = attri6;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Object getCreateUid() {
        return createUid;
    }

    public void setCreateUid(Object createUid) {
        this.createUid = createUid;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public String getDistictId() {
        return distictId;
    }

    public void setDistictId(String distictId) {
        this.distictId = distictId;
    }

    public Object getFax() {
        return fax;
    }

    public void setFax(Object fax) {
        this.fax = fax;
    }

    /**
     * No default is supplied, so callers must handle null themselves.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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

    public Object getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Object orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    /**
     * Callers need a type check or toString before treating the result as text.
     */
    public Object getPhone2() {
        return phone2;
    }

    public void setPhone2(Object phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public Object getPhoneNight() {
        return phoneNight;
    }

    public void setPhoneNight(Object phoneNight) {
        this.phoneNight = phoneNight;
    }

    public Object getPostCode() {
        return postCode;
    }

    public void setPostCode(Object postCode) {
        this.postCode = postCode;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Null when the key is absent, the same as every other Integer getter here.
     */
    public Integer getSupResOrgId() {
        return supResOrgId;
    }

    public void setSupResOrgId(Integer supResOrgId) {
        this.supResOrgId = supResOrgId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Object, like createUid, so the runtime type depends on the JSON value.
     */
    public Object getUpdateUid() {
        return updateUid;
    }

    public void setUpdateUid(Object updateUid) {
        this.updateUid = updateUid;
    }
}
