package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 考核部门实体类（也用作人员、乡镇、任务类型的选项）
 */
public class ExamineLotsDepartmentModel {
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 是否被选中（PersonChoiceAdapter直接读写）
	 */
	public boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Fills this object from one GetEvakuateDeptUrl row, the same keys the department listener
	 * reads: organizationId and name. A null jo leaves the fields unset.
	 */
	public ExamineLotsDepartmentModel transFromJson(JSONObject jo) {
		if (jo != null) {
			setId(jo.optInt("organizationId"));
			setName(jo.optString("name"));
		}
		return this;
	}
}
