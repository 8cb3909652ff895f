package com.bridavio.mobile.pop.draw.impl;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.pop.draw.ICreatePop;
import com.bridavio.mobile.pop.model.Pop;

/**
 * @Description 创建一个Pop
 *
 */

public class CreatePop implements ICreatePop {

    /**
     * 创建一个Pop控件
     */
    @Override
    public View createPop(MapView mapView, Context context, Pop pop) {
        LatLng geoPoint = new LatLng(pop.getLatitude(), pop.getLongitude());
        MapViewLayoutParams mapParams = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(geoPoint).build();
        mapView.addView(pop.getPopView(), mapParams);
        return pop.getPopView();
    }

    /**
     * 把该Pop从地图上移除
     *
     * @param pop
     */
    @Override
    public void removePopView(MapView mapView, Pop pop) {
        mapView.removeView(pop.getPopView());
    }
}
