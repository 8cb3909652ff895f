package com.bridavio.mobile.affairstandardprocessor.model;

/**
 * 事件类型（及其他选择项）模型：服务端列表中的一行，供类型、部门、标准、设施等选择对话框使用。
 */
public class SPEventTypeModel {

	/** 类型Id */
	private String id;

	/** 类型编码 */
	private String code;

	/** 类型名称 */
	private String name;

	/** 上级类型 */
	private String parent;

	/** 描述（简要信息的预置短语，以";"分隔） */
	private String description;

	/** 单位扣分 */
	private String mark;

	/** 计量单位 */
	private String unit;

	/** 时限 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
