package com.bridavio.mobile.login.model;

import java.io.Serializable;

/**
 * 超级用户可管理的控制单元（dsid与描述）。
 */
public class ControlUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
