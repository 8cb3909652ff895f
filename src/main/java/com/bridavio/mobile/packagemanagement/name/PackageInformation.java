/*
 * Holds app and device status behind a lazily created singleton, plus a static IMEI that the
 * download class reads without an instance and appends to its URL. Most members are getter and
 * setter pairs that only store values set elsewhere. The remaining methods query PackageManager,
 * ConnectivityManager or ActivityManager on each call and cache nothing. Lookups that can fail
 * return a fallback instead of throwing: null, -1 or an empty string, depending on the method.
 */
package com.bridavio.mobile.packagemanagement.name;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

public class PackageInformation {
	private String register;
	/**
	 * Static, unlike the other fields, so setImei must run before any reader or the reader gets
	 * null.
	 */
	private static String imei;
	private static PackageInformation instance;
	private String locateInfo = "";    //定位信息
	private long connectState = 0;       //连接状态
	private String reportInfo = "";    //执法上报信息
	private long cpuCounter = 0;       //cpu时间
	private String netTime = "";      //当期网络时间
	private String localTime = "";  //当期本机时间
	private String specTimeInfo = "";  //特定时间内的计数
	private String userInfo = "";  		//登陆用户信息
	private String batterLevel = "";  		//电池电量
	
	public static String getImei() {
		return imei;
	}
	
	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}
	
	public static void setImei(String imei) {
		PackageInformation.imei = imei;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getSpecTimeInfo() {
		return specTimeInfo;
	}

	public void setSpecTimeInfo(String specTimeInfo) {
		this.specTimeInfo = specTimeInfo;
	}

	public String getNetTime() {
		return netTime;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public long getCpuCounter() {
		return cpuCounter;
	}

	public void setCpuCounter(long cpuCounter) {
		this.cpuCounter = cpuCounter;
	}

	public String getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(String reportInfo) {
		this.reportInfo = reportInfo;
	}

	public long getConnectState() {
		return connectState;
	}

	public void setConnectState(long connectState) {
		this.connectState = connectState;
	}

	public String getLocateInfo() {
		return locateInfo;
	}

	public void setLocateInfo(String locateInfo) {
		this.locateInfo = locateInfo;
	}

	/**
	 * Created on the first call and reused after, so all callers share the instance fields.
	 */
	public static PackageInformation getInstance() {
		if (instance == null) {
			instance = new PackageInformation();
		}
		return instance;
	}
	
	/**
	 * 获取当前版本名称
	 */
	public String getVersion(Context context) {
		// Stays null when the package lookup fails.
		String version = null;
		try {
			PackageManager manager = context.getPackageManager();  
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return version;
	}

	/**
	 * 获取网络信息
	 */
	public String getNetType(Context mContext) {
		String strNetworkType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives the no-network text; otherwise the network type selects the WIFI
		// text, the MOBILE text or the unknown-network text.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			strNetworkType = "没有网络；";
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "当前使用的网络是WIFI；";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				strNetworkType = "当前使用的网络是MOBILE；";
				// For mobile, the extra info is compared exactly against six names; for example
				// cmwap appends the CMWAP suffix, and any other value, null included, appends the
				// unknown-mobile-type suffix.
				if ("cmnet".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 移动CMNET方式;";
				} else if ("cmwap".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 移动CMWAP方式;";
				} else if ("3gwap".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 联通3gwap方式;";
				} else if ("3gnet".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 联通3gnet方式;";
				} else if ("uniwap".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 联通uniwap方式;";
				} else if ("uninet".equals(networkInfo.getExtraInfo())) {
					strNetworkType += " 联通uninet方式;";
				} else {
					strNetworkType += " 移动网络类型未知；";
				}
			} else {
				strNetworkType = "当前网络未知；";
			}
		}
		return strNetworkType;
	}

	public boolean isOnline(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// All three checks must hold; a null active network ends the expression before the other
		// two calls.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
	}

	/**
	 * 判断当前应用是否是手机里的foreground
	 */
	public boolean isRunningForeground(Context mContext) {
		String packageName = mContext.getPackageName();
		ActivityManager activityManager = (ActivityManager) mContext.
				getSystemService(Context.ACTIVITY_SERVICE);
		// From Lollipop on, scans running processes for a foreground one whose package list holds
		// this package; earlier versions compare the package of the top activity of the most
		// recent task.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& process.pkgList != null) {
						for (String pkg : process.pkgList) {
							if (packageName.equals(pkg)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		// getRunningTasks(1) asks for only the most recent task, so get(0) reads its top activity.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (currentPackageName != null && currentPackageName.equals(packageName)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取应用的uid，获取失败时返回-1
	 */
	public int getUid(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// -1 stands for a failed lookup, because applicationInfo stays null when the exception is
		// caught.
		return applicationInfo == null ? -1 : applicationInfo.uid;
	}

	/**
	 * 判断指定Activity是否位于栈顶
	 */
	public boolean isActivityRunning(Context context, String strActivityNAme) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// False unless the app is in the foreground; only then is the top activity's full class
		// name compared exactly with the given name, on every API level.
		if (!isRunningForeground(context)) {
			return false;
		}
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentActivityCnme = cn.getClassName();
		if (currentActivityCnme != null
				&& currentActivityCnme.equals(strActivityNAme)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断后台服务是否运行
	 */
	public static boolean isServiceRunning(Context mContext,
			String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 100 running services are examined, so a service beyond them reports false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Exact match on the service component's full class name; the loop stops at the first
			// hit.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	/**
	 * 获取包版本号
	 * @param context
	 * @return
	 */
	public int getVerCode(Context context) {
		int verCode = -1;
		String packageName = context.getPackageName();
		try {
			// verCode keeps -1 when the package is not found, since the exception is ignored.
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}
	
	/**
	 * 获取包版本名称
	 * @param context
	 * @return
	 */
	public String getVerName(Context context) {
		String verName = "";
		String packageName = context.getPackageName();
		try {
			// Returns the empty string when the package is not found.
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * 通过包名获取程序名称
	 * @param context
	 */
	public static String getProgramNameByPackageName(Context context) {
		PackageManager pm = context.getPackageManager();		
         String name = null;  
         try {
					// The label comes from the application info; name stays null if the lookup
					// fails.
					ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					name = pm.getApplicationLabel(info).toString();
         } catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
         }  
         return name;  
	}
	
	public String getBatterLevel() {
		return batterLevel;
	}

	public void setBatterLevel(String batterLevel) {
		this.batterLevel = batterLevel;
	}
}
