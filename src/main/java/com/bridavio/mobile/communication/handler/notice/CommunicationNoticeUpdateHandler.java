/*
 * On each message, stores the notice given to the constructor in the local communicationNotice
 * table, sets a shared-preferences flag, broadcasts the notice and posts a status-bar notification
 * that opens the notice list activity. Nothing happens when the model is null. The model is fixed
 * at construction, so every message handled by one instance repeats the insert, broadcast and
 * notification for the same notice.
 */
package com.bridavio.mobile.communication.handler.notice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.util.common.NotificationUtil;

/**
 * 接收到后落地notice的handler
 *
 */
public class CommunicationNoticeUpdateHandler extends Handler {
	
	private Context context;
	
	private CommunicationNoticeModel cnModel;
	private NotificationUtil notificationUtil;

	public CommunicationNoticeUpdateHandler(Context context, CommunicationNoticeModel cnModel){
		this.context = context;
		this.cnModel = cnModel;
		notificationUtil = new NotificationUtil(context);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		DatabaseHelper dbh = DatabaseHelper.getInstance(context);
		
		if(cnModel != null){
			// Only content and time come from the model; type, from1, to1 and add1 are stored as
			// empty strings.
			String[] keys = {"content","type","time","from1","to1","add1"};
			String[] vals = {cnModel.getDescription(),"",cnModel.getTime(),"","",""};
			dbh.insert("communicationNotice", keys, vals);
			// Done with the database right after the insert; the broadcast and notification below
			// do not use it.
			dbh.close();
			// 环卫菜单中“通知”的新消息标记，打开通知列表时清除
			context.getSharedPreferences("gchw", 0).edit().putString("wechat_newShow_notice", "true").commit();
			//发送通知已更新的广播
			Intent broadIntent = new Intent();
			Bundle bunlde = new Bundle();
			bunlde.putSerializable("model", cnModel);
			// Receivers of this action find the notice as a Serializable under the key "model".
			broadIntent.setAction("com.bridavio.communication.update.notice");
			broadIntent.putExtras(bunlde);
			context.sendBroadcast(broadIntent);
			
			//在状态栏显示通知信息
			//获取NotificationUtil实例
			if (notificationUtil == null) {
				notificationUtil = new NotificationUtil(context);
			}
			//在状态栏显示通知
			String messageString =  cnModel.getDescription();
			// Tapping the notification starts the notice list activity by its class name, with the
			// description in the MESSAGE extra.
			Intent messageIntent = new Intent();
			Bundle data = new Bundle();
		    data.putString("MESSAGE",messageString);
		    messageIntent.putExtras(data);
			ComponentName comp = new ComponentName(context,"com.bridavio.mobile.communication.activity.notice.CommunicationNoticeListActivity");
		    messageIntent.setComponent(comp);
			// Id 0 is passed for every notice, so each call uses the same id no matter which
			// notice it shows.
			notificationUtil.showNotificationAndRememberWithId(0, R.drawable.title,"<点信>通知："+messageString,messageIntent,PackageInformation.getProgramNameByPackageName(context),messageString);
		}
		
	}
	
}
