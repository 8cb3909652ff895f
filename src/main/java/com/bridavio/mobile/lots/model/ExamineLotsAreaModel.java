/*
 * Holds one inspection area as a map polygon plus its colour, direction and selection state,
 * filled from a server JSON object by transFromJson. That method copies the scalar keys with opt
 * lookups and parses "latLngList" as an array of objects with "lng" and "lat". It converts each
 * point from WGS-84 to GCJ-02 through PositionConvertor, then subtracts the offsets
 * PositionManager returns for the given activity, and stores the results as Baidu LatLng values in
 * array order. The selection flag is always reset to false.
 */
package com.bridavio.mobile.lots.model;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽查区域实体类
 *
 */
public class ExamineLotsAreaModel {
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 名字
	 */
	private String name;
	/**
	 * 绘制多边形的位置信息
	 */
	private List<LatLng> latLngList;
	/**
	 * 父id
	 */
	private String parentId;
	
	/**
	 * 颜色
	 */
	private String color;
	
	
	/**
	 * 区域颜色
	 */
	private String areaColor;
	

	/**
	 * 区域方向名
	 */
	private String areaDirectionName;
	

	/**
	 * 区域方向
	 */
	private String areaDirection;
	
	/**
	 * 是否被选中
	 */
	private boolean isChoose;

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

	public List<LatLng> getLatLngList() {
		return latLngList;
	}

	public void setLatLngList(List<LatLng> latLngList) {
		this.latLngList = latLngList;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getAreaColor() {
		return areaColor;
	}

	public void setAreaColor(String areaColor) {
		this.areaColor = areaColor;
	}


	public String getAreaDirectionName() {
		return areaDirectionName;
	}

	public void setAreaDirectionName(String areaDirectionName) {
		this.areaDirectionName = areaDirectionName;
	}

	public String getAreaDirection() {
		return areaDirection;
	}

	public void setAreaDirection(String areaDirection) {
		this.areaDirection = areaDirection;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	/**
	 * Fills this instance in place and returns it, so it can be chained after a constructor; a
	 * null jo leaves every field as it was. Missing scalar keys do not throw, because optInt and
	 * optString fall back to their defaults.
	 */
	public ExamineLotsAreaModel transFromJson(JSONObject jo, Activity activity) {
		if (jo != null) {
			setId(jo.optInt("id"));
			setName(jo.optString("name"));
			setParentId(jo.optString("parentId"));
			/* 处理latLngList */
			List<LatLng> latLngList = new ArrayList<LatLng>();
			JSONArray latLngArray = null;
			try {
				// jo.get throws JSONException when the key is absent; the catch leaves latLngArray
				// null, so the loop is skipped and an empty list is stored. Going through toString
				// accepts the value either as a JSONArray or as a string holding array text.
				Object objLatLngList = jo.get("latLngList");
				String strLatLngList = objLatLngList.toString();
				latLngArray = new JSONArray(strLatLngList);
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("ExamineLotsAreaModel  transFromJson  latLngList JSONException");
			}

			for (int i = 0; latLngArray != null && i < latLngArray.length(); i++) {
				JSONObject llJo;
				// A bad element, such as a non-object or one missing lng or lat, is logged and
				// skipped while the others are still added, so the list can be shorter than the
				// array.
				try {
					llJo = latLngArray.getJSONObject(i);
					double lng = llJo.getDouble("lng");
					double lat = llJo.getDouble("lat");
					// Position takes longitude first and then latitude, while LatLng below takes
					// latitude first; swapping either order would transpose the polygon.
					Position target = new Position(lng, lat, 0);
					// 坐标系转换
					target = PositionConvertor.getInstance().wgs84ToGcj02(target);
					// 减去当前经纬度的偏移量，得到在百度地图上显示的经纬度
					target.setLatitude(target.getLatitude() - PositionManager
							.getLatitudeOffset(activity));
					target.setLongitude(target.getLongitude() - PositionManager
							.getLongitudeOffset(activity));
					LatLng latLng = new LatLng(target.getLatitude(), target.getLongitude());
					

					latLngList.add(latLng);
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("ExamineLotsAreaModel  transFromJson  lat lng JSONException");
				}
			}
			setLatLngList(latLngList);
			/* 处理latLngList */

			setColor(jo.optString("color"));
			setAreaColor(jo.optString("areaColor"));
			setAreaDirectionName(jo.optString("areaDirectionName"));
			setAreaDirection(jo.optString("areaDirection"));
			// Freshly parsed areas start unselected whatever the JSON holds.
			setChoose(false);
		}
		return this;
	}
}
