/*
 * Holds one task area as four strings: its id, a service code, an area code and an area name, each
 * read and written through a plain getter and setter with no checks.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;

/**
 *任务区域Form对象
 */ 
public class MatTBaseTaskAreaForm  implements Serializable{
	/**
	 * Fixed serialVersionUID, so field changes that Java serialization treats as compatible, such
	 * as adding a field, still read older serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	private String matBaseTaskAreaId;

	//服务地址码
	private String serviceCode;

	//任务区域编码
	private String taskAreaCode;

	//任务区域名称
	private String taskAreaName;

	public void setMatBaseTaskAreaId(String param){
		this.matBaseTaskAreaId=param;
	}

	public String getMatBaseTaskAreaId(){
		return matBaseTaskAreaId;
	}

	public void setServiceCode(String param){
		this.serviceCode=param;
	}

	public String getServiceCode(){
		return serviceCode;
	}

	public void setTaskAreaCode(String param){
		this.taskAreaCode=param;
	}

	public String getTaskAreaCode(){
		return taskAreaCode;
	}

	public void setTaskAreaName(String param){
		this.taskAreaName=param;
	}

	public String getTaskAreaName(){
		return taskAreaName;
	}

}
