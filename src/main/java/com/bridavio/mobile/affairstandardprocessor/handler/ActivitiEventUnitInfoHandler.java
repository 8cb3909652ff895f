/*
 * Handler that parses a detail response carried in a Message into an ActivitiDetilModel and passes
 * it to the owning activity through ActivitiEventGetUnitModelCallback. The markers "[]", "error"
 * and "noaffair", and JSON that fails to parse, each end in a toast without a new model. The
 * finally block still casts the activity, invokes the callback and dismisses the dialog, so the
 * activity hears back on every path that passed the guard.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.callbak.ActivitiEventGetUnitModelCallback;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiDetilModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiEventUnitInfoHandler extends Handler {

	private Activity context;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last successfully parsed model and is never reset, so after a failed message the
	 * callback gets whatever it held before, or null if nothing has parsed yet.
	 */
	private ActivitiDetilModel activitiDetilModel;

	public ActivitiEventUnitInfoHandler(Activity context,
			ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;

	}

	@Override
	public void handleMessage(Message msg) {

		if (progressDialog.isShowing()) {

			try {
				Object object = msg.obj;
				// equals is called with a String literal, so this matches only when obj is a
				// String whose text is exactly "[]".
				if (object == null || object.equals("[]")) {
					Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if ("error".equals(object.toString())) {
					Toast.makeText(context, "获取对应详细信息失败！", Toast.LENGTH_LONG)
							.show();
					return;
				}

				if ("noaffair".equals(object.toString())) {
					Toast.makeText(context, "没有查询到该任务对应事件！",
							Toast.LENGTH_LONG).show();
					return;
				}

				JSONObject jo;
				try {
					jo = new JSONObject(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_LONG)
							.show();
					return;
				}

				ActivitiDetilModel eModel = new ActivitiDetilModel()
						.transFromJson(jo, false);
				// The model is stored only after transFromJson returns; if it throws, the field
				// keeps its earlier value.
				this.activitiDetilModel = eModel;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_LONG)
						.show();
			} finally {
				// The activity must implement the callback interface, otherwise this cast throws
				// ClassCastException inside the finally block before the dialog is dismissed.
				ActivitiEventGetUnitModelCallback callback = (ActivitiEventGetUnitModelCallback) context;
				callback.activitiGetUnitModel(activitiDetilModel);
				progressDialog.dismiss();
			}

		}
	}
}
