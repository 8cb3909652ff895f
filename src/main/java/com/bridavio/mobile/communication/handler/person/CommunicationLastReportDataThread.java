/*
 * Fetches a contact's last reported data over HTTP and turns the reply into one display string for
 * a caller's handler. start() passes the URL and parameters to an HttpServiceThread that reports
 * to InHandler on a private HandlerThread. InHandler maps the reply to a date or a note and sends
 * it to mainHandler. The thread and mainHandler are static, so each construction replaces them,
 * and quit() stops the thread of the latest instance.
 */
package com.bridavio.mobile.communication.handler.person;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.network.thread.HttpServiceThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询联系人最后上报的数据信息
 * 
 */
public class CommunicationLastReportDataThread {
	private static HandlerThread handlerThread;

	private Context context;

	private static Handler mainHandler;

	private InHandler inHandler;

	public CommunicationLastReportDataThread(Context context, Handler mainHandler) {
		this.context = context;
		CommunicationLastReportDataThread.mainHandler = mainHandler;
		handlerThread = new HandlerThread(context.getClass().getSimpleName());
		handlerThread.start();
		inHandler = new InHandler(handlerThread.getLooper());
	}

	public void start(String url, String params) {
		new HttpServiceThread(context, url, params, inHandler).start();
	}

	public static void quit() {
		handlerThread.quit();
	}

	static class InHandler extends Handler {
		public InHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			// A null or literal "[]" response is posted as a note too, so the waiting dialog hides.
			String reuslt = "";
			if (obj == null) {
				reuslt = "(服务器连接失败)";
			} else if (obj.equals("[]")) {
				reuslt = "(目前没有上报数据)";
			} else {
				try {
					JSONObject jo = new JSONObject(obj.toString());
					// optString returns "" for a missing key, so {"other":1} ends as the no-data
					// note, while {"upDate":"x"} yields "x".
					reuslt = jo.optString("upDate");
					if (reuslt.equals("")) {
						reuslt = "(目前没有上报数据)";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not a JSON object, such as an array with items, throws here
					// and yields the parse-error note.
					reuslt = "(解析服务器返回的数据出错)";
				}
			}

			Message msg2 = mainHandler.obtainMessage();
			msg2.obj = reuslt;
			mainHandler.sendMessage(msg2);
		}
	}
}
