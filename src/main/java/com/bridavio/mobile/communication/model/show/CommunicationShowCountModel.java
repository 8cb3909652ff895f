package com.bridavio.mobile.communication.model.show;

/**
 * 弹出界面中每个主题的新消息条数
 */
public class CommunicationShowCountModel {
	private String id; // 主题ID
	private String title; // 主题名称
	private int count; // 新消息条数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
