/*
 * Loads the assessment tasks in progress for an operator and lets the user pick one. The
 * constructor starts the request at once, posting mOperId to mServerUrl + mActionUrl.
 * statusTaskHandle parses the reply into parallel name and id arrays and fills the caller's
 * objectMap with each task's objects, keyed by task id. Clicks do nothing until that reply has
 * filled statusTasks; after that they open a list dialog whose choice updates the task views and
 * resets the object views.
 */
package com.bridavio.mobile.lots.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExaminesStatusTaskListener implements View.OnClickListener {
	private TextView statusTaskTextView, statusTaskIdTextView,
			statusObjectTextView, statusObjectIdTextView;
	private Activity activity;
	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;
	private String mServerUrl;
	private String mActionUrl;
	private String mOperId;
	/**
	 * Parallel arrays: statusTasks[i] is the name shown in the dialog and statusTaskIds[i] is the
	 * id of the same task, so the dialog's row index picks both.
	 */
	private String[] statusTasks;
	private String[] statusTaskIds;
	private List<Map<String, String>> objectMapList;
	private Map<String, List<Map<String, String>>> objectMap;
	private Map<String, String> objectItemMap;

	/**
	 * 构造方法
	 */
	public ExaminesStatusTaskListener(Activity activity,
			AlertDialog alertDialog, String mServerUrl, String mActionUrl,
			String mOperId, TextView statusTaskTextView,
			TextView statusTaskIdTextView, TextView statusObjectTextView,
			TextView statusObjectIdTextView,
			List<Map<String, String>> objectMapList,
			Map<String, List<Map<String, String>>> objectMap) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.mServerUrl = mServerUrl;
		this.mActionUrl = mActionUrl;
		this.mOperId = mOperId;
		this.statusTaskTextView = statusTaskTextView;
		this.statusTaskIdTextView = statusTaskIdTextView;
		this.statusObjectTextView = statusObjectTextView;
		this.statusObjectIdTextView = statusObjectIdTextView;
		this.objectMapList = objectMapList;
		this.objectMap = objectMap;
		getStatusTask(activity);
	}

	/**
	 * 获取进行中的考核任务
	 */
	private void getStatusTask(Activity activity) {
		new HttpServiceThread(activity, mServerUrl + mActionUrl, mOperId,
				new statusTaskHandle(progressUtil.getShowingProgressDialog(
						activity, true))).start();
	}

	@Override
	public void onClick(View v) {
		if (statusTasks != null) {
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getDialog();
			}
		}
	}

	public AlertDialog getDialog() {
		return (android.app.AlertDialog) new AlertDialog.Builder(activity)
				.setTitle("考核任务").setItems(statusTasks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						statusTaskTextView.setText(statusTasks[which]);
						statusTaskIdTextView.setText(statusTaskIds[which]);
						// Looks up the chosen task's objects. The object views are then cleared
						// because an earlier object choice may belong to another task.
						objectMapList = objectMap.get(statusTaskIds[which]);
						statusObjectTextView.setText("");
						statusObjectIdTextView.setText("");
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	class statusTaskHandle extends Handler {
		private ProgressDialog progressDialog;

		public statusTaskHandle(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only a reply that arrives while the progress dialog is showing is processed.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "没有正在进行的考核任务！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// Example:
					// [{"taskname":"A","taskid":"7","arrayVillages":[{"objid":"3","objname":"X"}]}]
					// gives statusTasks {"A"}, statusTaskIds {"7"} and objectMap "7" ->
					// [{"3"="X"}]. Each object becomes its own one-entry map of id to name.
					if (!object.equals("[]") && !object.equals("")) {
						final JSONArray ja = new JSONArray(object.toString());
						statusTasks = new String[ja.length()];
						statusTaskIds = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = new JSONObject(ja.getString(i));
							statusTasks[i] = jo.getString("taskname");
							statusTaskIds[i] = jo.getString("taskid");
							JSONArray jaobj = new JSONArray(jo.getString(
									"arrayVillages").toString());
							List<Map<String, String>> objectMapLt = new ArrayList<Map<String, String>>();
							for (int j = 0; j < jaobj.length(); j++) {
								objectItemMap = new HashMap<String, String>();
								JSONObject joobj = new JSONObject(jaobj
										.getString(j));
								String objId = joobj.getString("objid");
								String objName = joobj.getString("objname");
								objectItemMap.put(objId, objName);
								objectMapLt.add(objectItemMap);
							}
							objectMap.put(jo.getString("taskid"), objectMapLt);
						}
						// The first task becomes the default selection; the object views are not
						// touched here.
						statusTaskTextView.setText(statusTasks[0]);
						statusTaskIdTextView.setText(statusTaskIds[0]);
					} else {
						Toast.makeText(activity, "没有考核任务！", Toast.LENGTH_LONG)
								.show();
						statusTaskTextView.setText("");
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early return on a null reply, so the
					// progress dialog always closes.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
