/*
 * Turns a reply holding a JSON array of tasks into the rows of a list view, on the handler's
 * thread. The task type given at construction picks the parser: "examine" uses
 * transexamineFromJson and any other value uses transFromJson, and models that come back null are
 * skipped. A new adapter is built for each reply and set on the list view. The progress dialog is
 * dismissed once handling ends, whatever the outcome.
 */
package com.bridavio.mobile.dcm.evaluate.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.adapter.EvaluateTaskMenuAdapter;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考评任务列表获取Handler
 */
public class EvaluateTaskMenuHandler extends Handler {

	private Activity context;
	private ProgressDialog progressDialog;
	private ListView listView;
	/**
	 * The adapter receives the list instance of its load; each reply fills a new list.
	 */
	private List<EvaluateTaskModel> evaluateList = new ArrayList<EvaluateTaskModel>();
	private String tasktype;

	public EvaluateTaskMenuHandler(Activity context,
			ProgressDialog progressDialog, ListView listView, String tasktype) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.listView = listView;
		this.tasktype = tasktype;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive after the dialog has been closed are ignored.
		if (progressDialog.isShowing()) {
			try {
				Object obj = msg.obj;
				if (obj == null) {
					Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_LONG)
							.show();
					return;
				}

				evaluateList = new ArrayList<EvaluateTaskModel>();
				JSONArray ja = null;

				// 解析json数据
				try {
					ja = new JSONArray(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// A null tasktype throws here and is reported by the outer catch as a data error.
				if (tasktype.equals("examine")) {

					for (int i = 0; i < ja.length(); i++) {
						// An element that is not a JSON object fails this cast; the outer catch
						// then runs before setAdapter, so the list view keeps its previous
						// adapter.
						JSONObject task = (JSONObject) ja.get(i);
						EvaluateTaskModel evalResult = new EvaluateTaskModel()
								.transexamineFromJson(task);
						if (evalResult != null) {
							evaluateList.add(evalResult);
						}
					}
				} else {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject task = (JSONObject) ja.get(i);
						EvaluateTaskModel evalResult = new EvaluateTaskModel()
								.transFromJson(task);
						if (evalResult != null) {
							evaluateList.add(evalResult);
						}
					}
				}

				// An empty result only adds a toast; the adapter is still set below, so the list
				// shows no rows.
				if (evaluateList.size() == 0) {
					Toast.makeText(context, "暂时没有考评任务", Toast.LENGTH_LONG)
							.show();
				}

				EvaluateTaskMenuAdapter evaluateTaskMenuAdapter = new EvaluateTaskMenuAdapter(
						context, evaluateList, tasktype);

				listView.setAdapter(evaluateTaskMenuAdapter);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_LONG)
						.show();
			} finally {
				// Also runs after the early returns above.
				progressDialog.dismiss();
			}
		}
	}

}
