package com.bridavio.mobile.launch.aop;

/**
 * 获取上次上报时间数据接口.
 */
public interface LaunchCallback {
	/**
	 * 获取上次上报时间.
	 * 
	 * @param data 上次上报时间.
	 */
	void getLastReportTime(String data);
}
