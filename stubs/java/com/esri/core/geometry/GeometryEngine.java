// Stand-in for the ArcGIS Android SDK class com.esri.core.geometry.GeometryEngine (not available here):
// projects points between WGS84 (4326) and spherical Web Mercator (102100 / 3857), the only
// coordinate systems the app uses.
package com.esri.core.geometry;

public class GeometryEngine {
	/** Web Mercator sphere radius, in metres. */
	private static final double R = 6378137.0;

	private GeometryEngine() {
	}

	/** Any reference that is not Web Mercator is taken as WGS84 degrees. */
	public static Geometry project(Geometry geometry, SpatialReference inputSR, SpatialReference outputSR) {
		Point p = (Point) geometry;
		boolean fromMercator = isWebMercator(inputSR);
		boolean toMercator = isWebMercator(outputSR);
		if (!fromMercator && toMercator) {
			double lat = Math.toRadians(p.getY());
			return new Point(R * Math.toRadians(p.getX()), R * Math.log(Math.tan(Math.PI / 4 + lat / 2)));
		}
		if (fromMercator && !toMercator) {
			return new Point(Math.toDegrees(p.getX() / R),
					Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2));
		}
		return new Point(p.getX(), p.getY());
	}

	private static boolean isWebMercator(SpatialReference sr) {
		return sr.wkid == 102100 || sr.wkid == 3857;
	}
}
