package com.bridavio.mobile.dcm.evaluate.model;

import org.json.JSONObject;

/**
 * 考核地图上的一个对象（网格或村庄）。
 */
public class ExamineObjectModel {

	/** 对象Id（加入/移除考核对象网格时作为 gridid 上报） */
	private String id;

	/** 对象名称 */
	private String name;

	/** 对象类型，"15" 为村庄 */
	private String type;

	/** 区域边界点串："lat_lng" 以 "P" 连接，WGS84 */
	private String pointstring;

	/** 是否已加入本考核任务的考核对象网格 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPointstring() {
		return pointstring;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 把Json数据填入本对象并返回本对象。缺少的键为空串，checked 缺少时为 false。
	 */
	public ExamineObjectModel transFromJson(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		type = jsonObject.optString("type");
		pointstring = jsonObject.optString("pointstring");
		checked = jsonObject.optBoolean("checked");
		return this;
	}
}
