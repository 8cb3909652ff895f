package com.bridavio.mobile.lots.model;

import org.json.JSONObject;

/**
 * 考核人员实体类
 */
public class ExamineLotsUserModel {
	/**
	 * 人员编号
	 */
	private int id;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 所属部门名称
	 */
	private String orgName;
	/**
	 * 所属部门编号
	 */
	private int orgId;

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

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	/**
	 * Fills this object from one GetCheckPersonUrl row (id, name, orgName, orgId; the ids may be
	 * numeric strings). A null jo leaves the fields unset.
	 */
	public ExamineLotsUserModel transFromJson(JSONObject jo) {
		if (jo != null) {
			setId(jo.optInt("id"));
			setName(jo.optString("name"));
			setOrgName(jo.optString("orgName"));
			setOrgId(jo.optInt("orgId"));
		}
		return this;
	}
}
