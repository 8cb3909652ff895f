package com.bridavio.mobile.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridavio.mobile.packagemanagement.name.PackageStatus;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.receive.MsgService;
import com.bridavio.mobile.service.report.PosRepoService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PowerOnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Power on");
		SharedPreferences sharedata = context.getSharedPreferences("gchw", 0);
		String offTime = sharedata.getString("status_poweroff", "");
		if(offTime!=null && !offTime.equals("")){
			PackageStatus.getInstance().setPowerOffTime(context, offTime);
			System.out.println("power on  report offtime");
		}
		
		Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat chinaDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        chinaDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String powerOnTime = chinaDateFormat.format(curDate);
        PackageStatus.getInstance().setPowerOnTime(context, powerOnTime);
        //查看系统中保存的登陆类型
        int applicattionType = PackagePermission.getInstance().getApplicationTypeFromProperties(context);
        if (applicattionType == 0) {
    		String isReportPosition = sharedata.getString("permission_isReportPosition", null);
    		String isReveiceMsg = sharedata.getString("permission_isReveiceMsg", null);
    		String locatePoitionType = sharedata.getString("permission_locatePoitionType", null);
    		String isUseWlanLocate = sharedata.getString("permission_isUseWlanLocate", null);
    		String isCheckVersion = sharedata.getString("permission_isCheckVersion", null);
    		if(isReportPosition!=null
    				&&isReveiceMsg!=null
    				&&locatePoitionType!=null
    				&&isUseWlanLocate!=null
    				&&isCheckVersion!=null
    				){
    			PackagePermission.getInstance().setReportPosition(isReportPosition.equals("true"));
    			PackagePermission.getInstance().setReveiceMsg(isReveiceMsg.equals("true"));
    			PackagePermission.getInstance().setLocatePoitionType(Integer.parseInt(locatePoitionType));
        		PackagePermission.getInstance().setUseWlanLocate(isUseWlanLocate.equals("true"));
    			PackagePermission.getInstance().setCheckVersion(isCheckVersion.equals("true"));
    			//开机后，开启服务权限
    			if (PackagePermission.getInstance().isReveiceMsg()) {//收到消息的权限
    				Intent intentM = new Intent(context,MsgService.class);
    				context.startService(intentM);
    				System.out.println("power on  msg receive start");
    			}
    			if (PackagePermission.getInstance().isReportPosition()) {//上报位置的权限
    				Intent intentP = new Intent(context,PosRepoService.class);
    				context.startService(intentP);
    				System.out.println("power on  report service start");
    			}
    		}
		}
	}
}
