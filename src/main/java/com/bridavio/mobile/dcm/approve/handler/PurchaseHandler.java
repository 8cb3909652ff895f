/*
 * Handles the purchase unit-info reply sent by PurchaseDoItemHandler, only while the shared dialog
 * is showing. It parses the reply into a PurchaseOverAndEndItemModel and sends that to handler.
 * The dialog is closed on every path. A null model also finishes the activity with RESULT_OK and a
 * "reload" extra.
 */
package com.bridavio.mobile.dcm.approve.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.model.PurchaseOverAndEndItemModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHandler extends Handler{

	private Activity activity;
	private ProgressDialog progressDialog;
	// 接收PurchaseOverAndEndItemModel
	private Handler handler;
	
	public PurchaseHandler(Activity activity,ProgressDialog progressDialog,Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			Object object = msg.obj;
			// A null reply or the literal "null" shows a toast, closes the dialog and returns.
			if (object == null || object.equals("null")) {
				Toast.makeText(activity,
						"获取数据失败，请重试！",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			JSONObject jsonObject;
			try {
				// A JSONException skips forwarding, shows a toast, and falls through to the
				// dismiss below.
				jsonObject = new JSONObject(object.toString());
				PurchaseOverAndEndItemModel model = new PurchaseOverAndEndItemModel()
				.transFromJson(jsonObject);
				if (model == null) {
					Toast.makeText(activity,"返回数据错误，请联系管理员！",Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					Intent it = new Intent();
					it.putExtra("reload", "reload");
					activity.setResult(Activity.RESULT_OK, it);
					activity.finish();
					return;
				}
				if (handler != null) {
					Message resultMsg = new Message();
					resultMsg.obj = model;
					handler.sendMessage(resultMsg);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(activity,"返回数据错误，请联系管理员！",Toast.LENGTH_SHORT).show();
			}
			// This dismiss covers both the successful forward and the parse failure.
			progressDialog.dismiss();
			
		}
	}

}
