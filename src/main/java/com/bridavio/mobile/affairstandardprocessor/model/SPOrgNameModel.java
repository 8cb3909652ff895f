package com.bridavio.mobile.affairstandardprocessor.model;

/**
 * 部门下的一个人员（选择负责人时使用）。
 */
public class SPOrgNameModel {

	/** 人员Id */
	private String userId;

	/** 人员名称 */
	private String userName;

	/** 所属部门名称 */
	private String orgName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
