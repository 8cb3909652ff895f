package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 历史考核记录实体类
 */
public class ExamineLotsHistoryItemModel {
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 考核次数
	 */
	private int count;
	/**
	 * 月份
	 */
	private String month;
	/**
	 * 街道名称
	 */
	private String streetName;
	/**
	 * 日常考核
	 */
	private String dailyCheck;
	/**
	 * 规则考核
	 */
	private String ruleCheck;
	/**
	 * 定时考核
	 */
	private String timeCheck;
	/**
	 * 成绩
	 */
	private String score;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getDailyCheck() {
		return dailyCheck;
	}

	public void setDailyCheck(String dailyCheck) {
		this.dailyCheck = dailyCheck;
	}

	public String getRuleCheck() {
		return ruleCheck;
	}

	public void setRuleCheck(String ruleCheck) {
		this.ruleCheck = ruleCheck;
	}

	public String getTimeCheck() {
		return timeCheck;
	}

	public void setTimeCheck(String timeCheck) {
		this.timeCheck = timeCheck;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Fills this object from one GetExamineLotsHistoryListUrl row and returns it, or null when jo
	 * is null. Missing string keys become "", missing numbers 0.
	 */
	public ExamineLotsHistoryItemModel transFromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		setId(jo.optInt("id"));
		setCount(jo.optInt("count"));
		setMonth(jo.optString("month"));
		setStreetName(jo.optString("streetName"));
		setDailyCheck(jo.optString("dailyCheck"));
		setRuleCheck(jo.optString("ruleCheck"));
		setTimeCheck(jo.optString("timeCheck"));
		setScore(jo.optString("score"));
		return this;
	}
}
