package com.bridavio.mobile.lots.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上次抽签信息实体类：已抽过的次数和抽中的区域编号
 */
public class ExamineLotsInfoModel {
	/**
	 * 已抽次数（0到3）
	 */
	private int count;
	/**
	 * 已抽中的区域编号（十进制字符串）
	 */
	private List<String> areaIdList = new ArrayList<String>();

	public int getCount() {
		return count;
	}

	public List<String> getAreaIdList() {
		return areaIdList;
	}

	/**
	 * Fills this object from the GetLastLotInfoUrl reply {"count":int,"areaIdList":[id,...]} and
	 * returns it. Ids may be numbers or strings; each is kept as its decimal text. A null jo
	 * leaves the fields unset.
	 */
	public ExamineLotsInfoModel transFromJson(JSONObject jo) {
		if (jo != null) {
			count = jo.optInt("count");
			areaIdList = new ArrayList<String>();
			JSONArray ja = jo.optJSONArray("areaIdList");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				areaIdList.add(ja.optString(i));
			}
		}
		return this;
	}
}
