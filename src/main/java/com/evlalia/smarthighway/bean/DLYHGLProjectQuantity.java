/*
 * Holds the data of a daily project quantity exchange as plain values with no logic of its own.
 * The envelope has an int code, a message and a UserData whose detailList carries
 * ProjectQuantityForm rows, alongside four small payload types: U_PROJECT_QUANTITY_ADD,
 * U_PROJECT_QUANTITY_MOD, U_PROJECT_QUANTITY_DEL and U_PROJECT_QUANTITY_REVIEW. Every nested type
 * is a non-static inner class, so each instance is tied to an enclosing DLYHGLProjectQuantity
 * object and is built with outer.new Name(). Data moves only through getters and setters that
 * store and return field references unchanged, so nothing is validated, copied or converted, and
 * callers must cope with null strings, null Double values and a null list.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response carrying the list of daily project quantity details.
 */
public class DLYHGLProjectQuantity implements Serializable{

    /**
     * Primitive int, so an envelope whose code was never set reads as 0 rather than null; nothing
     * in this class gives any code value a meaning.
     */
    private int code;
    /**
     * Null until setData is called; getData hands back this same UserData, so changes made through
     * it show in this object.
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
     * Besides detailList it holds a hidden reference to its enclosing DLYHGLProjectQuantity, and
     * since both implement Serializable, Java serialization of a UserData also writes that outer
     * object.
     */
    public class UserData implements Serializable {
        private List<ProjectQuantityForm> detailList;

        /**
         * Returns the stored list itself, not a copy, and null when setDetailList was never
         * called, so callers should check for null before iterating; adding or removing rows
         * through the result changes this UserData.
         */
        public List<ProjectQuantityForm> getDetailList() {
            return detailList;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here too; null and empty lists are stored as given.
         */
        public void setDetailList(List<ProjectQuantityForm> detailList) {
            this.detailList = detailList;
        }

    }

    /**
     * Payload for adding a quantity entry.
     */
    public class U_PROJECT_QUANTITY_ADD implements Serializable {
        /**
         * With mayQuanNum and detailCode these are the three values this payload carries; all are
         * strings and none is checked for null or empty.
         */
        private String matRecCode;
        /**
         * Held as a String here and in U_PROJECT_QUANTITY_MOD, while ProjectQuantityForm keeps
         * mayQuanNum as a Double, so copying between them needs a conversion such as
         * Double.valueOf, which throws NumberFormatException on text that is not a number.
         */
        private String mayQuanNum;

        public String getDetailCode() {
            return detailCode;
        }

        public void setDetailCode(String detailCode) {
            this.detailCode = detailCode;
        }

        /**
         * Declared after its accessors; field position inside a Java class does not change how
         * getDetailCode and setDetailCode reach it.
         */
        private String detailCode;

        public String getMatRecCode() {
            return matRecCode;
        }

        public void setMatRecCode(String matRecCode) {
            this.matRecCode = matRecCode;
        }

        public String getMayQuanNum() {
            return mayQuanNum;
        }

        public void setMayQuanNum(String mayQuanNum) {
            this.mayQuanNum = mayQuanNum;
        }
    }

    /**
     * Payload for modifying the requested quantity of an entry.
     */
    public class U_PROJECT_QUANTITY_MOD implements Serializable{
        /**
         * Identifies the entry to change; this payload, like DEL and REVIEW, refers to an entry by
         * this id, whereas U_PROJECT_QUANTITY_ADD carries detailCode and matRecCode instead.
         */
        private String matDaylyQuanDetailId;

        public String getMatDaylyQuanDetailId() {
            return matDaylyQuanDetailId;
        }

        public void setMatDaylyQuanDetailId(String matDaylyQuanDetailId) {
            this.matDaylyQuanDetailId = matDaylyQuanDetailId;
        }

        public String getMayQuanNum() {
            return mayQuanNum;
        }

        public void setMayQuanNum(String mayQuanNum) {
            this.mayQuanNum = mayQuanNum;
        }

        /**
         * A String as in U_PROJECT_QUANTITY_ADD, so the requested amount passes through as typed
         * text with no numeric check.
         */
        private String mayQuanNum;

    }

    /**
     * Payload for deleting an entry.
     */
    public class U_PROJECT_QUANTITY_DEL implements Serializable{
        /**
         * The id is the single value this payload carries; nothing else about the entry travels
         * with it.
         */
        private String matDaylyQuanDetailId;

        public String getMatDaylyQuanDetailId() {
            return matDaylyQuanDetailId;
        }

        public void setMatDaylyQuanDetailId(String matDaylyQuanDetailId) {
            this.matDaylyQuanDetailId = matDaylyQuanDetailId;
        }
    }

    /**
     * Payload for reviewing an entry with its actual quantity.
     */
    public class U_PROJECT_QUANTITY_REVIEW implements Serializable{

        private String matDaylyQuanDetailId;
        /**
         * Boxed Double, so it can be null; unboxing it, for example double n =
         * review.getFacQuanNum(), throws NullPointerException when unset.
         */
        private Double facQuanNum;

        public Double getFacQuanNum() {
            return facQuanNum;
        }

        public void setFacQuanNum(Double facQuanNum) {
            this.facQuanNum = facQuanNum;
        }

        public String getMatDaylyQuanDetailId() {
            return matDaylyQuanDetailId;
        }

        public void setMatDaylyQuanDetailId(String matDaylyQuanDetailId) {
            this.matDaylyQuanDetailId = matDaylyQuanDetailId;
        }
    }
    /**
     * One row of detailList: a flat holder of codes, party codes, item data, audit fields and the
     * requested and actual quantities, with no logic between them, so values such as itemNumLeft
     * are stored as received and never recomputed here.
     */
    public class ProjectQuantityForm implements Serializable {

        private String matDaylyQuanDetailId;
        private String quanListCode;
        private String detailItemId;
        private String secondPartyCode;
        /**
         * Every numeric field of this class is a boxed Double and may be null, so for instance
         * itemNum * itemPrice throws NullPointerException on unboxing when itemPrice was never
         * set.
         */
        private Double itemUnitPrice;
        private String itemIsRoot;
        /**
         * Dates are kept as raw strings; no parsing or format check happens in this class.
         */
        private String createDate;
        private String createUserCode;
        private String updateDate;
        private String updateUserCode;
        private String flgDel;
        /**
         * extend1 to extend10 are ten untyped string slots with plain accessors; this class gives
         * them no meaning.
         */
        private String extend1;
        private String extend2;
        private String extend3;
        private String extend4;
        private String extend5;
        private String extend6;
        private String extend7;
        private String extend8;
        private String extend9;
        private String extend10;
        private String detailCode;
        private String conDetailId;
        private String matRecCode;
        private String itemCode;
        private String itemName;
        private String itemUnit;
        private Double itemLevel;
        private Double itemNum;
        private String itemCodeDesc;
        private String itemParentId;
        private String firstPartyCode;
        private Double itemPrice;
        private Double itemNumFreq;
        private Double itemPricePay;
        private Double itemNumChe;
        private Double itemNumLeft;
        private Double itemNumFreqLeft;
        private Double facQuanNum;
        /**
         * Double here but String in U_PROJECT_QUANTITY_ADD and U_PROJECT_QUANTITY_MOD, so the same
         * quantity changes type when it moves between a row and those payloads.
         */
        private Double mayQuanNum;
        private String createUser;
        /**
         * Primitive boolean, so it starts false; its accessors isLoadedChild and setLoadedChild
         * follow bean naming for a property called loadedChild, which differs from the field name,
         * so tools mapping by field name and tools mapping by accessor see different keys.
         */
        private boolean isLoadedChild;

        public String getMatDaylyQuanDetailId() {
            return matDaylyQuanDetailId;
        }

        public void setMatDaylyQuanDetailId(String matDaylyQuanDetailId) {
            this.matDaylyQuanDetailId = matDaylyQuanDetailId;
        }

        public String getQuanListCode() {
            return quanListCode;
        }

        public void setQuanListCode(String quanListCode) {
            this.quanListCode = quanListCode;
        }

        public String getDetailItemId() {
            return detailItemId;
        }

        public void setDetailItemId(String detailItemId) {
            this.detailItemId = detailItemId;
        }

        public String getSecondPartyCode() {
            return secondPartyCode;
        }

        public void setSecondPartyCode(String secondPartyCode) {
            this.secondPartyCode = secondPartyCode;
        }

        public Double getItemUnitPrice() {
            return itemUnitPrice;
        }

        public void setItemUnitPrice(Double itemUnitPrice) {
            this.itemUnitPrice = itemUnitPrice;
        }

        public String getItemIsRoot() {
            return itemIsRoot;
        }

        public void setItemIsRoot(String itemIsRoot) {
            this.itemIsRoot = itemIsRoot;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        /**
         * createUser and createUserCode are separate strings set independently; neither is derived
         * from the other.
         */
        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }

        public String getFlgDel() {
            return flgDel;
        }

        public void setFlgDel(String flgDel) {
            this.flgDel = flgDel;
        }

        public String getExtend1() {
            return extend1;
        }

        public void setExtend1(String extend1) {
            this.extend1 = extend1;
        }

        public String getExtend2() {
            return extend2;
        }

        public void setExtend2(String extend2) {
            this.extend2 = extend2;
        }

        public String getExtend3() {
            return extend3;
        }

        public void setExtend3(String extend3) {
            this.extend3 = extend3;
        }

        public String getExtend4() {
            return extend4;
        }

        public void setExtend4(String extend4) {
            this.extend4 = extend4;
        }

        public String getExtend5() {
            return extend5;
        }

        public void setExtend5(String extend5) {
            this.extend5 = extend5;
        }

        public String getExtend6() {
            return extend6;
        }

        public void setExtend6(String extend6) {
            this.extend6 = extend6;
        }

        public String getExtend7() {
            return extend7;
        }

        public void setExtend7(String extend7) {
            this.extend7 = extend7;
        }

        public String getExtend8() {
            return extend8;
        }

        public void setExtend8(String extend8) {
            this.extend8 = extend8;
        }

        public String getExtend9() {
            return extend9;
        }

        public void setExtend9(String extend9) {
            this.extend9 = extend9;
        }

        public String getExtend10() {
            return extend10;
        }

        public void setExtend10(String extend10) {
            this.extend10 = extend10;
        }

        public String getDetailCode() {
            return detailCode;
        }

        public void setDetailCode(String detailCode) {
            this.detailCode = detailCode;
        }

        public String getConDetailId() {
            return conDetailId;
        }

        public void setConDetailId(String conDetailId) {
            this.conDetailId = conDetailId;
        }

        public String getMatRecCode() {
            return matRecCode;
        }

        public void setMatRecCode(String matRecCode) {
            this.matRecCode = matRecCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemUnit() {
            return itemUnit;
        }

        public void setItemUnit(String itemUnit) {
            this.itemUnit = itemUnit;
        }

        public Double getItemLevel() {
            return itemLevel;
        }

        public void setItemLevel(Double itemLevel) {
            this.itemLevel = itemLevel;
        }

        public Double getItemNum() {
            return itemNum;
        }

        public void setItemNum(Double itemNum) {
            this.itemNum = itemNum;
        }

        public String getItemCodeDesc() {
            return itemCodeDesc;
        }

        public void setItemCodeDesc(String itemCodeDesc) {
            this.itemCodeDesc = itemCodeDesc;
        }

        public String getItemParentId() {
            return itemParentId;
        }

        public void setItemParentId(String itemParentId) {
            this.itemParentId = itemParentId;
        }

        public String getFirstPartyCode() {
            return firstPartyCode;
        }

        public void setFirstPartyCode(String firstPartyCode) {
            this.firstPartyCode = firstPartyCode;
        }

        public Double getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(Double itemPrice) {
            this.itemPrice = itemPrice;
        }

        public Double getItemNumFreq() {
            return itemNumFreq;
        }

        public void setItemNumFreq(Double itemNumFreq) {
            this.itemNumFreq = itemNumFreq;
        }

        public Double getItemPricePay() {
            return itemPricePay;
        }

        public void setItemPricePay(Double itemPricePay) {
            this.itemPricePay = itemPricePay;
        }

        public Double getItemNumChe() {
            return itemNumChe;
        }

        public void setItemNumChe(Double itemNumChe) {
            this.itemNumChe = itemNumChe;
        }

        public Double getItemNumLeft() {
            return itemNumLeft;
        }

        public void setItemNumLeft(Double itemNumLeft) {
            this.itemNumLeft = itemNumLeft;
        }

        public Double getItemNumFreqLeft() {
            return itemNumFreqLeft;
        }

        public void setItemNumFreqLeft(Double itemNumFreqLeft) {
            this.itemNumFreqLeft = itemNumFreqLeft;
        }

        public Double getFacQuanNum() {
            return facQuanNum;
        }

        public void setFacQuanNum(Double facQuanNum) {
            this.facQuanNum = facQuanNum;
        }

        public Double getMayQuanNum() {
            return mayQuanNum;
        }

        public void setMayQuanNum(Double mayQuanNum) {
            this.mayQuanNum = mayQuanNum;
        }


        public boolean isLoadedChild() {
            return isLoadedChild;
        }

        /**
         * The parameter is named loadedChild, so the bare field name isLoadedChild does not clash
         * with it and needs no this. qualifier.
         */
        public void setLoadedChild(boolean loadedChild) {
            isLoadedChild = loadedChild;
        }
    }
}
