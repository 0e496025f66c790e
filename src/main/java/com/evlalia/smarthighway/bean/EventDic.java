/*
 * Holds a paged dictionary response: a status code, a message, and a UserData payload whose Page
 * carries paging counters plus the current page's HrSysDicTempForm entries. The nested types are
 * non-static inner classes, so each must be created through an EventDic instance. The counters are
 * stored exactly as supplied. Nothing computes them from entities or checks that they agree, for
 * example that entityCount equals entities.size() or that pageNo stays within pageCount.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class EventDic implements Serializable {
	
	private int code;
	private String message;
	private UserData data;
	
	public class UserData implements Serializable{
		
		/**
		 * Null until setPage is called, so a reader must check both data and page before reaching
		 * the entries.
		 */
		private Page page;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}
		
	}
	
	/**
	 * All counters are primitive ints, so a missing value reads as 0 and cannot be told apart from
	 * a real 0; entities stays null until set.
	 */
	public class Page implements Serializable{
		
		private int firstEntityIndex ;
		private int lastEntityIndex ;
		private int pageCount ;// 共有多少页
		private int pageNo ;// 当前页
		private int pageSize ;// 每页数据库记录数
		private List<HrSysDicTempForm> entities;
		private int  entityCount;
		
		
		public int getFirstEntityIndex() {
			return firstEntityIndex;
		}
		public void setFirstEntityIndex(int firstEntityIndex) {
			this.firstEntityIndex = firstEntityIndex;
		}
		public int getLastEntityIndex() {
			return lastEntityIndex;
		}
		public void setLastEntityIndex(int lastEntityIndex) {
			this.lastEntityIndex = lastEntityIndex;
		}
		public int getPageCount() {
			return pageCount;
		}
		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}
		public int getPageNo() {
			return pageNo;
		}
		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<HrSysDicTempForm> getEntities() {
			return entities;
		}
		public void setEntities(List<HrSysDicTempForm> entities) {
			this.entities = entities;
		}
		public int getEntityCount() {
			return entityCount;
		}
		public void setEntityCount(int entityCount) {
			this.entityCount = entityCount;
		}
		
		
	}
	
	public class HrSysDicTempForm implements Serializable {
		/**
		 * The fixed version 1L keeps this class's serialization identity stable; EventDic,
		 * UserData and Page declare none, so theirs is computed from their structure.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Boxed Long, so an absent id is null rather than 0; unboxing it into a long without a
		 * null check throws NullPointerException.
		 */
		private Long sysDicId ;        // 系统字典编号
		private String partitionId ;        // 字典分区编号
		private String partitionDesc ;        // 字典分区描述
		private String code ;        // 代码实体实际值
		private String label  ;        // 代码实体显示值
		private String parentCode ;        // 父级代码实体实际值（二级）
		private String codeLevel ;        // 代码实体级别
		/**
		 * Holds further entries of the same type, so records can nest to any depth; a recursive
		 * walk over them ends only where it meets a null or empty selfList.
		 */
		private List<HrSysDicTempForm> selfList;
		
		public Long getSysDicId() {
			return sysDicId;
		}
		public void setSysDicId(Long sysDicId) {
			this.sysDicId = sysDicId;
		}
		public String getPartitionId() {
			return partitionId;
		}
		public void setPartitionId(String partitionId) {
			this.partitionId = partitionId;
		}
		public String getPartitionDesc() {
			return partitionDesc;
		}
		public void setPartitionDesc(String partitionDesc) {
			this.partitionDesc = partitionDesc;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getParentCode() {
			return parentCode;
		}
		public void setParentCode(String parentCode) {
			this.parentCode = parentCode;
		}
		public String getCodeLevel() {
			return codeLevel;
		}
		public void setCodeLevel(String codeLevel) {
			this.codeLevel = codeLevel;
		}
		public List<HrSysDicTempForm> getSelfList() {
			return selfList;
		}
		public void setSelfList(List<HrSysDicTempForm> selfList) {
			this.selfList = selfList;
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
