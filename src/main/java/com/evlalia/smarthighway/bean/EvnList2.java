/*
 * Holds a list response of inspection command records: a status code, a message, and a UserData
 * payload wrapping a list of HrEmpEvnInspectCmdForm. That element type is an inner class declared
 * here. It is separate from the top-level HrEmpEvnInspectCmdForm with the same name and fields, so
 * a value of one cannot be assigned to the other without copying field by field. Being non-static,
 * the inner types need an EvnList2 instance to be created and keep a reference to it.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvnList2 implements Serializable {

	private int code;
	private String message;
	private UserData data;
	
	public class UserData implements Serializable{
		/**
		 * Null until setList is called; nothing here substitutes an empty list.
		 */
		private List<HrEmpEvnInspectCmdForm> list;

		public List<HrEmpEvnInspectCmdForm> getList() {
			return list;
		}

		public void setList(List<HrEmpEvnInspectCmdForm> list) {
			this.list = list;
		}
		
	}
	
	/**
	 * Implements Serializable, unlike the top-level class of the same name, and serializing it
	 * also writes the enclosing EvnList2 through the hidden outer reference.
	 */
	public class HrEmpEvnInspectCmdForm implements Serializable{
		
		private String cmdId;
		private String evnId;        // 计划明细主键
		private String planId;        // 巡查计划主键
		private String cmdUid;        // 指派人
		private String cmdDate;        // 指派时间
		private String recvUid;        // 接单人
		private String cmdOrReport;        // 命令模式
		/**
		 * A boxed Long while the other user ids here are Strings, so it can be null. It must be
		 * compared with equals, since == compares references and fails for values outside the
		 * small cached range.
		 */
		private Long repUid;        // 上报人
		private String repName;        // 上报人姓名
		private String repPartion;        // 上报人部门
		private String repTel;        // 上报人手机
		private String disId;        // 事件or隐患（字典编号）
		private String cmdDesc;        // 指派描述
		private String cmdStatus;        // 处理状态（undo处理未完成/doing处理中/done处理完成/stop中止）
		private String recvDate;        // 接单时间
		private String repContent;        // 上报内容
		private String repDate;        // 上报时间
		private String createUcode;        // 创建人

		public String getCmdId() {
			return cmdId;
		}
		public void setCmdId(String cmdId) {
			this.cmdId = cmdId;
		}
		public String getEvnId() {
			return evnId;
		}
		public void setEvnId(String evnId) {
			this.evnId = evnId;
		}
		public String getPlanId() {
			return planId;
		}
		public void setPlanId(String planId) {
			this.planId = planId;
		}
		public String getCmdUid() {
			return cmdUid;
		}
		public void setCmdUid(String cmdUid) {
			this.cmdUid = cmdUid;
		}
		public String getCmdDate() {
			return cmdDate;
		}
		public void setCmdDate(String cmdDate) {
			this.cmdDate = cmdDate;
		}
		public String getRecvUid() {
			return recvUid;
		}
		public void setRecvUid(String recvUid) {
			this.recvUid = recvUid;
		}
		public String getCmdOrReport() {
			return cmdOrReport;
		}
		public void setCmdOrReport(String cmdOrReport) {
			this.cmdOrReport = cmdOrReport;
		}
		public Long getRepUid() {
			return repUid;
		}
		public void setRepUid(Long repUid) {
			this.repUid = repUid;
		}
		public String getRepName() {
			return repName;
		}
		public void setRepName(String repName) {
			this.repName = repName;
		}
		public String getRepPartion() {
			return repPartion;
		}
		public void setRepPartion(String repPartion) {
			this.repPartion = repPartion;
		}
		public String getRepTel() {
			return repTel;
		}
		public void setRepTel(String repTel) {
			this.repTel = repTel;
		}
		public String getDisId() {
			return disId;
		}
		public void setDisId(String disId) {
			this.disId = disId;
		}
		public String getCmdDesc() {
			return cmdDesc;
		}
		public void setCmdDesc(String cmdDesc) {
			this.cmdDesc = cmdDesc;
		}
		public String getCmdStatus() {
			return cmdStatus;
		}
		public void setCmdStatus(String cmdStatus) {
			this.cmdStatus = cmdStatus;
		}
		public String getRecvDate() {
			return recvDate;
		}
		public void setRecvDate(String recvDate) {
			this.recvDate = recvDate;
		}
		public String getRepContent() {
			return repContent;
		}
		public void setRepContent(String repContent) {
			this.repContent = repContent;
		}
		public String getRepDate() {
			return repDate;
		}
		public void setRepDate(String repDate) {
			this.repDate = repDate;
		}
		public String getCreateUcode() {
			return createUcode;
		}
		public void setCreateUcode(String createUcode) {
			this.createUcode = createUcode;
		}
		
		
		/**
		 * Starts as an empty ArrayList, so a fresh record returns a non-null, modifiable list;
		 * setStrImageList replaces that list and accepts null.
		 */
		private List<String> strImageList = new ArrayList<String>();

		/**
		 * Returns the held list, not a copy, so adding to it changes this record's list.
		 */
		public List<String> getStrImageList() {
			return strImageList;
		}
		public void setStrImageList(List<String> strImageList) {
			this.strImageList = strImageList;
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

	public UserData getData() {
		return data;
	}

	public void setData(UserData data) {
		this.data = data;
	}
	
}
