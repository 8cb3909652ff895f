package com.bridavio.mobile.pop.model;

import android.view.View;

/**
 * @Description 地图上的弹出控件：显示位置（纬度、经度）和控件本身
 *
 */

public class Pop {

    private double latitude;
    private double longitude;
    private View popView;

    public Pop(double latitude, double longitude, View popView) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.popView = popView;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public View getPopView() {
        return popView;
    }
}
