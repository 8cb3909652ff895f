// Stand-in for the Baidu map SDK class Overlay: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;

	/** 从地图上移除 */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
