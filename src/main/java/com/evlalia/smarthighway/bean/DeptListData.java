/*
 * Groups one staff record, one department and a department path, reusing DeptList's inner record
 * types; because those are non-static inner classes, every value placed here must be created
 * through some DeptList instance.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

public class DeptListData implements Serializable {
	
	
	private DeptList.HrSafTBaseStaffForm Staff;
	private DeptList.HrDeptForm dept;
	private List<DeptList.HrDeptForm> deptPath;
	
	public DeptList.HrSafTBaseStaffForm getStaff() {
		return Staff;
	}
	public void setStaff(DeptList.HrSafTBaseStaffForm staff) {
		Staff = staff;
	}
	public DeptList.HrDeptForm getDept() {
		return dept;
	}
	public void setDept(DeptList.HrDeptForm dept) {
		this.dept = dept;
	}
	public List<DeptList.HrDeptForm> getDeptPath() {
		return deptPath;
	}
	public void setDeptPath(List<DeptList.HrDeptForm> deptPath) {
		this.deptPath = deptPath;
	}
	
}
