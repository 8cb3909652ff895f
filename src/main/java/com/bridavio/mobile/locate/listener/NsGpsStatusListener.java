/*
 * Receives GPS engine status events and prints a line to standard output when the engine starts,
 * stops or gets its first fix; any other event, such as satellite status updates, matches no case
 * in the switch and is ignored.
 */
package com.bridavio.mobile.locate.listener;

import android.content.Context;
import android.location.GpsStatus;

import java.text.SimpleDateFormat;

/**
 * 功能描述：自定义GPS定位状态监听器
 */
public class NsGpsStatusListener implements GpsStatus.Listener{

	Context context;
	SimpleDateFormat chinaDateFormat;
	
	public NsGpsStatusListener(Context context,SimpleDateFormat chinaDateFormat){
		this.context = context;
		this.chinaDateFormat = chinaDateFormat;
	}
	
	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			System.out.println("定位启动");
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			System.out.println("定位结束");
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			System.out.println("第一次定位");
			break;
		}
	}
}
