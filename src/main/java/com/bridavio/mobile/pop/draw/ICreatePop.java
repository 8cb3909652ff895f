package com.bridavio.mobile.pop.draw;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.bridavio.mobile.pop.model.Pop;

/**
 * @Description Pop的创建与删除操作的接口
 *
 */

public interface ICreatePop {
	
	/**
	 * 创建一个Pop控件
	 */
	View createPop(MapView mapView, Context context, Pop pop);
	
	/**
	 * 把该Pop从地图上移除
	 * 
	 * @param pop
	 */
	void removePopView(MapView mapView, Pop pop);

}
