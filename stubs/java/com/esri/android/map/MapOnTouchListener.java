// Stand-in for the ArcGIS Android SDK class com.esri.android.map.MapOnTouchListener (not available here):
// the map's touch handler. A confirmed single tap goes to onSingleTap; a double tap zooms in twice
// around the tapped point.
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MapOnTouchListener implements View.OnTouchListener {
	private final GestureDetector detector;

	public MapOnTouchListener(Context context, final MapView view) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return onSingleTap(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				view.zoomAt(e.getX(), e.getY(), 2);
				return true;
			}
		});
	}

	/** Takes every event, so the whole gesture reaches the detector. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	public boolean onSingleTap(MotionEvent point) {
		return false;
	}
}
