package com.bridavio.mobile.communication.model.notice;

import java.io.Serializable;

/**
 * 通知（表communicationNotice的一行）
 */
public class CommunicationNoticeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // _id，分页时取最后一条的id
	private String description; // 通知内容
	private String time; // 通知时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
