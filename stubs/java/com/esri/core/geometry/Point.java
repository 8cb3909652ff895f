// Stand-in for the ArcGIS Android SDK class com.esri.core.geometry.Point (not available here):
// x is the easting / longitude, y the northing / latitude.
package com.esri.core.geometry;

public class Point extends Geometry {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
