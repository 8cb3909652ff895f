package com.bridavio.mobile.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PowerOffReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Power off");
		//收到广播的时间
		Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat chinaDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        chinaDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = chinaDateFormat.format(curDate);
		SharedPreferences sharedata = context.getSharedPreferences("gchw", 0);
		SharedPreferences.Editor editor=sharedata.edit();
		editor.putString("status_poweroff", date);
		editor.commit();
	}
}
