/*
 * Parses a server reply into a PurchaseOverAndEndItemModel and forwards it to handler, only while
 * the dialog is showing. A null model shows a toast and finishes the activity with a "reload"
 * result. Invalid JSON, including the literal "null", is only logged, after which the dialog is
 * closed.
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

public class PurchaseOverAndEndItemHandler extends Handler {

	private Activity activity;
	private ProgressDialog progressDialog;

	// 接收PurchaseOverAndEndItemModel
	private Handler handler;

	public PurchaseOverAndEndItemHandler(Activity activity,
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
			    Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			    progressDialog.dismiss();
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(object.toString());
					PurchaseOverAndEndItemModel overModel = new PurchaseOverAndEndItemModel()
							.transFromJson(jsonObject);
					// Unlike PaymentOverAndEndItemHandler, a missing model here ends the screen
					// with a reload result instead of only closing the dialog.
					if (overModel == null) {
						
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
						resultMsg.obj = overModel;
						handler.sendMessage(resultMsg);
					}

				} catch (JSONException e) {
					// No toast is shown for a parse failure; the dismiss below still runs.
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}
	}
}
