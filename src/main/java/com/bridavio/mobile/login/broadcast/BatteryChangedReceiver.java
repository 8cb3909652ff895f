/*
 * Broadcast receiver that turns battery and charger intents into values on package singletons:
 * battery broadcasts become a percentage string on PackageInformation, and charger plug and unplug
 * events become timestamps formatted in Shanghai time and passed to PackageStatus.
 */
package com.bridavio.mobile.login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BatteryChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			int rawlevel = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int level = -1;
			if (rawlevel >= 0 && scale > 0) {
				// Normalizes to 0–100 by scale; for example level 45 with scale 50 gives 90,
				// stored as "90%". A missing level extra defaults to 0, giving "0%".
				level = (rawlevel * 100) / scale;
			}
			// Still -1 only when the level is negative or the scale is zero or less; then the
			// fixed placeholder text is stored instead of a percentage.
			if (level == -1) {
				PackageInformation.getInstance().setBatterLevel("未知");
			} else {
				PackageInformation.getInstance().setBatterLevel(level + "%");
			}
		}
		
		if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
			// 获得当前时间
			Date curDate =  new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); 
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String localTime = format.format(curDate); 
			PackageStatus.getInstance().setChargeStop(context, localTime);
		}
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			// 获得当前时间
			Date curDate =  new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); 
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String localTime = format.format(curDate); 
			PackageStatus.getInstance().setChargeStart(context, localTime);
		}
	}

}
