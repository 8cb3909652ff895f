// Stand-in for the ArcGIS Android SDK class com.esri.core.symbol.PictureMarkerSymbol (not available here):
// a marker drawn with a picture.
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol implements Symbol {
	private final Drawable drawable;

	public PictureMarkerSymbol(Drawable drawable) {
		this.drawable = drawable;
	}
}
