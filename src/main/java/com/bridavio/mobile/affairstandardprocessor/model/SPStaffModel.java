package com.bridavio.mobile.affairstandardprocessor.model;

/**
 * 可派遣的人员（下拉框的一行）。
 */
public class SPStaffModel {

	/** 人员Id */
	private String userId;

	/** 人员名称 */
	private String name;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
