/*
 * Gives a short alert in one static call: a two-pulse vibration followed by a posted notification
 * that plays the default sound and shows the system info icon.
 */
package com.bridavio.mobile.packagemanagement.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

/**
 * 程序包工具类
 * 
 *
 */
public class PackageUtil {
	/**
	 * 震动提示
	 */
	public static void VibratorSound(Context context){
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 800 ms, vibrates 50 ms, waits 400 ms, then vibrates 30 ms; the -1 repeat index
		// plays the pattern once.
		long[] pattern = {800, 50, 400, 30};  // OFF/ON/OFF/ON...
		vib.vibrate(pattern, -1);
		
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = android.R.drawable.ic_dialog_info;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The defaults bitmask doubles as the notification id, so every call reuses the same id
		// and replaces the earlier notification.
		mgr.notify(notification.defaults, notification);
	}
	
}
