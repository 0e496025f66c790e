/*
 * Holds one node of a camera resource tree. A group node carries a label and an array of children,
 * while a camera leaf carries a label, a resource id and a PTZ flag.
 */
package com.fenrinor.pvssdk;

public class CameraResNode {
	private String label;
	private CameraResNode[] childs;
	private int hasPtz;
	private String resid = null;
	
	public CameraResNode[] getChilds() {
		return childs;
	}
	public int getHasPtz() {
		return hasPtz;
	}
	public String getLabel() {
		return label;
	}
	public String getResid() {
		return resid;
	}
	public void setChilds(CameraResNode[] childs) {
		this.childs = childs;
	}
	public void setHasPtz(int hasPtz) {
		this.hasPtz = hasPtz;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}
}
