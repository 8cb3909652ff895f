package com.bridavio.mobile.communication.model.user;

import java.util.List;

/**
 * 人员选择列表的分组（部门）
 */
public class UserGroupModel {
	private String title; // 部门名称
	private boolean checked; // 是否选中
	private int state; // 0 未选，1 全选，2 部分选中
	private List<UserCheckItemModel> children; // 部门下的人员

	public UserGroupModel(String title, boolean checked, int state, List<UserCheckItemModel> children) {
		this.title = title;
		this.checked = checked;
		this.state = state;
		this.children = children;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<UserCheckItemModel> getChildren() {
		return children;
	}
}
