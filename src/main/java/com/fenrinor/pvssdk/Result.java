/*
 * Carries the outcome of a request: a numeric code, either from ReturnCode or from the server, and
 * a map of named values keyed by ReturnData constants; the map starts empty so callers can put
 * into it directly.
 */
package com.fenrinor.pvssdk;

import java.util.HashMap;
import java.util.Map;

public class Result {
	private Map<String, Object> returnData;
	private int reutrnCode;
	
	public Result(){
		returnData = new HashMap<String, Object>();
	}
	
	public Map<String, Object> getReturnData() {
		return returnData;
	}
	public int getReutrnCode() {
		return reutrnCode;
	}
	public void setReturnData(Map<String, Object> returnData) {
		this.returnData = returnData;
	}
	public void setReutrnCode(int reutrnCode) {
		this.reutrnCode = reutrnCode;
	}
}
