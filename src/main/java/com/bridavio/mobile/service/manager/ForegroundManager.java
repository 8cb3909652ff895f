package com.bridavio.mobile.service.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.bridavio.mobile.service.R;

/**
 * 功能描述：前台服务管理
 * onCreate时以一条常驻通知（标题、内容）把服务置为前台服务，onDestroy时取消。
 */
public class ForegroundManager {

	private Service service;
	private int id;
	private String title;
	private String text;

	public ForegroundManager(Service service, int id, String title, String text) {
		this.service = service;
		this.id = id;
		this.title = title;
		this.text = text;
	}

	public void onCreate() {
		Notification notification = new Notification(R.drawable.title, title, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(service, 0, new Intent(), 0);
		notification.setLatestEventInfo(service, title, text, contentIntent);
		service.startForeground(id, notification);
	}

	public void onDestroy() {
		service.stopForeground(true);
	}
}
