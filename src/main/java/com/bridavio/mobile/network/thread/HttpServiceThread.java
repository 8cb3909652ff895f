package com.bridavio.mobile.network.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 在后台线程访问服务器，把应答文本（失败时为null）放在msg.obj中发给handler。
 */
public class HttpServiceThread extends Thread {
	private Context context;
	private String url;
	private String param;
	private Handler handler;

	public HttpServiceThread(Context context, String url, String param,
			Handler handler) {
		this.context = context;
		this.url = url;
		this.param = param;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result = new HttpServiceUtil().getDataObject(context, url, param);
		Message msg = handler.obtainMessage();
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
