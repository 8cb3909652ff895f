package com.bridavio.mobile.locate.model;

import java.io.Serializable;

/**
 * 功能描述：定位点（经度、纬度、高程及定位附加信息）
 * 定位得到的点为GCJ-02坐标，时间格式 yyyy-MM-dd HH:mm:ss（Asia/Shanghai）。
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 3946316525377430615L;

	private double longitude;
	private double latitude;
	private double altitude;
	private String time = "";
	private float distance;        // 误差半径（米）
	private int locType;
	private String speed = "0.0";
	private String bering = "0.0";
	private int satelliteNumber;
	private String addr;

	/**
	 * @param longitude 经度
	 * @param latitude  纬度
	 * @param altitude  高程
	 */
	public Position(double longitude, double latitude, double altitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getBering() {
		return bering;
	}

	public void setBering(String bering) {
		this.bering = bering;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
