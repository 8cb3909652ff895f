package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 成绩打印查询结果实体类
 */
public class ExamineLotsPrintQueryModel {
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 批次
	 */
	private String batch;
	/**
	 * 行政区
	 */
	private String district;
	/**
	 * 考核区域
	 */
	private String area;
	/**
	 * 考核月份
	 */
	private String checkMonth;
	/**
	 * 开始时间
	 */
	private String checkStartTime;
	/**
	 * 结束时间
	 */
	private String checkEndTime;
	/**
	 * 成绩
	 */
	private String score;
	/**
	 * 考核任务编号（十进制字符串）
	 */
	private String taskId;

	public int getId() {
		return id;
	}

	public String getBatch() {
		return batch;
	}

	public String getDistrict() {
		return district;
	}

	public String getArea() {
		return area;
	}

	public String getCheckMonth() {
		return checkMonth;
	}

	public String getCheckStartTime() {
		return checkStartTime;
	}

	public String getCheckEndTime() {
		return checkEndTime;
	}

	public String getScore() {
		return score;
	}

	public String getTaskId() {
		return taskId;
	}

	/**
	 * Fills this object from one GetPrintTaskListUrl row and returns it, or null when jo is null.
	 * Missing string keys become "", a missing id 0.
	 */
	public ExamineLotsPrintQueryModel transFromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		id = jo.optInt("id");
		batch = jo.optString("batch");
		district = jo.optString("district");
		area = jo.optString("area");
		checkMonth = jo.optString("checkMonth");
		checkStartTime = jo.optString("checkStartTime");
		checkEndTime = jo.optString("checkEndTime");
		score = jo.optString("score");
		taskId = jo.optString("taskId");
		return this;
	}
}
