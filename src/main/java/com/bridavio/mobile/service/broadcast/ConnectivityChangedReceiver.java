package com.bridavio.mobile.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridavio.mobile.packagemanagement.name.PackageStatus;
import com.bridavio.mobile.service.receive.MsgService;
import com.bridavio.mobile.service.report.PosRepoService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Connectivity changed");
			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			boolean isConnected = false;
			if (null != networkInfo) {
				isConnected = networkInfo.isConnected();
				int nType = networkInfo.getType();

				switch (nType) {
				case 0:
					String result = "当前使用的网络是MOBILE；";
					if ("cmnet".equals(networkInfo.getExtraInfo())) {// 如果APN参数是cmnet
						result = result + " 移动CMNET方式;";
					} else if ("cmwap".equals(networkInfo.getExtraInfo())) {// 如果APN参数是cmwap
						result = result + " 移动CMWAP方式;";
					} else if ("3gwap".equals(networkInfo.getExtraInfo())) {// 如果APN参数是3gwap
						result = result + " 联通3gwap方式;";
					} else if ("3gnet".equals(networkInfo.getExtraInfo())) {// 如果APN参数是3gnet
						result = result + " 联通3gnet方式;";
					} else if ("uniwap".equals(networkInfo.getExtraInfo())) {// 如果APN参数是uniwap
						result = result + " 联通uniwap方式;";
					} else if ("uninet".equals(networkInfo.getExtraInfo())) {// 如果APN参数是uninet
						result = result + " 联通uninet方式;";
					} else if ("cmnet".equals(networkInfo.getExtraInfo())) {
						result = result + " 移动网络类型未知；";
					}
					break;
				}
			}
			//收到广播的时间

			SimpleDateFormat cmparser = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	        String keyreportTime = null;
	        cmparser.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	        Date cmcurTime = new Date(System.currentTimeMillis());
	        keyreportTime = cmparser.format(cmcurTime);
			
			if (isConnected) {
				System.out.println("net coming fine");
				if("".equals(PackageStatus.getInstance().getNetOpenTime())){   //说明当前没有此时断网的的时间   需要记录 这个开网的时间
					PackageStatus.getInstance().setNetOpenTime(context, keyreportTime);
					PackageStatus.getInstance().setNetCloseTime(context,"");
				}
				
			} else {
				System.out.println(" net bad");
				if("".equals(PackageStatus.getInstance().getNetCloseTime())){ //说明当前没有断网的的时间   需要记录 这个断网的时间
					PackageStatus.getInstance().setNetCloseTime(context, keyreportTime);
					PackageStatus.getInstance().setNetOpenTime(context,"");
				}
			}
			if(isServiceMsgServiceRun(context)){//如果存在保存的消息权限
				MsgService.start(context);
			}
			if(isServiceReportServiceRun(context)){//如果存在保存的权限
				PosRepoService.start(context);
			}
	}
	
	public static boolean isServiceMsgServiceRun(Context context) {
		SharedPreferences share = context.getSharedPreferences("gchw",Context.MODE_PRIVATE);
		String isReveiceMsg = share.getString("permission_isReveiceMsg", null);
		
		if (isReveiceMsg != null && isReveiceMsg.equals("true")) {
			return true;
		}
		return false;
	} 
	
	
	public static boolean isServiceReportServiceRun(Context context) {
		SharedPreferences share = context.getSharedPreferences("gchw",Context.MODE_PRIVATE);
		String isReportPosition = share.getString("permission_isReportPosition", null);
		if (isReportPosition != null && isReportPosition.equals("true")) {
			return true;
		}
		return false;
	}
	
}
