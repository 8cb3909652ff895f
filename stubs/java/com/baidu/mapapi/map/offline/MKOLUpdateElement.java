// Stand-in for the Baidu map SDK class MKOLUpdateElement: one city of offline map data.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {

	/** 城市中心点 */
	public LatLng geoPt;
}
