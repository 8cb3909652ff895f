package com.bridavio.mobile.bmap3.model;

import java.io.Serializable;

/**
 * 地图标记基类：位置（纬度、经度）、显示文字、摆放方式和状态。
 */
public class Mark implements Serializable {

	private static final long serialVersionUID = -1290437025632711480L;

	/** 摆放方式：以标记点为中心 */
	public static final int CENTER = 0;

	private double latitude;
	private double longitude;
	private String info;
	private int placeStyle = CENTER;
	private String state;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPlaceStyle(int placeStyle) {
		this.placeStyle = placeStyle;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
