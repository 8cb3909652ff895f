/*
 * Listens to a location provider and records, through the PackageStatus singleton, when it is
 * switched on or off. onProviderEnabled and onProviderDisabled work as a pair: each stores the
 * current time, formatted with the injected date format, only while its own slot is blank, and
 * then blanks the other slot. Repeated events of the same kind therefore keep the first time.
 * Location updates are not processed, and status changes are only logged.
 */
package com.bridavio.mobile.locate.listener;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.bridavio.mobile.packagemanagement.name.PackageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 自定义位置变更监听器
 */ 
public class NsLocationListener implements LocationListener {
	private String TAG = "GPS_STATUS";
	Context context;
	SimpleDateFormat chinaDateFormat;
	public NsLocationListener(Context context,SimpleDateFormat chinaDateFormat){
		this.context = context;
		this.chinaDateFormat = chinaDateFormat;
	}
	@Override
	public void onLocationChanged(Location location) {
		System.out.println();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("@@@@@@@@####################### onProviderDisabled  " + context.getClass().getSimpleName());
		Log.i(TAG, "当前GPS状态 DISABLE");
				////// 网络数据监控部分 --- start，采集关闭GPS时间
				if ("".equals(PackageStatus.getInstance().getGpsCloseTime())) {
					// Example: a disable at time A stores A and blanks the open time, a second
					// disable keeps A, and the next enable records its own time.
					Date endDate = new Date(System.currentTimeMillis());
					String gpsCloseTime = chinaDateFormat.format(endDate);
					PackageStatus.getInstance().setGpsCloseTime(context, gpsCloseTime);
					PackageStatus.getInstance().setGpsOpenTime(context, "");
				}
				////// 网络数据监控部分 --- end
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("@@@@@@@@####################### onProviderEnabled  " + context.getClass().getSimpleName());
		Log.i(TAG, "当前GPS状态ENABLE");

				////// 网络数据监控部分 --- start，采集开启GPS时间
				if ("".equals(PackageStatus.getInstance().getGpsOpenTime())) {//第一次开启
					// Only the first enable since a disable, or with nothing stored, records a
					// time; blanking the close time lets the next disable record again.
					Date curDate = new Date(System.currentTimeMillis());
					String gpsOpenTime = chinaDateFormat.format(curDate);
					PackageStatus.getInstance().setGpsOpenTime(context, gpsOpenTime);
					PackageStatus.getInstance().setGpsCloseTime(context, "");
				}
				////// 网络数据监控部分 --- end
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Each provider status is logged under the GPS_STATUS tag; AVAILABLE also prints the class
		// name of the context.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.i(TAG, "当前GPS状态为服务区外状态");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.i(TAG, "当前GPS状态为暂停服务状态");
			break;
		case LocationProvider.AVAILABLE:
			System.out.println("@@@@@@@@####################### onStatusChanged  " + context.getClass().getSimpleName());
			Log.i(TAG, "当前GPS状态为可见状态");
			break;
		}
	}

}
