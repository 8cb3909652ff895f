package com.bridavio.mobile.affairstandardprocessor.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准事务任务列表的一行（工作项）。
 */
public class SPEventMenuModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 流程定义Id，如 office:purchase、office:payment、base:event */
	private String procDefId;

	/** 活动定义Id */
	private String actDefId;

	/** 当前活动名称 */
	private String activityName;

	/** 流程名称 */
	private String processName;

	/** 创建时间 */
	private String createTime;

	/** 接收时间 */
	private String receiveTime;

	/** 描述 */
	private String descript;

	/** 工作项Id */
	private String workItemId;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getActDefId() {
		return actDefId;
	}

	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	/**
	 * 把Json数据填入本对象并返回本对象。procDefId 和 workItemId 必须存在（列表点击时要用），
	 * 缺少时返回 null；其余键缺少时为空串。
	 */
	public SPEventMenuModel transFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {
			setProcDefId(jsonObject.getString("procDefId"));
			setWorkItemId(jsonObject.getString("workItemId"));
			setActDefId(jsonObject.optString("actDefId"));
			setActivityName(jsonObject.optString("activityName"));
			setProcessName(jsonObject.optString("processName"));
			setCreateTime(jsonObject.optString("createTime"));
			setReceiveTime(jsonObject.optString("receiveTime"));
			setDescript(jsonObject.optString("descript"));
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
