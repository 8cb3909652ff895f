/*
 * Wraps a PositionManager created from the caller's context: each method forwards to one manager
 * call, the boolean getLocation passes on whether address details are wanted, and close shuts the
 * manager down.
 */
package com.bridavio.mobile.locate.export;

import android.content.Context;

import com.bridavio.mobile.locate.manager.PositionManager;

/**
 * 功能描述：基础包定位对外接口
 */
public class LocationExport {

	private PositionManager positionManager;
	
	public LocationExport(Context context){
		positionManager = new PositionManager(context);
	}
	
	public void getLocation(){
		positionManager.getLocationByReceiver();
	}
	public void getLocationReport(){
		positionManager.getLocationByReceiverReportPosition();
	}
	
	/**
	 * 定位
	 * @param isAddr 是否返回地址信息
	 */
	public void getLocation(boolean isAddr){
		positionManager.getLocationByReceiver(isAddr);
	}
	
	public void close(){
		positionManager.close();
	}
}
