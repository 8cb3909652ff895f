/*
 * Submits one assessment event to the server after checking the form and asking for confirmation.
 * A click checks that the task, object, type id, count and deduction views are filled, then opens
 * a confirm dialog. The dialog's positive button builds a JSON object from those views and starts
 * an HttpServiceThread to mServerUrl + mSaveActionUrl. HandInEventHandler receives the reply as
 * msg.obj, shows the outcome and clears the entered event fields on success or when the task has
 * ended.
 */
package com.bridavio.mobile.lots.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExaminesHandInListener implements View.OnClickListener {
	private Activity activity;
	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;
	private String mServerUrl;
	private String mSaveActionUrl;
	/**
	 * Fixed strings sent as coordinatex and coordinatey; nothing in this class reassigns them.
	 */
	private String laititude = "120.000";
	private String longitude = "36.000";
	private String mOperId;
	private TextView evaluateTypeTextView;
	private TextView evaluateTypeIdTextView;
	private TextView evaluateNumberTextView;
	private TextView evaluateDeductionTextView;
	private EditText evaluateMessageEditView;
	private TextView statusTaskIdTextView;
	private String statusTaskIdStr;
	private TextView statusObjectIdTextView;
	private String statusObjectIdStr;
	private EditText evaluateAddressEditView;
	private String evaluateBigTypeId;
	private String evaluateSmallTypeId;

	public ExaminesHandInListener(Activity activity, AlertDialog alertDialog,
			String mServerUrl, String mSaveActionUrl, String mOperId,
			TextView statusTaskIdTextView, String statusTaskIdStr,
			TextView statusObjectIdTextView, String statusObjectIdStr,
			TextView evaluateTypeTextView, TextView evaluateTypeIdTextView,
			TextView evaluateNumberTextView,
			TextView evaluateDeductionTextView,
			EditText evaluateMessageEditView,
			EditText evaluateAddressEditView) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.mServerUrl = mServerUrl;
		this.mSaveActionUrl = mSaveActionUrl;
		this.mOperId = mOperId;
		this.statusTaskIdTextView = statusTaskIdTextView;
		this.statusTaskIdStr = statusTaskIdStr;
		this.statusObjectIdTextView = statusObjectIdTextView;
		this.statusObjectIdStr = statusObjectIdStr;
		this.evaluateTypeTextView = evaluateTypeTextView;
		this.evaluateTypeIdTextView = evaluateTypeIdTextView;
		this.evaluateNumberTextView = evaluateNumberTextView;
		this.evaluateDeductionTextView = evaluateDeductionTextView;
		this.evaluateMessageEditView = evaluateMessageEditView;
		this.evaluateAddressEditView = evaluateAddressEditView;
	}

	// 上报监听
	@Override
	public void onClick(View v) {
		// Fields are checked in order and only the first empty one is reported, so a click shows
		// at most one toast. The address and message fields are not checked and may be sent empty.
		if (statusTaskIdTextView.getText().toString().equals("")) {
			Toast.makeText(activity, "考核任务不能为空", Toast.LENGTH_LONG).show();
		} else if (statusObjectIdTextView.getText().toString().equals("")) {
			Toast.makeText(activity, "考核对象不能为空", Toast.LENGTH_LONG).show();
		} else if (evaluateTypeIdTextView.getText().toString().equals("")) {
			Toast.makeText(activity, "事件类型不能为空", Toast.LENGTH_LONG).show();
		} else if (evaluateNumberTextView.getText().toString().equals("")) {
			Toast.makeText(activity, "事件个数不能为空", Toast.LENGTH_LONG).show();
		} else if (evaluateDeductionTextView.getText().toString().equals("")) {
			Toast.makeText(activity, "事件扣分不能为空", Toast.LENGTH_LONG).show();
		} else {
			// A new confirm dialog is built only when none exists or the previous one is closed,
			// so repeated clicks don't stack dialogs.
			if (alertDialog == null) {
				alertDialog = getAffirmDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getAffirmDialog();
			}
		}
	}

	public AlertDialog getAffirmDialog() {
		// Builder.show() both displays the dialog and returns it, so the caller gets a dialog that
		// is already visible. The cancel button has no listener and just closes it.
		return (android.app.AlertDialog) new AlertDialog.Builder(activity)
				.setTitle("信息提示").setMessage("确定上报本次考核吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Guard local to this dialog's listener: the first press clears it, so one
					// dialog sends at most one request even if the button fires again.
					boolean flag = true;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (flag) {
							flag = false;
							// The type id view is expected to hold "big|small", e.g. "12|305"
							// splits into big id 12 and small id 305. The pipe is escaped because
							// split takes a regex.
							String[] evaluateTypeIdS = evaluateTypeIdTextView.getText().toString().split("\\|");
							evaluateBigTypeId = evaluateTypeIdS[0];
							evaluateSmallTypeId = evaluateTypeIdS[1];
							// Values are sent as the strings read from the views;
							// examinecasereason, eventid and typeMedia are always "0".
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("eventnumber",
										evaluateNumberTextView.getText().toString());
								jsonObject.put("eventdeduction",
										evaluateDeductionTextView.getText().toString());
								jsonObject.put("examinebigcatalogid",evaluateBigTypeId);
								jsonObject.put("examinesmallcatalogid",evaluateSmallTypeId);
								jsonObject.put("villageid", statusObjectIdTextView.getText().toString());
								jsonObject.put("examinecasereason", "0");
								jsonObject.put("examinetaskid", statusTaskIdTextView.getText().toString());
								jsonObject.put("createuserid", mOperId);
								jsonObject.put("coordinatex", laititude);
								jsonObject.put("coordinatey", longitude);
								jsonObject.put("eventid","0");
								jsonObject.put("address", evaluateAddressEditView
										.getText().toString());
								jsonObject.put("description", evaluateMessageEditView.getText().toString());
								jsonObject.put("typeMedia","0");
							} catch (JSONException e) {
								Toast.makeText(activity, "数据异常，请联系管理员。",Toast.LENGTH_LONG).show();
								e.printStackTrace();
								return;
							}
							// The progress dialog is shown before the thread starts and is handed
							// to the handler, which closes it when the reply arrives.
							new HttpServiceThread(activity, mServerUrl
									+ mSaveActionUrl,
									jsonObject.toString(),
									new HandInEventHandler(progressUtil
											.getShowingProgressDialog(activity,
													false))).start();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;

		public HandInEventHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply is processed only while its progress dialog is still showing; once that
			// dialog is gone, later messages are ignored.
			if (progressDialog.isShowing()) {
				try {
					object = msg.obj;
					// A null obj means the server sent no reply; the entered data is kept so the
					// user can retry.
					if (object == null) {
						Toast.makeText(activity, "上传数据时服务器连接失败，请重试",
								Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
						return;
					}
					// Replies are compared as text. "isover" (task finished) and "1" (saved) both
					// clear the event fields but keep the selected task and object. "0" keeps the
					// form for a retry, and any other text is shown to the user as it is.
					if ("isover".equals(object.toString())) {
						Toast.makeText(activity, "该任务已结束！", Toast.LENGTH_LONG).show();
						evaluateTypeTextView.setText("");
						evaluateTypeIdTextView.setText("");
						evaluateNumberTextView.setText("");
						evaluateDeductionTextView.setText("");
						evaluateMessageEditView.setText("");
						evaluateAddressEditView.setText("");
					} else if ("1".equals(object.toString())) {
						Toast.makeText(activity, "上报成功！", Toast.LENGTH_LONG)
								.show();
						evaluateTypeTextView.setText("");
						evaluateTypeIdTextView.setText("");
						evaluateNumberTextView.setText("");
						evaluateDeductionTextView.setText("");
						evaluateMessageEditView.setText("");
						evaluateAddressEditView.setText("");
					} else if ("0".equals(object.toString())) {
						Toast.makeText(activity, "上报失败，请重试", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(activity, object.toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "上传数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early return on a null reply, so the
					// progress dialog is closed however the reply is handled.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
