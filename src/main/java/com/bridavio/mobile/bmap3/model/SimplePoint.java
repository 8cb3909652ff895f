package com.bridavio.mobile.bmap3.model;

import java.io.Serializable;

/**
 * 区域（Area）边界上的一个点：纬度、经度。
 */
public class SimplePoint implements Serializable {

	private static final long serialVersionUID = 4520913764251138076L;

	private double latitude;
	private double longitude;

	public SimplePoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
