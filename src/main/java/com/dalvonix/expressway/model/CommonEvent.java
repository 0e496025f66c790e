/*
 * Mutable holder bundling an event kind, a string flag, a text message and a JSON payload in
 * single-object or array form. Every field starts null and has a plain getter and setter, and
 * nothing here ties the payload fields to the event type.
 */
package com.dalvonix.expressway.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonEvent {
	private CommonEventType eventType;
	private String eventFlag;
	/**
	 * singleData and arrayData are independent; either, both or neither may be set.
	 */
	private JSONObject singleData;
	private JSONArray arrayData;
	private String message;
	
	public CommonEventType getEventType() {
		return eventType;
	}
	public void setEventType(CommonEventType eventType) {
		this.eventType = eventType;
	}
	public String getEventFlag() {
		return eventFlag;
	}
	public void setEventFlag(String eventFlag) {
		this.eventFlag = eventFlag;
	}
	public JSONObject getSingleData() {
		return singleData;
	}
	public void setSingleData(JSONObject singleData) {
		this.singleData = singleData;
	}
	public JSONArray getArrayData() {
		return arrayData;
	}
	public void setArrayData(JSONArray arrayData) {
		this.arrayData = arrayData;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
