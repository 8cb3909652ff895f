/*
 * Shows the id field of a registration reply as a toast while the progress dialog is open. A
 * message that arrives after the dialog is closed is ignored.
 */
package com.bridavio.mobile.launch.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 用户注册线程Handler.
 */
public class UserRegisterHandler extends Handler{
	
	private Activity context;	
	private ProgressDialog progressDialog;
	private Handler handler;
	
	public UserRegisterHandler(Activity context, ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			try {
				Object object = msg.obj;
				// A null reply, bad JSON or a missing id all end in the catch and show the error
				// toast, and the dialog is dismissed in every case.
				JSONObject jsonobject = new JSONObject(object.toString());
				Toast.makeText(context, jsonobject.get("id").toString(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
			}
			finally {
				progressDialog.dismiss();
			}
		}
	}

}
