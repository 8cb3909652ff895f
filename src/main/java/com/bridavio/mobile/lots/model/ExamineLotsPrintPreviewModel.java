/*
 * Holds one row of a print preview: the id, the village name, grid code, question category,
 * amount, standard, points and grid address. Apart from the int id, every value is kept as text
 * exactly as received, so amount and points are never parsed or range-checked. transFromJson fills
 * an instance from one server JSON object and returns it.
 */
package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 打印预览实体类
 *
 */
public class ExamineLotsPrintPreviewModel {

	/**
	 * 标识符
	 */
	private int id;
	/**
	 * 小区名称
	 */
	private String villageName;
	/**
	 * 网格
	 */
	private String gridCode;
	/**
	 * 问题分类
	 */
	private String question;
	/**
	 * 数量
	 */
	private String amount;
	/**
	 * 标准
	 */
	private String standard;
	/**
	 * 打分
	 */
	private String points;
	/**
	 * 网格地址
	 */
	private String add;

	/**
	 * Each key is copied with an opt lookup, so absent keys give defaults instead of throwing, and
	 * a null jo leaves all fields unchanged. The "add" key feeds the grid-address field. Returning
	 * this allows the form new ExamineLotsPrintPreviewModel().transFromJson(jo).
	 */
	public ExamineLotsPrintPreviewModel transFromJson(JSONObject jo) {
		if (jo != null) {
			setId(jo.optInt("id"));
			setVillageName(jo.optString("villageName"));
			setAdd(jo.optString("add"));
			setAmount(jo.optString("amount"));
			setGridCode(jo.optString("gridCode"));
			setQuestion(jo.optString("question"));
			setStandard(jo.optString("standard"));
			setPoints(jo.optString("points"));
		}
		return this;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

}
