package com.bridavio.mobile.lots.model;

/**
 * 考核事件类型实体类（大类和小类）
 */
public class ExamineLotsTypeModel {
	/**
	 * 编号
	 */
	private String id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 父类编号
	 */
	private String parent;
	/**
	 * 描述（常用语，以";"分隔）
	 */
	private String description;
	/**
	 * 折算（每单位扣分）
	 */
	private String mark;
	/**
	 * 单位
	 */
	private String unit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
