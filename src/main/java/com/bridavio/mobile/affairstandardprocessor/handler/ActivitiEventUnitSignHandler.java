/*
 * Handler that turns a sign-off response carried in a Message into an ActivitiUnitSignModel and
 * delivers it to the activity through ActivitiEventGetUnitSignModelCallback. The marker strings
 * "null" and "accepted", or a null result from the model's parser, end in a toast. The field is
 * reset at the start, so on those paths the callback receives null.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.callbak.ActivitiEventGetUnitSignModelCallback;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiUnitSignModel;

public class ActivitiEventUnitSignHandler extends Handler {

	private Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Result for the message being handled; null until parsing succeeds.
	 */
	ActivitiUnitSignModel singleModel;

	public ActivitiEventUnitSignHandler(Activity activity,
			ProgressDialog progressDialog) {
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;

	}

	@Override
	public void handleMessage(Message msg) {

		if (progressDialog.isShowing()) {

			// Resetting here keeps a model parsed from an earlier message from reaching the
			// callback after a failure.
			this.singleModel = null;

			try {

				Object object = msg.obj;

				// Both marker checks compare against String literals, so only a String obj with
				// exactly that text matches.
				if (object == null || object.equals("null")) {
					Toast.makeText(activity, "获取数据失败，请重试！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 该任务已被接受，则告诉用户该任务已被他人接受
				if (object.equals("accepted")) {
					Toast.makeText(activity, "该任务已被他人接受!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Parsing is delegated to the model, which is built with the activity; a null
				// return means the data could not be used.
				ActivitiUnitSignModel singleModel1 = new ActivitiUnitSignModel(
						activity).transFromJson(object.toString());
				if (null == singleModel1) {

					Toast.makeText(activity, "返回数据错误，请联系管理员！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				this.singleModel = singleModel1;

			} catch (Exception e) {
				// Logged and shown to the user; the callback below still fires with null.
				e.printStackTrace();
				Toast.makeText(activity, "返回数据错误，请联系管理员！",
						Toast.LENGTH_SHORT).show();

			} finally {
				// Also reached after the early returns, so the activity may get null when this
				// message gave no usable model.
				ActivitiEventGetUnitSignModelCallback callback = (ActivitiEventGetUnitSignModelCallback) activity;
				callback.activitiProcessorGetUnitSignModel(singleModel);
				progressDialog.dismiss();
			}

		}
	}
}
