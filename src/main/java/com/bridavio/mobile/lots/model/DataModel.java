package com.bridavio.mobile.lots.model;

/**
 * 成绩打印预览中一个村（小区）的一组考核数据，多项以空格连接
 */
public class DataModel {
	/**
	 * 村（小区）名称
	 */
	private String countyname;
	/**
	 * 网格
	 */
	private String tables;
	/**
	 * 数量
	 */
	private String eventCount;
	/**
	 * 问题分类
	 */
	private String eventType;
	/**
	 * 标准
	 */
	private String standard;
	/**
	 * 扣分
	 */
	private String count;
	/**
	 * 得分
	 */
	private String score;
	/**
	 * 扣分备注
	 */
	private String remark;

	public String getCountyname() {
		return countyname;
	}

	public void setCountyname(String countyname) {
		this.countyname = countyname;
	}

	public String getTables() {
		return tables;
	}

	public void setTables(String tables) {
		this.tables = tables;
	}

	public String getEventCount() {
		return eventCount;
	}

	public void setEventCount(String eventCount) {
		this.eventCount = eventCount;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
