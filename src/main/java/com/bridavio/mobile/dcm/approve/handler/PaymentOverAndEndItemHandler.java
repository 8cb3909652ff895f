/*
 * Parses a server reply into a PaymentInforModel and forwards it to handler, only while the dialog
 * is showing. Unlike PaymentHandler, a null model or invalid JSON just closes the dialog without a
 * toast and without finishing the activity. The literal string "null" is not treated specially; it
 * simply fails JSON parsing.
 */
package com.bridavio.mobile.dcm.approve.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.model.PaymentInforModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOverAndEndItemHandler extends Handler {

	private Activity activity;
	private ProgressDialog progressDialog;

	// 接收PaymentInforModel
	private Handler handler;

	public PaymentOverAndEndItemHandler(Activity activity,
			ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			// 服务器返回数据，界面展示
			Object object = msg.obj;
			if (object == null) {
				Toast.makeText(activity, "获取数据失败，请重试！",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(object.toString());
					PaymentInforModel payModel = new PaymentInforModel().transFromJson(jsonObject);
					// A missing model closes the dialog silently and sends nothing to handler.
					if (payModel == null) {
						progressDialog.dismiss();
						return;
					}
					if (handler != null) {
						Message resultMsg = new Message();
						resultMsg.obj = payModel;
						handler.sendMessage(resultMsg);
					}

				} catch (JSONException e) {
					// A parse failure is only logged; the dismiss below still runs.
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}
	}
}
