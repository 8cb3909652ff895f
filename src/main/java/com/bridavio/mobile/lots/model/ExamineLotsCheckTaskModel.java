package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 考核任务下的案件实体类
 */
public class ExamineLotsCheckTaskModel {
	/**
	 * 案件编号
	 */
	private String id;
	/**
	 * 所属考核任务编号
	 */
	private String taskId;
	/**
	 * 案件号
	 */
	private String code;
	/**
	 * 图片，格式为"路径,1"（1表示有图片）
	 */
	private String imgUrl;
	/**
	 * 事件大类
	 */
	private String eventBigType;
	/**
	 * 事件小类
	 */
	private String eventSmallType;
	/**
	 * 位置
	 */
	private String position;
	/**
	 * 描述
	 */
	private String des;
	/**
	 * 上报人
	 */
	private String reporterName;
	/**
	 * 扣分
	 */
	private String points;
	/**
	 * 状态："10"未处理，"20"已处理
	 */
	private String state;

	public String getId() {
		return id;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getCode() {
		return code;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getEventBigType() {
		return eventBigType;
	}

	public String getEventSmallType() {
		return eventSmallType;
	}

	public String getPosition() {
		return position;
	}

	public String getDes() {
		return des;
	}

	public String getReporterName() {
		return reporterName;
	}

	public String getPoints() {
		return points;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Fills this object from one GetLotsCheckCaseListUrl row and returns it, or null when jo is
	 * null. Missing keys become "".
	 */
	public ExamineLotsCheckTaskModel transFromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		id = jo.optString("id");
		taskId = jo.optString("taskId");
		code = jo.optString("code");
		imgUrl = jo.optString("imgUrl");
		eventBigType = jo.optString("eventBigType");
		eventSmallType = jo.optString("eventSmallType");
		position = jo.optString("position");
		des = jo.optString("des");
		reporterName = jo.optString("reporterName");
		points = jo.optString("points");
		setState(jo.optString("state"));
		return this;
	}
}
