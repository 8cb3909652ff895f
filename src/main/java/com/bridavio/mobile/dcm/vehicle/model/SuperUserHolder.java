package com.bridavio.mobile.dcm.vehicle.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 车辆信息GridView项容器类
 */
public class SuperUserHolder{  
	/**
	 * 项目用户图标
	 */
    public ImageView imageView;
    /**
     * 项目用户名称
     */
    public TextView  nameView;
}
