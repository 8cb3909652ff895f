// Stand-in for the Baidu map SDK class MapView: an empty FrameLayout holding one BaiduMap.
// Children added with MapViewLayoutParams are laid out with their bottom centre at the
// screen point of their position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MapViewLayoutParams) {
				MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
				if (params.position != null) {
					Point p = projection.toScreenLocation(params.position);
					int w = child.getMeasuredWidth();
					int h = child.getMeasuredHeight();
					child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
				}
			}
		}
	}
}
