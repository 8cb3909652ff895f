/*
 * Handler that turns a JSON array string carried in a Message into ActivitiCommonModel rows and
 * binds them to a ListView through SPEventMenuAdapter. The tab type fixed at construction picks
 * the parser run on each element: tab 0 uses the task-list parser, tabs 1 and 2 the ended-task
 * parser, and any other value leaves the list empty. A message is processed only while the
 * progress dialog is showing. The finally block dismisses the dialog on every path, so a second
 * message arriving later is ignored.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.adapter.SPEventMenuAdapter;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiCommonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiEventMenuHandler extends Handler {
	private Activity activity;
	private ProgressDialog progressDialog;
	private ListView listView;
	private int tabtype;
	private List<ActivitiCommonModel> modelList = new ArrayList<ActivitiCommonModel>();

	public ActivitiEventMenuHandler(Activity activity,
			ProgressDialog progressDialog, ListView listView, int tabtype) {
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.listView = listView;
		this.tabtype = tabtype;

	}

	@Override
	public void handleMessage(Message msg) {

		// Guard: once the finally block below has dismissed the dialog, later messages skip all
		// parsing and leave the list untouched.
		if (progressDialog.isShowing()) {

			try {

				Object object = msg.obj;

				if (object == null) {
					Toast.makeText(activity, "获取数据失败，请重试！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The list is reused across messages and is the same object handed to the adapter,
				// so it is cleared to hold only this response's rows.
				modelList.clear();

				JSONArray ja;
				JSONObject jSONObject;

				try {
					ja = new JSONArray(object.toString());

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "解析数据失败，请重试",
							Toast.LENGTH_SHORT).show();
					return;
				}

				ActivitiCommonModel taskmodel = null;
				switch (tabtype) {
				// Each element must be a JSON object; any other element makes the cast throw
				// ClassCastException, which the outer catch reports as a data error.
				case 0:
					for (int i = 0; i < ja.length(); i++) {
						jSONObject = (JSONObject) ja.get(i);
						taskmodel = new ActivitiCommonModel()
								.transFromJsonGetTaskList(jSONObject);

						// A null result from the parser is skipped rather than added as a row.
						if (null != taskmodel) {
							modelList.add(taskmodel);
						}
					}
					break;
				case 1:
					for (int i = 0; i < ja.length(); i++) {
						jSONObject = (JSONObject) ja.get(i);
						taskmodel = new ActivitiCommonModel()
								.transFromJsonEndTaskList(jSONObject);
						if (null != taskmodel) {
							modelList.add(taskmodel);
						}
					}

					break;
				case 2:

					for (int i = 0; i < ja.length(); i++) {
						jSONObject = (JSONObject) ja.get(i);
						taskmodel = new ActivitiCommonModel()
								.transFromJsonEndTaskList(jSONObject);
						if (null != taskmodel) {
							modelList.add(taskmodel);
						}

					}

					break;

				default:
					break;
				}

				// An empty result still reaches setAdapter below, so the previous adapter is
				// replaced by one with no rows.
				if (modelList.size() == 0) {

					Toast.makeText(activity, "暂时没有事件", Toast.LENGTH_SHORT)
							.show();
				}

				SPEventMenuAdapter taskMenuAdapter = new SPEventMenuAdapter(
						activity, modelList, tabtype);
				listView.setAdapter(taskMenuAdapter);

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(activity, "数据异常，请联系管理员。",
						Toast.LENGTH_SHORT).show();
			} finally {
				// Also runs after the early returns above, so the dialog closes on every path that
				// passed the guard.
				progressDialog.dismiss();
			}

		}

	}

}
