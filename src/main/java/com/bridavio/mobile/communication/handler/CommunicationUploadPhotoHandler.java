/*
 * Passes an upload reply to the activity: the text of msg.obj becomes data, and result is 0 only
 * when that text is non-empty, otherwise -1; the check value given at construction is handed back
 * unchanged.
 */
package com.bridavio.mobile.communication.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.listener.UpPhotoCallback;

/**
 * 通信上传图片传递的Handler
 */
public class CommunicationUploadPhotoHandler extends Handler {

	private Activity activity;
	private String check;

	public CommunicationUploadPhotoHandler(Activity activity, String check) {
		this.activity = activity;
		this.check = check;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int result = -1;
		String data = "";
		try {
			Object object = msg.obj;
			// A null obj throws here; the catch leaves data as "" and result as -1, and the
			// callback still runs.
			data = object.toString();
			if (data != null && !data.equals("")) {
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UpPhotoCallback callback = (UpPhotoCallback) activity;
			callback.upPhotocallback(data, result, check);
		}
	}

}
