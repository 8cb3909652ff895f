package com.bridavio.mobile.communication.model.user;

import org.json.JSONObject;

/**
 * 用户（相关人员），字段同表communicationRelate(userId, name, organization)
 */
public class UserModel {
	private String userId; // 用户ID
	private String name; // 姓名
	private String organization; // 所属部门

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getOrganization() {
		return organization;
	}

	/**
	 * 从服务器返回的JSON填充：userId、name必需，organization可缺（为null）。
	 * 缺少必需字段时返回null。
	 */
	public UserModel transFromJson(JSONObject jSONObject) {
		try {
			userId = jSONObject.getString("userId");
			name = jSONObject.getString("name");
			organization = jSONObject.optString("organization", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}
}
