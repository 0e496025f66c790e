/*
 * Holds one department-and-staff response as plain mutable data: a numeric status code, a message,
 * and a UserData payload that carries three lists of department and staff records. Every nested
 * type is a non-static inner class, so each instance is tied to an enclosing DeptList and must be
 * created through one, for example response.new HrDeptForm(). No method validates, copies or
 * derives anything. Getters return the stored reference, so a caller that edits a returned list
 * edits the one held here. Unset fields stay null, or 0 for the code.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DeptList implements Serializable {

	/**
	 * Stored as a primitive int, so a code that was never set reads as 0 rather than null; nothing
	 * here decides which values mean success.
	 */
	private int code;
	private String message;
	/**
	 * Stays null until setData is called, so readers must check it before reaching any of the
	 * lists.
	 */
	private UserData data;
	
	/**
	 * Because it is an inner class, each UserData holds a hidden reference to its DeptList, and
	 * serializing it also writes that outer object. That works because DeptList is itself
	 * Serializable.
	 */
	public class UserData implements Serializable{
		
		/**
		 * deptList and deptPath share the HrDeptForm element type; nothing here orders either list
		 * or checks that the two relate to each other.
		 */
		private List<HrDeptForm> deptList;
		private List<HrDeptForm> deptPath;
		/**
		 * The field name starts with a capital letter, so code that binds by field name sees
		 * StaffList, while bean-property access through getStaffList and setStaffList sees
		 * staffList. Renaming either side changes the name that kind of access sees.
		 */
		private List<HrSafTBaseStaffForm> StaffList;
		
		public List<HrSafTBaseStaffForm> getStaffList() {
			return StaffList;
		}
		/**
		 * Assigns without this. because the parameter differs from the field only in the case of
		 * its first letter, so the two names do not clash.
		 */
		public void setStaffList(List<HrSafTBaseStaffForm> staffList) {
			StaffList = staffList;
		}
		public List<HrDeptForm> getDeptPath() {
			return deptPath;
		}
		public void setDeptPath(List<HrDeptForm> deptPath) {
			this.deptPath = deptPath;
		}
		public List<HrDeptForm> getDeptList() {
			return deptList;
		}
		public void setDeptList(List<HrDeptForm> deptList) {
			this.deptList = deptList;
		}
	}
	
	/**
	 * Every field is a String, dates included, so no date or number format is parsed or checked
	 * and any text is kept exactly as given.
	 */
	public class HrSafTBaseStaffForm implements Serializable{
	
		/**
		 * Fixing the version at 1L keeps this class's serialization identity stable across
		 * compatible field changes; DeptList and UserData declare none, so theirs is computed from
		 * their structure.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * The only field without an inline comment; like the rest it is a String with no format or
		 * emptiness check.
		 */
		private String matBaseStaffId;
		private String username;        // 用户名
		private String sysOrgCode;        // 机构系统编号
		private String sysOrgComCode;        // 组织编码
		private String position;        // 岗位
		private String staffSex;        // 性别
		private String staffBirth;        // 出生日期
		private String jobDate;        // 正式工作起始日期
		private String posDate;        // 本岗位起始日期
		private String nowPosDate;        // 本岗位执行日期
		private String nowPost;        // 本岗位任命方式
		private String mainInfo;        // 职工基本信息表主表ID
		private String userInfo;        // 职工用户信息表主表ID
		private String staffCode;        // 职工编号
		private String staffName;        // 姓名
		private String staffFlg;        // 身份证号
		private String emailTel;        // 公司邮箱
		private String mobileTel;        // 移动办公电话
		private String foxTel;        // 固定电话
		private String mobileInterTel;        // 无线集群电话
		private String yearExam;        // 考试年度
		private String fulltimeEduCol;        // 全日制学历（大学）
		private String fulltimeEduBac;        // 全日制学历（中学）
		private String partTimeEduCol;        // 非全日制学历（大学）
		private String partTimeEduBac;        // 非全日制学历（中学）
		private String mobileOfficeTel;        // 办公电话
		private String delFlg;        // 是否删除
		private String createUserCode;        // 创建人
		private String createDate;        // 创建时间
		private String updateUserCode;        // 更新人
		private String updateDate;        // 更新时间
		public String getMatBaseStaffId() {
			return matBaseStaffId;
		}
		public void setMatBaseStaffId(String matBaseStaffId) {
			this.matBaseStaffId = matBaseStaffId;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getSysOrgCode() {
			return sysOrgCode;
		}
		public void setSysOrgCode(String sysOrgCode) {
			this.sysOrgCode = sysOrgCode;
		}
		public String getSysOrgComCode() {
			return sysOrgComCode;
		}
		public void setSysOrgComCode(String sysOrgComCode) {
			this.sysOrgComCode = sysOrgComCode;
		}
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public String getStaffSex() {
			return staffSex;
		}
		public void setStaffSex(String staffSex) {
			this.staffSex = staffSex;
		}
		public String getStaffBirth() {
			return staffBirth;
		}
		public void setStaffBirth(String staffBirth) {
			this.staffBirth = staffBirth;
		}
		public String getJobDate() {
			return jobDate;
		}
		public void setJobDate(String jobDate) {
			this.jobDate = jobDate;
		}
		public String getPosDate() {
			return posDate;
		}
		public void setPosDate(String posDate) {
			this.posDate = posDate;
		}
		public String getNowPosDate() {
			return nowPosDate;
		}
		public void setNowPosDate(String nowPosDate) {
			this.nowPosDate = nowPosDate;
		}
		public String getNowPost() {
			return nowPost;
		}
		public void setNowPost(String nowPost) {
			this.nowPost = nowPost;
		}
		public String getMainInfo() {
			return mainInfo;
		}
		public void setMainInfo(String mainInfo) {
			this.mainInfo = mainInfo;
		}
		public String getUserInfo() {
			return userInfo;
		}
		public void setUserInfo(String userInfo) {
			this.userInfo = userInfo;
		}
		public String getStaffCode() {
			return staffCode;
		}
		public void setStaffCode(String staffCode) {
			this.staffCode = staffCode;
		}
		public String getStaffName() {
			return staffName;
		}
		public void setStaffName(String staffName) {
			this.staffName = staffName;
		}
		public String getStaffFlg() {
			return staffFlg;
		}
		public void setStaffFlg(String staffFlg) {
			this.staffFlg = staffFlg;
		}
		public String getEmailTel() {
			return emailTel;
		}
		public void setEmailTel(String emailTel) {
			this.emailTel = emailTel;
		}
		public String getMobileTel() {
			return mobileTel;
		}
		public void setMobileTel(String mobileTel) {
			this.mobileTel = mobileTel;
		}
		public String getFoxTel() {
			return foxTel;
		}
		public void setFoxTel(String foxTel) {
			this.foxTel = foxTel;
		}
		public String getMobileInterTel() {
			return mobileInterTel;
		}
		public void setMobileInterTel(String mobileInterTel) {
			this.mobileInterTel = mobileInterTel;
		}
		public String getYearExam() {
			return yearExam;
		}
		public void setYearExam(String yearExam) {
			this.yearExam = yearExam;
		}
		public String getFulltimeEduCol() {
			return fulltimeEduCol;
		}
		public void setFulltimeEduCol(String fulltimeEduCol) {
			this.fulltimeEduCol = fulltimeEduCol;
		}
		public String getFulltimeEduBac() {
			return fulltimeEduBac;
		}
		public void setFulltimeEduBac(String fulltimeEduBac) {
			this.fulltimeEduBac = fulltimeEduBac;
		}
		public String getPartTimeEduCol() {
			return partTimeEduCol;
		}
		public void setPartTimeEduCol(String partTimeEduCol) {
			this.partTimeEduCol = partTimeEduCol;
		}
		public String getPartTimeEduBac() {
			return partTimeEduBac;
		}
		public void setPartTimeEduBac(String partTimeEduBac) {
			this.partTimeEduBac = partTimeEduBac;
		}
		public String getMobileOfficeTel() {
			return mobileOfficeTel;
		}
		public void setMobileOfficeTel(String mobileOfficeTel) {
			this.mobileOfficeTel = mobileOfficeTel;
		}
		public String getDelFlg() {
			return delFlg;
		}
		public void setDelFlg(String delFlg) {
			this.delFlg = delFlg;
		}
		public String getCreateUserCode() {
			return createUserCode;
		}
		public void setCreateUserCode(String createUserCode) {
			this.createUserCode = createUserCode;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getUpdateUserCode() {
			return updateUserCode;
		}
		public void setUpdateUserCode(String updateUserCode) {
			this.updateUserCode = updateUserCode;
		}
		public String getUpdateDate() {
			return updateDate;
		}
		public void setUpdateDate(String updateDate) {
			this.updateDate = updateDate;
		}
		
		
		
	}
	
	
	/**
	 * Holds a parentId string but no reference to another record and no child list, so linking
	 * records to each other is left to whoever reads them; nothing here resolves or checks
	 * parentId against any id.
	 */
	public class HrDeptForm implements Serializable {

		
		/**
		 * Same fixed version as HrSafTBaseStaffForm, so adding or removing fields does not change
		 * the identity that serialization compares.
		 */
		private static final long serialVersionUID = 1L;
		
		private String id ;        // uuid key
		private String parentId ;
		private String name ;        // 机构名称
		private String level ;        // 级别
		private String desc ;        // 机构描述
		
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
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
		
		
		
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored UserData or null; no empty default is ever created here.
	 */
	public UserData getData() {
		return data;
	}

	public void setData(UserData data) {
		this.data = data;
	}

}
