// Stand-in for the ArcGIS Android SDK class com.esri.android.map.Layer (not available here):
// the common supertype of the layers added to a MapView.
package com.esri.android.map;

import com.esri.core.geometry.SpatialReference;

public abstract class Layer {
	/** null when the layer takes the map's reference. */
	final SpatialReference spatialReference;

	protected Layer(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}
}
