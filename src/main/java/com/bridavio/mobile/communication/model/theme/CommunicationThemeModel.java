package com.bridavio.mobile.communication.model.theme;

/**
 * 首页标签项：选中/未选中图标、新消息标记、标题
 */
public class CommunicationThemeModel {
	private int selectionIcon; // 选中时的图标资源
	private int nomalIcon; // 未选中时的图标资源
	private int newShow = -1; // 新消息标记图标资源，-1为不显示
	private String title; // 标题

	public int getSelectionIcon() {
		return selectionIcon;
	}

	public void setSelectionIcon(int selectionIcon) {
		this.selectionIcon = selectionIcon;
	}

	public int getNomalIcon() {
		return nomalIcon;
	}

	public void setNomalIcon(int nomalIcon) {
		this.nomalIcon = nomalIcon;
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
}
