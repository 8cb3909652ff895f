package com.bridavio.mobile.communication.model.sanitation;

/**
 * 环卫功能菜单项
 */
public class CommunicationSanitationModel {
	private int id; // 功能编号，点击时按此分支
	private int icon; // 图标资源
	private int newShow; // 新消息标记图标资源，-1为不显示
	private String title; // 标题
	private String description; // 说明

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getNewShow() {
		return newShow;
	}

	public void setNewShow(int newShow) {
		this.newShow = newShow;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
