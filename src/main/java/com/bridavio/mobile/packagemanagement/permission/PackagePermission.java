/*
 * Holds the per-package feature switches in one lazily created shared instance: position
 * reporting, receiving server messages, locating mode, WLAN/base-station locating, version checks
 * and the head icon. setPermission writes one fixed profile chosen by which package check passes
 * first, and a matching list of user names can override part of that profile. When no branch
 * matches, the fields keep their current values, which start as the field initialisers. Two
 * further methods look up the application type and the report method in the "server_url" resource
 * bundle under keys built from the running package name.
 */
package com.bridavio.mobile.packagemanagement.permission;

import android.content.Context;

import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ResourceBundle;

/**
 * 客户包权限信息类
 * 
 *
 */
public class PackagePermission {

	/****
	 * 是否上报位置信息
	 */
	private boolean isReportPosition = false;

	/****
	 * 是否接收服务端的下发的信息
	 */
	private boolean isReveiceMsg = true;

	/*****
	 * 定位点位采集方式 0： 移动基站上传 1 ：GPS上传 2 ： 基站+GPS
	 */
	private int locatePoitionType = 0;

	/****
	 * 是否使用wifi和基站定位
	 */
	private boolean isUseWlanLocate = true;
	
	/*****
	 * 应用按照类型： APPLICATION_TYPE_AUTHENTICATION：验证 APPLICATION_TYPE_ANONYMOUS：匿名
	 */
	public final static byte APPLICATION_TYPE_AUTHENTICATION = 0;
	/**
	 * Returned by getApplicationTypeFromProperties when the configured value is "1"; "0" maps to
	 * APPLICATION_TYPE_AUTHENTICATION.
	 */
	public final static byte APPLICATION_TYPE_ANONYMOUS = 1;
	
	/**
	 * 上报方式：
	 * REPORTMETHOD_HTTP:HTTP
	 * REPORTMETHOD_SOCKET_0:SOCKET
	 */
	public final static int REPORTMETHOD_HTTP = 0;
	/**
	 * Returned by getReportTypeFromProperties for the exact text "REPORTMETHOD_SOCKET_0";
	 * "REPORTMETHOD_HTTP" maps to 0.
	 */
	public final static int REPORTMETHOD_SOCKET_0 = 1;
	
	/**
	 * 是否检查版本更新
	 */
	private boolean isCheckVersion = false;
	/**
	 * Created on the first getInstance call and shared afterwards, so values written by
	 * setPermission are seen by every reader.
	 */
	private static PackagePermission instance;

	/**
	 * 是否显示头部图标<br>
	 * true:显示头部图标<br>
	 * false:不显示头部图标<br>
	 */
	private boolean isShowHeadView = true;
	public boolean isShowHeadView() {
		return isShowHeadView;
	}

	public void setShowHeadView(boolean isShowHeadView) {
		this.isShowHeadView = isShowHeadView;
	}

	public boolean isCheckVersion() {
		return isCheckVersion;
	}

	public void setCheckVersion(boolean isCheckVersion) {
		this.isCheckVersion = isCheckVersion;
	}

	private PackagePermission() {
	}

	public static PackagePermission getInstance() {
		if (instance == null) {
			instance = new PackagePermission();
		}
		return instance;
	}

	public boolean isReportPosition() {
		return isReportPosition;
	}

	public void setReportPosition(boolean isReportPosition) {
		this.isReportPosition = isReportPosition;
	}

	public boolean isReveiceMsg() {
		return isReveiceMsg;
	}

	public void setReveiceMsg(boolean isReveiceMsg) {
		this.isReveiceMsg = isReveiceMsg;
	}

	/**
	 * Holds 0, 1 or 2 as listed on the field; setPermission only ever writes these three values.
	 */
	public int getLocatePoitionType() {
		return locatePoitionType;
	}

	public void setLocatePoitionType(int locatePoitionType) {
		this.locatePoitionType = locatePoitionType;
	}

	public boolean isUseWlanLocate() {
		return isUseWlanLocate;
	}

	public void setUseWlanLocate(boolean isUseWlanLocate) {
		this.isUseWlanLocate = isUseWlanLocate;
	}

	/**
	 * 初始化权限
	 * 
	 * @param context
	 * @param userName
	 */
	public void setPermission(Context context,String userName) {

		// Branches are tried in order and the first package check that passes decides the whole
		// profile; later checks are not evaluated.
		if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.rizhao")) {

			setReportPosition(true);
			setReveiceMsg(true);
			// Mode 1 with WLAN locating off means this profile locates by GPS only.
			setLocatePoitionType(1);// GPS
			setUseWlanLocate(false);
			setCheckVersion(true);
    		// A null userName skips the override and keeps the GPS reporting profile set just
    		// above.
    		if(userName!=null){
				// For these names reporting, message receipt and version checks are turned off and
				// locating falls back to mode 0, while WLAN locating stays false from above.
				if(userName.equals("张三") || userName.equals("李四") || userName.equals("王五")|| userName.equals("赵六") || userName.equals("钱七")){
					// 指定用户不上报位置、不接收信息
					setReportPosition(false);
					setReveiceMsg(false);
					setLocatePoitionType(0);
					setCheckVersion(false);
				}
    		}
			// Set after the user override and not touched by it, so the head icon shows for every
			// user of this package.
			setShowHeadView(true);
		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.dezhou")) {

			setReportPosition(true);
			setReveiceMsg(true);
			setLocatePoitionType(0);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.muping")) {

			setReportPosition(true);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.muping.chengguan")) {

			setReportPosition(true);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.zhangqiu")) {

			// Reporting and message receipt both off and the head icon hidden, unlike the other
			// profiles that also use mode 2.
			setReportPosition(false);
			setReveiceMsg(false);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(false);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.changyi")) {

			setReportPosition(false);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(false);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.wechat")
				|| PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechatnopos")) {

			setReportPosition(true);
			setReveiceMsg(true);
			setLocatePoitionType(0);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(false);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.mobile")) {

			setReportPosition(true);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true);

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.laiyang")) {

			setReportPosition(false);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true); 

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.baoding")) {

			setReportPosition(false);
			setReveiceMsg(true);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true); 

		} else if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.jimolot")) {

			// Same switches as zhangqiu except the head icon stays visible.
			setReportPosition(false);
			setReveiceMsg(false);
			setLocatePoitionType(2);
			setUseWlanLocate(true);
			setCheckVersion(true);

			setShowHeadView(true);

		}
	}
	
	/**
	 * 读取配置文件中客户设备的应用类型
	 * @param context
	 * @return
	 */
	public int getApplicationTypeFromProperties(Context context){
		// Returns -1 when the configured value is neither "0" nor "1". The key is the package name
		// plus ".application", for example "com.bridavio.dcm.mobile.application".
		// ResourceBundle throws MissingResourceException if the bundle or the key is absent.
		int applicationType=-1;
		ResourceBundle resource = ResourceBundle.getBundle("server_url");
		String p = context.getPackageName();
		String applicationTypeStr = resource.getString(p+".application");
		
		// The match is exact, so a value such as " 0" or "00" leaves the result at -1.
		if(applicationTypeStr.equals("0")){
			applicationType=PackagePermission.APPLICATION_TYPE_AUTHENTICATION;
		}
		else if(applicationTypeStr.equals("1")){
			applicationType=PackagePermission.APPLICATION_TYPE_ANONYMOUS;
		}
		return applicationType;
	}
	
	
	/**
	 * 读取配置文件客户设备通信方式
	 * @param context
	 * @return
	 */
	public int getReportTypeFromProperties(Context context){
		// Starts at -1 and stays there unless the configured text exactly matches one of the two
		// constant names.
		int reportMethodType=-1;
		ResourceBundle resource = ResourceBundle.getBundle("server_url");
		String p = context.getPackageName();
		// Key is the package name plus ".reportMethod"; a missing bundle or key throws
		// MissingResourceException instead of returning -1.
		String reportMethod = resource.getString(p+".reportMethod");

		if(reportMethod.equals("REPORTMETHOD_HTTP")){
			reportMethodType=PackagePermission.REPORTMETHOD_HTTP;
		} 
		else if(reportMethod.equals("REPORTMETHOD_SOCKET_0")){
			reportMethodType=PackagePermission.REPORTMETHOD_SOCKET_0;
		}
		
		return reportMethodType;
	}
}
