// Stand-in for the ArcGIS Android SDK class com.esri.android.map.MapView (not available here):
// a view group that keeps the map state (layers, centre, resolution) in memory and draws nothing.
// Screen and map coordinates map linearly: the view's centre shows the map centre, one pixel is
// `resolution` map units, and screen y grows downwards.
package com.esri.android.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

public class MapView extends ViewGroup {
	/** Map units (metres) per inch at 96 dpi, for the scale. */
	private static final double UNITS_PER_INCH = 0.0254 / 96;

	private final List<Layer> layers = new ArrayList<Layer>();
	private SpatialReference spatialReference;
	private double centerX;
	private double centerY;
	/** Starts at the whole Web Mercator world in 256 pixels. */
	private double resolution = 156543.03392800014;
	private OnZoomListener onZoomListener;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new MapOnTouchListener(context, this));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/** The first layer with a spatial reference gives the map its reference. */
	public void addLayer(Layer layer) {
		layers.add(layer);
		if (spatialReference == null) {
			spatialReference = layer.spatialReference;
		}
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void centerAt(Point centerPt, boolean animated) {
		centerX = centerPt.getX();
		centerY = centerPt.getY();
	}

	/** A resolution of 0 or less would shrink the map to a point, so it is ignored. */
	public void setResolution(double res) {
		if (res > 0) {
			resolution = res;
		}
	}

	public double getScale() {
		return resolution / UNITS_PER_INCH;
	}

	public Point toMapPoint(float screenx, float screeny) {
		return new Point(centerX + (screenx - getWidth() / 2.0) * resolution,
				centerY - (screeny - getHeight() / 2.0) * resolution);
	}

	public void setOnZoomListener(OnZoomListener onZoomListener) {
		this.onZoomListener = onZoomListener;
	}

	/** Zooms in by factor, keeping the map point under the pivot in place. */
	void zoomAt(float pivotX, float pivotY, double factor) {
		if (onZoomListener != null) {
			onZoomListener.preAction(pivotX, pivotY, factor);
		}
		Point pivot = toMapPoint(pivotX, pivotY);
		centerX = pivot.getX() + (centerX - pivot.getX()) / factor;
		centerY = pivot.getY() + (centerY - pivot.getY()) / factor;
		resolution /= factor;
		if (onZoomListener != null) {
			onZoomListener.postAction(pivotX, pivotY, factor);
		}
	}

	/** Nothing is loaded or drawn, so there is nothing to stop. */
	public void pause() {
	}

	public void unpause() {
	}
}
