/*
 * Handles the reply to a task-list request, but only while the progress dialog is showing; a reply
 * that arrives after the dialog is gone is ignored. It parses msg.obj as a JSON array and turns
 * each element into an ApproveTaskModel. It then sets a new ApproveTaskMenuAdapter over the result
 * on the list view. On every path inside the try, including early returns and exceptions, the
 * finally block closes the dialog.
 */
package com.bridavio.mobile.dcm.approve.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.adapter.ApproveTaskMenuAdapter;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveMenuHandler extends Handler{

	private Activity context;
	private ProgressDialog progressDialog;
	private ListView listView;
	
	public ApproveMenuHandler(Activity context,ProgressDialog progressDialog,ListView listView,int tasktype) {

		this.context = context;
		this.progressDialog = progressDialog;
		this.listView = listView;
		
	}
	
	private List<ApproveTaskModel> modelList = new ArrayList<ApproveTaskModel>();

	@Override
	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			try {
				Object object = msg.obj;
				if (object == null) {
					Toast.makeText(context,
							"获取数据失败，请重试",
							Toast.LENGTH_SHORT).show();
					// Returning inside the try still runs the finally block, so the dialog is
					// dismissed here too.
					return;
				}
				// A fresh list is used for each reply, so the list held by the current adapter is left intact.
				modelList = new ArrayList<ApproveTaskModel>();
				JSONArray ja;
				try {
					 // The reply is converted with toString, so any object whose text is a JSON
					 // array works; a parse failure shows a toast and returns, and finally closes
					 // the dialog.
					 ja = new JSONArray(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast
					.makeText(
							context,
									"解析数据失败，请重试",
									Toast.LENGTH_SHORT).show();
					return;
				}
				for (int i = 0; i < ja.length(); i++) {
					// ja.get failures and the cast of a non-object element are caught by the outer
					// catch, which shows the generic data-error toast for the whole reply.
					JSONObject jSONObject = (JSONObject) ja.get(i);
					ApproveTaskModel taskModel = new ApproveTaskModel()
							.transFromJson(jSONObject);
					// Elements whose conversion returns null are skipped, e.g. three elements with
					// one null conversion give two rows.
					if (taskModel != null) {
						modelList.add(taskModel);
					}
				}
				
				if (modelList.size() == 0) {
					Toast.makeText(context, "暂时没有事件",
							Toast.LENGTH_SHORT).show();
				}
				
				// An adapter is set even for an empty list, so rows from an earlier reply are
				// cleared.
				ApproveTaskMenuAdapter taskMenuAdapter = new ApproveTaskMenuAdapter(context,
						modelList,true);
				listView.setAdapter(taskMenuAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
								"数据异常，请联系管理员。",
								Toast.LENGTH_SHORT).show();
			} finally {
				progressDialog.dismiss();
			}
		}
	}
}
