package com.bridavio.mobile.login.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户信息。
 */
public class LoginUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String loginName;
	private String loginUserName;
	private String loginOrgId;
	private String loginPassword;
	private String dbId;
	private List<String> roleList = new ArrayList<String>();
	private List<ControlUnit> superControlList = new ArrayList<ControlUnit>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginOrgId() {
		return loginOrgId;
	}

	public void setLoginOrgId(String loginOrgId) {
		this.loginOrgId = loginOrgId;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public List<String> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}

	public List<ControlUnit> getSuperControlList() {
		return superControlList;
	}

	public void setSuperControlList(List<ControlUnit> superControlList) {
		this.superControlList = superControlList;
	}
}
