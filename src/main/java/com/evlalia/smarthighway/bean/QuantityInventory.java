/*
 * Holds a quantity-inventory reply: code and message plus a data wrapper whose detailList holds
 * MatTPrjContractDetailItemForm rows. Each row describes one contract detail item with codes and
 * names, several Double quantity and price figures, a parent id and level for a tree, party codes,
 * audit strings and ten free string extensions. The QuantityInventory. prefix used throughout
 * names the same nested classes as the bare names would. Both nested types are non-static inner
 * classes, so they need an enclosing QuantityInventory to be created and carry it when serialized.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工程量清单
 */

public class QuantityInventory implements Serializable {
    private String message;

    /**
     * Primitive int, so 0 when never set.
     */
    private int code;

    /**
     * Null until setData is called.
     */
    private QuantityInventory.UserData data;

    public int getCode() {
        return this.code;
    }

    public QuantityInventory.UserData getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(QuantityInventory.UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class; create it from an existing reply, as in inventory.new UserData().
     */
    public class UserData implements Serializable {

        /**条目明细集合*/
        private List<QuantityInventory.MatTPrjContractDetailItemForm> detailList;

        /**
         * Returns null until setDetailList is called; unlike the road lists of the inspection
         * beans, this list has no empty default.
         */
        public List<QuantityInventory.MatTPrjContractDetailItemForm> getDetailList() {
            return detailList;
        }

        /**
         * Stores the caller's list reference, not a copy.
         */
        public void setDetailList(List<QuantityInventory.MatTPrjContractDetailItemForm> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * Non-static inner class, so every item holds a reference to its enclosing QuantityInventory.
     */
    public class MatTPrjContractDetailItemForm implements Serializable {
        /**
         * Although this UID is fixed, serializing an item also writes its enclosing
         * QuantityInventory, which has no explicit UID, so that outer class's shape still affects
         * whether stored items read back.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 条目编码
         */
        private String itemCode;
        /**
         * 条目名称
         */
        private String itemName;
        /**
         * 工程量
         */
        private Double itemNum;
        /**
         * 车辆工程量
         */
        private Double itemNumChe;
        /**
         * 剩余工程量
         */
        private Double itemNumLeft;

        /**
         * 录入模块剩余工程量
         */
        private Double itemNumFreqLeft;

        /**
         * 条目单位
         */
        private String itemUnit;

        /**
         * 单价
         */
        private Double itemPrice;
        /**
         * 单价
         */
        private Double itemUnitPrice;
        /**
         * 支付工程量单价
         */
        private Double itemPricePay;
        /**
         * 详细成本科目编码
         */
        private String detailItemId;

        /**
         * 合同明细Id
         */
        private String conDetailId;

        /**
         * 能否允许执行
         */
        private String itemIsRoot;

        /**
         * 条目树级别
         */
        private Double itemLevel;

        /**
         * 条目编辑录入模块
         */
        private Double itemNumFreq;

        /**
         * 条目父Id
         */
        private String itemParentId;

        /**
         * 删除标志
         */
        private String flgDel;

        /**
         * 甲方编码
         */
        private String firstPartyCode;

        /**
         * 乙方编码
         */
        private String secondPartyCode;

        /**
         * 创建人Code
         */
        private String createUserCode;

        /**
         * 创建日期
         */
        private String createDate;

        /**
         * 更新人Code
         */
        private String updateUserCode;

        /**
         * 更新日期
         */
        private String updateDate;

        /**
         * 成本条目编码描述
         */
        private String itemCodeDesc;

        /**
         * 扩展字段1
         */
        private String extend1;

        /**
         * 扩展字段2
         */
        private String extend2;

        /**
         * 扩展字段3
         */
        private String extend3;

        /**
         * 扩展字段4
         */
        private String extend4;

        /**
         * 扩展字段5
         */
        private String extend5;

        /**
         * 扩展字段6
         */
        private String extend6;

        /**
         * 扩展字段7
         */
        private String extend7;

        /**
         * 扩展字段8
         */
        private String extend8;

        /**
         * 扩展字段9
         */
        private String extend9;

        /**
         * 扩展字段10
         */
        private String extend10;

        /**
         * Every getter returns the stored value unchanged, so any field never set reads back as
         * null.
         */
        public String getConDetailId() {
            return conDetailId;
        }

        /**
         * Dates here are named createDate and updateDate, while the other beans use createTime and
         * updateTime; all are plain strings with no format imposed.
         */
        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public String getDetailItemId() {
            return detailItemId;
        }

        /**
         * The ten extension fields carry no meaning in this class; their getters are sorted by
         * name, so getExtend10 sits between getExtend1 and getExtend2.
         */
        public String getExtend1() {
            return extend1;
        }

        public String getExtend10() {
            return extend10;
        }

        public String getExtend2() {
            return extend2;
        }

        public String getExtend3() {
            return extend3;
        }

        public String getExtend4() {
            return extend4;
        }

        public String getExtend5() {
            return extend5;
        }

        public String getExtend6() {
            return extend6;
        }

        public String getExtend7() {
            return extend7;
        }

        public String getExtend8() {
            return extend8;
        }

        public String getExtend9() {
            return extend9;
        }

        public String getFirstPartyCode() {
            return firstPartyCode;
        }

        /**
         * Named flgDel here but delFlg in the event and plan forms, so code copying values between
         * beans must use each class's own name.
         */
        public String getFlgDel() {
            return flgDel;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemCodeDesc() {
            return itemCodeDesc;
        }

        /**
         * Held as a String, not a boolean; nothing here limits which values it may take.
         */
        public String getItemIsRoot() {
            return itemIsRoot;
        }

        /**
         * Boxed Double: for a stored 2.0, getItemLevel() == 2 unboxes and is true, but
         * getItemLevel().equals(2) is false because 2 boxes to an Integer; null must be checked
         * before either.
         */
        public Double getItemLevel() {
            return itemLevel;
        }

        public String getItemName() {
            return itemName;
        }

        /**
         * Boxed Double that is null when absent; unboxing null throws NullPointerException.
         */
        public Double getItemNum() {
            return itemNum;
        }

        public Double getItemNumChe() {
            return itemNumChe;
        }

        public Double getItemNumFreq() {
            return itemNumFreq;
        }

        public Double getItemNumFreqLeft() {
            return itemNumFreqLeft;
        }

        /**
         * Nothing here derives this from itemNum or any other quantity; the remaining amount is
         * whatever was stored.
         */
        public Double getItemNumLeft() {
            return itemNumLeft;
        }

        /**
         * A plain string; nothing here resolves it to another row, so building the item tree falls
         * to the caller.
         */
        public String getItemParentId() {
            return itemParentId;
        }

        /**
         * Kept apart from itemUnitPrice and itemPricePay; no total such as itemNum times itemPrice
         * is computed here.
         */
        public Double getItemPrice() {
            return itemPrice;
        }

        public Double getItemPricePay() {
            return itemPricePay;
        }

        public String getItemUnit() {
            return itemUnit;
        }

        public Double getItemUnitPrice() {
            return itemUnitPrice;
        }

        public String getSecondPartyCode() {
            return secondPartyCode;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUserCode() {
            return updateUserCode;
        }

        public void setConDetailId(String conDetailId) {
            this.conDetailId = conDetailId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public void setDetailItemId(String detailItemId) {
            this.detailItemId = detailItemId;
        }

        public void setExtend1(String extend1) {
            this.extend1 = extend1;
        }

        public void setExtend10(String extend10) {
            this.extend10 = extend10;
        }

        public void setExtend2(String extend2) {
            this.extend2 = extend2;
        }

        public void setExtend3(String extend3) {
            this.extend3 = extend3;
        }

        public void setExtend4(String extend4) {
            this.extend4 = extend4;
        }

        public void setExtend5(String extend5) {
            this.extend5 = extend5;
        }

        public void setExtend6(String extend6) {
            this.extend6 = extend6;
        }

        public void setExtend7(String extend7) {
            this.extend7 = extend7;
        }

        public void setExtend8(String extend8) {
            this.extend8 = extend8;
        }

        public void setExtend9(String extend9) {
            this.extend9 = extend9;
        }

        public void setFirstPartyCode(String firstPartyCode) {
            this.firstPartyCode = firstPartyCode;
        }

        public void setFlgDel(String flgDel) {
            this.flgDel = flgDel;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemCodeDesc(String itemCodeDesc) {
            this.itemCodeDesc = itemCodeDesc;
        }

        public void setItemIsRoot(String itemIsRoot) {
            this.itemIsRoot = itemIsRoot;
        }

        public void setItemLevel(Double itemLevel) {
            this.itemLevel = itemLevel;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        /**
         * Accepts null, which then reads back from getItemNum; zero and negative quantities are
         * not rejected.
         */
        public void setItemNum(Double itemNum) {
            this.itemNum = itemNum;
        }

        public void setItemNumChe(Double itemNumChe) {
            this.itemNumChe = itemNumChe;
        }

        public void setItemNumFreq(Double itemNumFreq) {
            this.itemNumFreq = itemNumFreq;
        }

        public void setItemNumFreqLeft(Double itemNumFreqLeft) {
            this.itemNumFreqLeft = itemNumFreqLeft;
        }

        public void setItemNumLeft(Double itemNumLeft) {
            this.itemNumLeft = itemNumLeft;
        }

        public void setItemParentId(String itemParentId) {
            this.itemParentId = itemParentId;
        }

        /**
         * Stores any value, including null or a negative price, without checks.
         */
        public void setItemPrice(Double itemPrice) {
            this.itemPrice = itemPrice;
        }

        public void setItemPricePay(Double itemPricePay) {
            this.itemPricePay = itemPricePay;
        }

        public void setItemUnit(String itemUnit) {
            this.itemUnit = itemUnit;
        }

        public void setItemUnitPrice(Double itemUnitPrice) {
            this.itemUnitPrice = itemUnitPrice;
        }

        public void setSecondPartyCode(String secondPartyCode) {
            this.secondPartyCode = secondPartyCode;
        }

        /**
         * Stored as the raw string given; no date parsing happens here.
         */
        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUserCode(String updateUserCode) {
            this.updateUserCode = updateUserCode;
        }
    }
}
