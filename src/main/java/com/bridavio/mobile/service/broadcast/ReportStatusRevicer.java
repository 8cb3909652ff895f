package com.bridavio.mobile.service.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageStatus;
import com.bridavio.mobile.service.receive.MsgService;

import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONObject;

public class ReportStatusRevicer extends BroadcastReceiver {
	private String cache = "" ;
	@Override
	public void onReceive(Context context, Intent intent) {
		//处理关闭消息服务和上报状态的广播
				if(intent.getAction().equals("com.bridavio.service.dell")){
					MsgService.stop(context);
					return ;
				}
				if(intent.getAction().equals("com.bridavio.service.status")){
					Bundle bundle = intent.getExtras();
					String type = bundle.getString("type") ;
					String param = bundle.getString("param") ;
					
					String totail =type + "," + param ;
					if(!PackageInformation.getInstance().isOnline(context)){//说明是离线状态，需要保存，
						PackageStatus.getInstance().addStringCacheList(totail);
					}else{
						SharedPreferences share = context.getSharedPreferences("gchw", Context.MODE_PRIVATE);
						String operId = share.getString("loginUserId", null);
						if(operId==null||operId.equals("")){//如果登陆没成功
							return;
						}
						List<String> list = PackageStatus.getInstance().getStatusCacheList(); 
						if(list!=null){//将缓存的状态全部拼接到当前状态
							for(int i=0;i<list.size();i++){
								cache = cache + list.get(i) ;
								cache = cache + "|" ;
							}
						}
						//发送最新的
						cache = cache + totail  + "|";
						//发送后将列表中的数据删除
						PackageStatus.getInstance().clearCacheList();
						startHttpReport(context, operId, cache);
					}
				}
					
					
	}

	//开始发送请求
	private void startHttpReport(Context context, String operId, String totail) {
				if(operId==null){
					return ;
				}
				if(operId.equals("")){
					return ;
				}
				if(totail==null){
					return ;
				}
				if(totail.equals("")){
					return ;
				}
	
			//发送状态上报请求
			LoginApplication app = (LoginApplication) context.getApplicationContext();
			if(app.getImei()==null){
				return;
			}
			if(app.getImei().equals("")){
				return;
			}
			
			String serverAddress = ServerConnectionUtil.getServerConnectionURL(context);
			String actionUrl = ResourceBundle.getBundle("service_servlet_url").getString("MobileStutasReveiceUrl");
			JSONObject data = new JSONObject();
			try {
				data.put("operId", operId);
				data.put("content", totail);
				data.put("imei", app.getImei());
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpServiceThread hst = new HttpServiceThread(context,serverAddress+actionUrl, data.toString(), new ReportStatusHandler());
			hst.start();
			
	}
	
	
	
	/*
	 * 触发发送自己当前状态的处理器
	 * */
	@SuppressLint("HandlerLeak")
	class ReportStatusHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.obj == null) {//上报失败，发送的状态放回缓存，随下一次上报
				String[] sent = cache.split("\\|");
				for (int i = 0; i < sent.length; i++) {
					PackageStatus.getInstance().addStringCacheList(i, sent[i]);
				}
			}
		}
	}

}
