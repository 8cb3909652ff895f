/*
 * Passes the ParamsThread result string in msg.obj to the activity's getParamsResult, casting the
 * activity to LoginCallback. It runs on the looper of the thread that created this handler.
 */
package com.bridavio.mobile.launch.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.launch.aop.LoginCallback;

/**
 * 主线程上报参数回调.
 */
public class MainParamsHandler extends Handler {

	private Activity context;
	
	public MainParamsHandler(Activity context) {
		super();
		this.context = context;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String name = (String) msg.obj;
		LoginCallback callback = (LoginCallback) context;
		callback.getParamsResult(name);
	}
}
