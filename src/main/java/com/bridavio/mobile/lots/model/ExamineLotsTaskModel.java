package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 考核任务实体类
 */
public class ExamineLotsTaskModel {
	/**
	 * 任务编号
	 */
	private String id;
	/**
	 * 批次编号
	 */
	private String batchId;
	/**
	 * 批次
	 */
	private String batchCode;
	/**
	 * 任务名称
	 */
	private String taskName;
	/**
	 * 考核部门
	 */
	private String departName;
	/**
	 * 任务类型
	 */
	private String taskType;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 行政区
	 */
	private String districtName;
	/**
	 * 考核区域
	 */
	private String area;
	/**
	 * 任务状态
	 */
	private String chkStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBatchId() {
		return batchId;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getDepartName() {
		return departName;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getArea() {
		return area;
	}

	public String getChkStatus() {
		return chkStatus;
	}

	public void setChkStatus(String chkStatus) {
		this.chkStatus = chkStatus;
	}

	/**
	 * Fills this object from one GetQueryTaskUrl row and returns it, or null when jo is null.
	 * Missing keys become "".
	 */
	public ExamineLotsTaskModel transFromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		setId(jo.optString("id"));
		batchId = jo.optString("batchId");
		batchCode = jo.optString("batchCode");
		setTaskName(jo.optString("taskName"));
		departName = jo.optString("departName");
		taskType = jo.optString("taskType");
		startTime = jo.optString("startTime");
		endTime = jo.optString("endTime");
		districtName = jo.optString("districtName");
		area = jo.optString("area");
		setChkStatus(jo.optString("chkStatus"));
		return this;
	}
}
