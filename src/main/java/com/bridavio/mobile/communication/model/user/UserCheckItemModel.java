package com.bridavio.mobile.communication.model.user;

/**
 * 人员选择列表的一项
 */
public class UserCheckItemModel {
	private String id; // 用户ID
	private String name; // 姓名
	private boolean checked; // 是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
