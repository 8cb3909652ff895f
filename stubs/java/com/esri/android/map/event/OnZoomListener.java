// Stand-in for the ArcGIS Android SDK interface com.esri.android.map.event.OnZoomListener (not available
// here): told before and after the map zooms by a factor around a screen pivot.
package com.esri.android.map.event;

public interface OnZoomListener {
	void preAction(float pivotX, float pivotY, double factor);

	void postAction(float pivotX, float pivotY, double factor);
}
