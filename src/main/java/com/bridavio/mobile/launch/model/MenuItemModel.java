package com.bridavio.mobile.launch.model;

/**
 * 菜单项：所需权限、图标、名称
 * 启动菜单（MenuActivity）和通讯模块的弹出菜单共用。
 */
public class MenuItemModel {
	private String role; // 所需权限
	private int img; // 图标资源
	private int name; // 名称（字符串资源）

	public MenuItemModel(String role, int img, int name) {
		this.role = role;
		this.img = img;
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public int getName() {
		return name;
	}
}
