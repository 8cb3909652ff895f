// Stand-in for the Baidu map SDK class MapViewLayoutParams: places a child view of MapView
// at a geographic position.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {

	public enum ELayoutMode {
		mapMode
	}

	final LatLng position;

	MapViewLayoutParams(LatLng position) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		this.position = position;
	}

	public static class Builder {
		private LatLng position;

		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(position);
		}
	}
}
