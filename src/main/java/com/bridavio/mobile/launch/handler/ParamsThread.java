/*
 * Fetches the server configuration on a background thread, applies it and reports "ok" or "failed"
 * to a main-thread handler. start launches an HttpServiceThread whose reply goes to InHandler.
 * InHandler loads the name/value pairs into ServerParametersUtil and restarts the message and
 * position-report services according to the current permissions. context, mainHandler and the
 * HandlerThread are static, so each new instance replaces them for all instances.
 */
package com.bridavio.mobile.launch.handler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.receive.MsgService;
import com.bridavio.mobile.service.report.PosRepoService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取服务器参数线程.
 */
public class ParamsThread {

	private static Context context;
	private static Handler mainHandler;
	private static HandlerThread paramsHandlerThread;
	private InHandler inHandler;

	/**
	 * 构造函数.
	 * 
	 * @param context 上下文变量.
	 * @param mainHandler 主线程Handler.
	 */
	public ParamsThread(Context context, Handler mainHandler) {
		ParamsThread.context = context;
		ParamsThread.mainHandler = mainHandler;
		paramsHandlerThread = new HandlerThread(context.getClass()
				.getSimpleName() + "ParamsThread");
		paramsHandlerThread.start();
		inHandler = new InHandler(paramsHandlerThread.getLooper());
	}

	/**
	 * 开始线程.
	 * 
	 * @param url 服务器连接URL.
	 */
	public void start(String url) {
		new HttpServiceThread(context, url, null, inHandler).start();
	}

	/**
	 * 结束线程.
	 */
	public void quit() {
		paramsHandlerThread.quit();
	}

	/**
	 * 自定义外部线程InHandler.
	 */
	static class InHandler extends Handler {

		public InHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String name = "ok";
			String str = (String) msg.obj;
			// A null reply means the request failed, and no services are touched.
			if (null != str) {
				Map<String, String> map = new HashMap<String, String>();
				String mt;
				try {
					mt = "name";
					String si = "value";
					if (str != null && !str.equals("")) {
						// Expects an array of objects such as [{"name":"a","value":"1"}], which
						// gives the map entry a=1. A repeated name keeps its last value, and an
						// empty string yields an empty map.
						JSONArray jsonobjs = new JSONArray(str);
						for (int i = 0; i < jsonobjs.length(); i++) {
							JSONObject jsonobject = (JSONObject) jsonobjs
									.get(i);
							map.put(jsonobject.getString(mt),
									jsonobject.getString(si));
						}
					}
					ServerParametersUtil serverParametersUtil = new ServerParametersUtil();
					serverParametersUtil.setMap(map);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure only changes the reported result; the services below are
					// still restarted.
					name = "failed";
				}

				// 先关闭消息服务和上报服务，再按权限启动
				if (PackageInformation.isServiceRunning(context,
						"com.bridavio.mobile.service.receive.MsgService")) {
					MsgService.stop(context);
				}
				if (PackagePermission.getInstance().isReveiceMsg()) {
					MsgService.start(context);
				}
				if (PackageInformation
						.isServiceRunning(context,
								"com.bridavio.mobile.service.report.PosRepoService")) {
					PosRepoService.stop(context);
				}

				if (PackagePermission.getInstance().isReportPosition()) {
					PosRepoService.start(context);
				}

			} else {
				name = "failed";
			}
			Message m = mainHandler.obtainMessage();
			m.obj = name;
			mainHandler.sendMessage(m);
		}
	}
}
