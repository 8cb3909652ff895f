/*
 * First stage of a two-request chain for purchase work items, with the same structure as
 * PaymentDoItemHandler. It handles the reply to accepting a work item, forwards the
 * ApproveSingleModel to handler, and requests purchase unit info. That second reply goes to a
 * PurchaseHandler, which passes its model to handler1. The shared progress dialog stays open
 * between the stages and is closed by PurchaseHandler.
 */
package com.bridavio.mobile.dcm.approve.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.model.ApproveSingleModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDoItemHandler extends Handler {

	
	private Activity activity;
	private String actDefId;
	private String operId;
	private ProgressDialog progressDialog;
	private String workItemId;
	// 接收singleModel
	private Handler handler;
	// 接收PurchaseOverAndEndItemModel
	private Handler handler1;
	private ResourceBundle resourceBundle;
	private String actionUrl;
	private String serverURL;

	/**
	 * serverURL and resourceBundle are filled in handleMessage just before purchase uses them.
	 */
	public PurchaseDoItemHandler(Activity activity,
			String operId, String workItemId,String actDefId,
			ProgressDialog progressDialog, Handler handler, Handler handler1) {
		this.activity = activity;
		this.operId = operId;
		this.workItemId = workItemId;
		this.progressDialog = progressDialog;
		this.handler = handler;
		this.handler1 = handler1;
		this.actDefId=actDefId;

	}

	@Override
	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			// 接受办理
			Object object = msg.obj;
			// The literal string "null" is treated the same as no reply.
			if (object == null || object.equals("null")) {
				Toast.makeText(activity,
						"获取数据失败，请重试！",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			// Writes the raw reply to standard output.
			System.out.println(":------------------------"+object.toString());
			// An "accepted" reply finishes the activity with RESULT_OK and a "reload" extra so the
			// caller can refresh.
			if (object.equals("accepted")) {
				Toast.makeText(activity,
						"该任务已被他人接受!",
						Toast.LENGTH_SHORT).show();

				progressDialog.dismiss();

				Intent it = new Intent();
				it.putExtra("reload", "reload");
				activity.setResult(Activity.RESULT_OK, it);
				activity.finish();
				return;
			}

			ApproveSingleModel singleModel = new ApproveSingleModel().transFromJson(object.toString());
			if (singleModel == null) {
				Toast.makeText(activity,"返回数据错误，请联系管理员！",Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				Intent it = new Intent();
				it.putExtra("reload", "reload");
				activity.setResult(Activity.RESULT_OK, it);
				activity.finish();
				return;
			}
			// With no handler the model is not forwarded, but the unit-info request is still sent.
			if (handler != null) {
				Message resultMsg = new Message();
				resultMsg.obj = singleModel;
				handler.sendMessage(resultMsg);
			}

			// The dialog is not dismissed here, so PurchaseHandler's isShowing check passes for
			// the second reply.
			serverURL = ServerConnectionUtil
					.getServerConnectionURL(activity);
			resourceBundle = ResourceBundle
					.getBundle("approve_servlet_url");
			purchase(singleModel);
		}

	}
	/**
	 * 请求采购单元信息
	 */
	private void purchase(ApproveSingleModel singleModel) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", operId);
			jo.put("workItemId", workItemId);
			jo.put("appInstIdUnit", singleModel.getAppInstIdUnit());
			jo.put("appDefIdUnit", singleModel.getAppDefIdUnit());
		} catch (JSONException e) {
			// A failed put is only logged; the request goes out with the keys added so far.
			e.printStackTrace();
		}
		
		// The manager step uses its own servlet key, and the charge and director steps share
		// another. Any other actDefId keeps actionUrl's previous value, which is null on first
		// use.
		if (actDefId.equals("PM_purchase_managerApprove")) {
			actionUrl = resourceBundle
					.getString("getManagerAppUnitInfo");
				
		} else if (actDefId.equals("PM_purchase_chargeApprove")|| actDefId.equals("PM_purchase_directorApprove")) {
			actionUrl = resourceBundle
					.getString("getAppUnitInfo");
			
		}

		// The second reply is handled by a new PurchaseHandler sharing this dialog and forwarding
		// to handler1.
		HttpServiceThread thread = new HttpServiceThread(
				activity, serverURL + actionUrl, jo
						.toString(), new PurchaseHandler(activity,
						progressDialog, handler1));
		thread.start();
	}

}
