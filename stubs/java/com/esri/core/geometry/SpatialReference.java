// Stand-in for the ArcGIS Android SDK class com.esri.core.geometry.SpatialReference (not available here):
// a coordinate system known by its well-known id (4326 = WGS84, 102100 / 3857 = Web Mercator).
package com.esri.core.geometry;

public class SpatialReference {
	final int wkid;

	private SpatialReference(int wkid) {
		this.wkid = wkid;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}
}
