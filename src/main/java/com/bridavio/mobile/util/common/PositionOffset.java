/*
 * Two public mutable static offsets, one for latitude and one for longitude, shared across the
 * app.
 */
package com.bridavio.mobile.util.common;

public class PositionOffset {
	public static double latitudeOffset = -0.005995;
	public static double longitudeOffset = -0.0065;
}
