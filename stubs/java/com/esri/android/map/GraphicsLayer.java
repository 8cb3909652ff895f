// Stand-in for the ArcGIS Android SDK class com.esri.android.map.GraphicsLayer (not available here):
// keeps its graphics in memory under the ids it hands out; nothing is drawn.
package com.esri.android.map;

import java.util.LinkedHashMap;
import java.util.Map;

import com.esri.core.map.Graphic;

public class GraphicsLayer extends Layer {
	private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
	private int nextId;

	public GraphicsLayer() {
		super(null);
	}

	public int addGraphic(Graphic graphic) {
		graphics.put(nextId, graphic);
		return nextId++;
	}

	public void removeAll() {
		graphics.clear();
	}
}
