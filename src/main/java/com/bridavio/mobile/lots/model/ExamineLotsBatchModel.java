package com.bridavio.mobile.lots.model;

/**
 * 考核批次实体类（也用作考核月份、考核区域的选项）
 */
public class ExamineLotsBatchModel {
	/**
	 * 编号
	 */
	private String id;
	/**
	 * 名称
	 */
	private String name;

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
}
