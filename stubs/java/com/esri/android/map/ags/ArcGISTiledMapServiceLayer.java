// Stand-in for the ArcGIS Android SDK class com.esri.android.map.ags.ArcGISTiledMapServiceLayer
// (not available here): keeps the map service URL; no tiles are fetched. The service is taken to be
// in Web Mercator (102100), which becomes the map's reference.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;

public class ArcGISTiledMapServiceLayer extends Layer {
	private final String url;

	public ArcGISTiledMapServiceLayer(String url) {
		super(SpatialReference.create(102100));
		this.url = url;
	}
}
