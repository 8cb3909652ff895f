package com.bridavio.mobile.affairstandardprocessor.model.activiti;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作流（Activiti）任务列表的一行。
 */
public class ActivitiCommonModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 任务Id */
	private String taskId;

	/** 流程定义Id，如 "affairFlow:1:25"；列表点击时只保留冒号前的部分 */
	private String procDefId;

	/** 任务（处理环节）名称 */
	private String taskName;

	/** 流程名称 */
	private String processName;

	/** 任务创建时间 */
	private String createTime;

	/** 描述 */
	private String descript;

	/** 当前环节（经手任务才有） */
	private String currentTaskName;

	public String getTaskId() {
		return taskId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getProcessName() {
		return processName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDescript() {
		return descript;
	}

	public String getCurrentTaskName() {
		return currentTaskName;
	}

	/**
	 * 待办任务列表的一行。taskId 必须存在，缺少时返回 null；其余键缺少时为空串。
	 */
	public ActivitiCommonModel transFromJsonGetTaskList(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {
			taskId = jsonObject.getString("taskId");
			procDefId = jsonObject.optString("procDefId");
			taskName = jsonObject.optString("taskName");
			processName = jsonObject.optString("processName");
			createTime = jsonObject.optString("createTime");
			descript = jsonObject.optString("descript");
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 经手（未结束/已结束）任务列表的一行：与待办相同，另有当前环节 currentTaskName。
	 */
	public ActivitiCommonModel transFromJsonEndTaskList(JSONObject jsonObject) {
		if (transFromJsonGetTaskList(jsonObject) == null) {
			return null;
		}
		currentTaskName = jsonObject.optString("currentTaskName");
		return this;
	}
}
