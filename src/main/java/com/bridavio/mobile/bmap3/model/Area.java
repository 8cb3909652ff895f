/*
 * Serializable holder for a map area: a list of SimplePoint entries, info and description text,
 * and an int colour and alpha, with plain getters and setters and no checks.
 */
package com.bridavio.mobile.bmap3.model;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable{

	/**
	 * Fixed serial version UID, so serialized Area data stays readable as long as this value is
	 * kept.
	 */
	private static final long serialVersionUID = -5483406972854989845L;
	
	private List<SimplePoint> pointList;
	private String info;
	private String description;
	private int areaColor;
	private int areaAlpha;
	
	
	public List<SimplePoint> getPointList() {
		return pointList;
	}
	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show
	 * through getPointList.
	 */
	public void setPointList(List<SimplePoint> pointList) {
		this.pointList = pointList;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getAreaColor() {
		return areaColor;
	}
	public void setAreaColor(int areaColor) {
		this.areaColor = areaColor;
	}
	public int getAreaAlpha() {
		return areaAlpha;
	}
	public void setAreaAlpha(int areaAlpha) {
		this.areaAlpha = areaAlpha;
	}
	
	

}
