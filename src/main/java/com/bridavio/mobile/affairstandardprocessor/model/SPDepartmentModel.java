package com.bridavio.mobile.affairstandardprocessor.model;

/**
 * 部门模型（选择事件部门时使用）。
 */
public class SPDepartmentModel {

	/** 部门Id */
	private String deptId;

	/** 部门名称 */
	private String deptName;

	/** 上级部门Id */
	private String parentId;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
