/*
 * Keeps one shared, lazily created record of device event times (GPS on/off, network on/off, power
 * on/off, charging start/stop, GPS signal good/bad), a reporting flag, and a queue of pending
 * report strings capped at 100 entries. Each event setter stores its time string and then
 * announces it through sendBroadcast. The broadcast carries the event code as "type" and the time
 * as "param", and only receivers holding the stated permission get it. The GPS open/close, network
 * and charge setters skip the broadcast for an empty string, while the power and GPS-signal
 * setters always send one.
 */
package com.bridavio.mobile.packagemanagement.name;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 包状态信息类
 * 
 */
public class PackageStatus {
	
	/**
	 * Event codes sent as the broadcast "type" extra after conversion to a decimal string, so
	 * CHARGE_START arrives as "7" and GPS_EFFECT_FAILL as "10".
	 */
	public final static byte CHARGE_START           = 7;
	public final static byte CHARGE_STOP            = 8;
	public final static byte GPS_CLOSE              = 2;
	public final static byte GPS_EFFECT_FAILL       = 10;
	public final static byte GPS_EFFECT_OK          = 9;
	public final static byte GPS_OPEN               = 1;
	public final static byte NET_COLSE              = 4;
	public final static byte NET_OPEN               = 3;
	public final static byte POWER_OFF              = 6;
	public final static byte POWER_ON               = 5;

	/**
	 * Created by the first getInstance call and then returned to every later caller, so all
	 * setters share one set of fields.
	 */
	private static PackageStatus instance;
	
	/**
	 * 是否可以上报
	 */
	private boolean isCanReport = true;
	/**
	 * GPS打开的时间
	 */
	private String gpsOpenTime = "";
	/**
	 * GPS关闭的时间
	 */
	private String gpsCloseTime = "";
	/**
	 * 网络打开的时间
	 */
	private String netOpenTime = "";
	/**
	 * 网络关闭的时间
	 */
	private String netCloseTime = "";
	/**
	 * 设备开机的时间
	 */
	private String powerOnTime = "";
	/**
	 * 设备关机的时间
	 */
	private String powerOffTime = "";
	/**
	 * 开始充电的时间
	 */
	private String chargeStart = "";
	/**
	 * 结束充电的时间
	 */
	private String chargeStop = "";
	
	/**
	 * gps信号好的时间
	 */
	private String gpsEffectTime = "";
	/**
	 * gps信号不好的时间
	 */
	private String gpsUnEffectTime = "";
	
	/**
	 * 待上报数据缓存队列
	 */
	private List<String> statusCacheList = new ArrayList<String>();
	
	
	/**
	 * Private so callers must go through getInstance and share the single instance.
	 */
	private PackageStatus(){
		
	}
	
	public static PackageStatus getInstance(){
		if(instance==null){
			instance = new PackageStatus();
		}
		return instance;
	}

	public List<String> getStatusCacheList() {
		return statusCacheList;
	}

	/**
	 * Replaces the queue outright, so later adds and clears act on the given list, which must be
	 * mutable and non-null.
	 */
	public void setStatusCacheList(List<String> statusCacheList) {
		this.statusCacheList = statusCacheList;
	}
	
	/**
	 * Silently drops info once the queue holds 100 entries; for example the 101st add leaves the
	 * size at 100.
	 */
	public void addStringCacheList(String info){

		if(statusCacheList.size()<100){
			statusCacheList.add(info);
		}
		
	}
	/**
	 * Same 100-entry cap as above; index must lie between 0 and the current size or List.add
	 * throws IndexOutOfBoundsException.
	 */
	public void addStringCacheList(int index,String info){
		if(statusCacheList.size()<100){
			statusCacheList.add(index,info);
		}
		
	}
	
	public void clearCacheList(){
		statusCacheList.clear();
	}
	public String getGpsOpenTime() {
		return gpsOpenTime;
	}

	public void setGpsOpenTime(Context context, String gpsOpenTime) {
		this.gpsOpenTime = gpsOpenTime;
		// "".equals tolerates null, so a null time is stored and still broadcast; only the exact
		// empty string suppresses the broadcast.
		if(!"".equals(gpsOpenTime)){
			sendBroadcast(context, PackageStatus.GPS_OPEN, gpsOpenTime);
		}
	}

	public String getGpsCloseTime() {
		return gpsCloseTime;
	}

	public void setGpsCloseTime(Context context, String gpsCloseTime) {
		this.gpsCloseTime = gpsCloseTime;
		if(!"".equals(gpsCloseTime)){
			sendBroadcast(context, PackageStatus.GPS_CLOSE, gpsCloseTime);
		}
	}

	public String getNetOpenTime() {
		return netOpenTime;
	}

	public void setNetOpenTime(Context context, String netOpenTime) {
		this.netOpenTime = netOpenTime;
		if(!"".equals(netOpenTime)){
			sendBroadcast(context, PackageStatus.NET_OPEN, netOpenTime);
		}
	}

	public String getNetCloseTime() {
		return netCloseTime;
	}

	public void setNetCloseTime(Context context, String netCloseTime) {
		this.netCloseTime = netCloseTime;
		if(!"".equals(netCloseTime)){
			sendBroadcast(context, PackageStatus.NET_COLSE, netCloseTime);
		}
	}

	public String getPowerOnTime() {
		return powerOnTime;
	}

	public void setPowerOnTime(Context context, String powerOnTime) {
		this.powerOnTime = powerOnTime;
		// No empty check here, so even an empty or null time is broadcast with POWER_ON.
		sendBroadcast(context, PackageStatus.POWER_ON, powerOnTime);
	}

	public String getPowerOffTime() {
		return powerOffTime;
	}

	public void setPowerOffTime(Context context, String powerOffTime) {
		this.powerOffTime = powerOffTime;
		sendBroadcast(context, PackageStatus.POWER_OFF, powerOffTime);
		
	}

	public boolean isCanReport() {
		return isCanReport;
	}

	public void setCanReport(boolean isCanReport) {
		this.isCanReport = isCanReport;
	}

	public String getChargeStart() {
		return chargeStart;
	}

	public void setChargeStart(Context context, String chargeStart) {
		this.chargeStart = chargeStart;
		// equals is called on the argument, so a null time is stored first and then throws
		// NullPointerException before any broadcast.
		if(!chargeStart.equals("")){
			sendBroadcast(context, PackageStatus.CHARGE_START, chargeStart);
		}
	}

	public String getChargeStop() {
		return chargeStop;
	}

	public void setChargeStop(Context context, String chargeStop) {
		this.chargeStop = chargeStop;
		if(!chargeStop.equals("")){
			sendBroadcast(context, PackageStatus.CHARGE_STOP, chargeStop);
		}
	}

	/**
	 * 发送广播
	 * @param context 上下文
	 * @param type
	 * @param param
	 */
	private void sendBroadcast(Context context, int type, String param){
		// Bundles the event code and time into an intent with action
		// "com.bridavio.service.status"; for example NET_COLSE with "t" yields type "4" and param
		// "t".
		Intent pi = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", type+"");
		bundle.putString("param", param);
		pi.putExtras(bundle);
		pi.setAction("com.bridavio.service.status");
		// The permission argument limits delivery to receivers that hold it.
		context.sendBroadcast(pi,"com.bridavio.dcm.permission.normal");
	}
	
	public String getGpsEffectTime() {
		return gpsEffectTime;
	}

	public void setGpsEffectTime(Context context, String gpsEffectTime) {
		this.gpsEffectTime = gpsEffectTime;
		// Sent on every call, including an empty time, unlike the GPS open/close setters.
		sendBroadcast(context, PackageStatus.GPS_EFFECT_OK, gpsEffectTime);
	}

	public String getGpsUnEffectTime() {
		return gpsUnEffectTime;
	}

	public void setGpsUnEffectTime(Context context, String gpsUnEffectTime) {
		this.gpsUnEffectTime = gpsUnEffectTime;
		sendBroadcast(context, PackageStatus.GPS_EFFECT_FAILL, gpsUnEffectTime);
	}
}
