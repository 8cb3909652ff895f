/*
 * Application subclass that sets up process-wide state at startup: it reads the device IMEI into a
 * static field, initializes the map SDK, calls ServerConnectionUtil.initServerUrl, registers a
 * call-state listener for selected client packages, listens for battery and charger broadcasts and
 * starts a TrafficFlowStatistics instance. The login implementations later read the IMEI through
 * getImei and hand the authenticated user back through setLoginUser, so this object is the shared
 * holder between those steps.
 */
package com.bridavio.mobile.login.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.SDKInitializer;
import com.bridavio.mobile.login.broadcast.BatteryChangedReceiver;
import com.bridavio.mobile.login.listener.MyPhoneStateListener;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.login.traffic.TrafficFlowStatistics;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.snail.mobile.identify.UUIDUtil;

public class LoginApplication extends Application {

	/**
	 * Static so callers without an Application reference can read it; filled in onCreate before
	 * any other setup.
	 */
	private static String imei; // 手机的唯一标识
	/**
	 * Set by the login implementations after a successful server reply; null until then.
	 */
	private LoginUser loginUser;
	private BatteryChangedReceiver batteryChangedReceiver = null; // 电池状态广播

	private void initImei() {
		// 取得IMEI码
		imei = UUIDUtil.getIMEIForNS(this);
		System.out.println("Login-->imei::" + imei);

		// 将imei码字母转成大写
		imei = imei.toUpperCase();
		System.out.println("Login-->imei UpperCase::" + imei);
		
		PackageInformation.setImei(imei);
	}

	public static String getImei() {
		return imei;
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so the IMEI is in place before the later setup steps or any login call.
		initImei();
		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		
		ServerConnectionUtil.initServerUrl(this);
		
		registerListeners();
		
		registerBatteryChangedReceiver();
		
		TrafficFlowStatistics trafficFlowStatistics = new TrafficFlowStatistics(this);
		trafficFlowStatistics.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		unRegisterBatteryChangedReciver();
	}

	/**
	 * 注册系统消息监听器
	 */
	private void registerListeners() {
		// Call-state listening is wired only when the running package matches one of the three
		// listed names; other packages skip it.
		if (PackageName.getInstance().isTargetPackage(this,
				"com.bridavio.dcm.wechat")
				|| PackageName.getInstance().isTargetPackage(this,
						"com.bridavio.dcm.wechatnopos")
				|| PackageName.getInstance().isTargetPackage(this,
						"com.bridavio.dcm.dezhou")) {
			TelephonyManager tPhone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tPhone.listen(new MyPhoneStateListener(this),
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * 注册电池状态广播
	 */
	private void registerBatteryChangedReceiver() {
		// Reuses an existing receiver instance if one was already created.
		if (batteryChangedReceiver == null) {
			batteryChangedReceiver = new BatteryChangedReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池电量
		intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED); // 充电器拔出
		intentFilter.addAction(Intent.ACTION_POWER_CONNECTED); // 充电器插入
		registerReceiver(batteryChangedReceiver, intentFilter);
	}
	
	private void unRegisterBatteryChangedReciver() {
		if (batteryChangedReceiver != null) {
			unregisterReceiver(batteryChangedReceiver);
		}
	}
}
