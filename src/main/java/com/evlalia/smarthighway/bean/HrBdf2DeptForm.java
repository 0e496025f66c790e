/*
 * Stores one department record as mutable Strings: id, companyId, name, level, description, five
 * extension columns, creation date and a delete flag. No method validates or converts anything.
 * Dates and the delete flag are kept as raw text, so their formats are set by whoever fills them.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 * 机构表
 */
public class HrBdf2DeptForm implements Serializable {
	
	/**
	 * The explicit version 1L fixes the serialization identity, so streams written before a
	 * compatible field change still read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id ;        // uuid key
	/**
	 * Unlike DeptList.HrDeptForm this record has no parentId; companyId is its only link to
	 * another record.
	 */
	private String companyId ;
	private String name ;        // 机构名称
	private String level ;        // 级别
	private String desc ;        // 机构描述
	private String extendCol1 ;        // 存储机构主管信息
	private String extendCol2 ;        // 预留
	private String extendCol3 ;        // 预留
	private String extendCol4 ;        // 预留
	private String extendCol5 ;        // 预留
	private String createDate ;        // 创建时间
	/**
	 * A String, not a boolean, so any marker text is accepted as is; callers must compare it with
	 * equals and handle null.
	 */
	private String delFlag ;        // 删除标识位
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getExtendCol1() {
		return extendCol1;
	}
	public void setExtendCol1(String extendCol1) {
		this.extendCol1 = extendCol1;
	}
	public String getExtendCol2() {
		return extendCol2;
	}
	public void setExtendCol2(String extendCol2) {
		this.extendCol2 = extendCol2;
	}
	public String getExtendCol3() {
		return extendCol3;
	}
	public void setExtendCol3(String extendCol3) {
		this.extendCol3 = extendCol3;
	}
	public String getExtendCol4() {
		return extendCol4;
	}
	public void setExtendCol4(String extendCol4) {
		this.extendCol4 = extendCol4;
	}
	public String getExtendCol5() {
		return extendCol5;
	}
	public void setExtendCol5(String extendCol5) {
		this.extendCol5 = extendCol5;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public String getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
}
