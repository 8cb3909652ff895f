package com.bridavio.mobile.dcm.evaluate.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考评任务（及考核任务）列表的一行。
 */
public class EvaluateTaskModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 考评任务Id */
	private int id;

	/** 任务编号 */
	private String number;

	/** 创建时间 */
	private String createTime;

	/** 任务类型，"01" 为明查 */
	private String type;

	/** 创建人 */
	private String createAuthor;

	/** 考评人 */
	private String evaluateAuthor;

	/** 考评区域 */
	private String area;

	/** 描述 */
	private String description;

	/** 状态，"01" 为未处理完毕 */
	private String status;

	/** 考评（考核）开始时间 */
	private String evaluateStartTime;

	/** 考评（考核）截止时间 */
	private String evaluateEndTime;

	/** 考核任务Id */
	private String taskid;

	/** 考核任务名称 */
	private String taskname;

	/** 考核对象 */
	private String taskobj;

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getType() {
		return type;
	}

	public String getCreateAuthor() {
		return createAuthor;
	}

	public String getEvaluateAuthor() {
		return evaluateAuthor;
	}

	public String getArea() {
		return area;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getEvaluateStartTime() {
		return evaluateStartTime;
	}

	public String getEvaluateEndTime() {
		return evaluateEndTime;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getTaskname() {
		return taskname;
	}

	public String getTaskobj() {
		return taskobj;
	}

	/**
	 * 考评任务：把Json数据填入本对象并返回本对象。id 必须是整数，缺少时返回 null；其余键缺少时为空串。
	 */
	public EvaluateTaskModel transFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {
			id = jsonObject.getInt("id");
			number = jsonObject.optString("number");
			createTime = jsonObject.optString("createTime");
			type = jsonObject.optString("type");
			createAuthor = jsonObject.optString("createAuthor");
			evaluateAuthor = jsonObject.optString("evaluateAuthor");
			area = jsonObject.optString("area");
			description = jsonObject.optString("description");
			status = jsonObject.optString("status");
			evaluateStartTime = jsonObject.optString("evaluateStartTime");
			evaluateEndTime = jsonObject.optString("evaluateEndTime");
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 考核任务：键与考核任务详情相同（taskid, taskname, taskobj, begintime, endtime）。
	 * taskid 必须存在，缺少时返回 null；其余键缺少时为空串。
	 */
	public EvaluateTaskModel transexamineFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {
			taskid = jsonObject.getString("taskid");
			taskname = jsonObject.optString("taskname");
			taskobj = jsonObject.optString("taskobj");
			evaluateStartTime = jsonObject.optString("begintime");
			evaluateEndTime = jsonObject.optString("endtime");
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
