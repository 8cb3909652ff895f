// Stand-in for the Baidu map SDK class MKOfflineMap: no offline data can be downloaded here,
// so no city is ever present.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {

	private MKOfflineMapListener listener;

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	/** 该城市的离线数据；没有下载过时为 null */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return null;
	}

	public void pause(int cityId) {
	}

	public void destroy() {
		listener = null;
	}
}
