package com.bridavio.mobile.lots.model;

/**
 * 抽签菜单项实体类
 */
public class ExamineLotsMenuItemModel {
	/**
	 * 菜单项对应的权限（菜单页传入""）
	 */
	private String role;
	/**
	 * 图标资源编号
	 */
	private int img;
	/**
	 * 菜单项名称
	 */
	private String name;

	public ExamineLotsMenuItemModel(String role, int img, String name) {
		this.role = role;
		this.img = img;
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
}
