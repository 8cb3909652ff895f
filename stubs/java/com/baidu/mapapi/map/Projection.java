// Stand-in for the Baidu map SDK class Projection: a linear mapping between LatLng and screen
// pixels, the map centre at the middle of the view, 256 * 2^zoom pixels per 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final LatLng center;
	private final double pixelsPerDegree;
	private final int halfWidth;
	private final int halfHeight;

	Projection(MapStatus status, int width, int height) {
		this.center = status.target;
		this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = (int) Math.round(halfWidth + (latLng.longitude - center.longitude) * pixelsPerDegree);
		int y = (int) Math.round(halfHeight - (latLng.latitude - center.latitude) * pixelsPerDegree);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - halfHeight) / pixelsPerDegree,
				center.longitude + (point.x - halfWidth) / pixelsPerDegree);
	}
}
