/*
 * Handler that parses a JSON array of events carried in a Message into SPEventModel rows and shows
 * them in a ListView through SPEventMenuAdapter. It then reports the row count to an optional
 * second Handler. loadOper is forwarded to each element's parse, while isLeader and querytype go
 * to the adapter. Failures end in a toast, and every path that passes the guard dismisses the
 * progress dialog in the finally block.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.adapter.SPEventMenuAdapter;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldEventMenuHandler extends Handler {
	private Activity context;
	private ProgressDialog progressDialog;
	private ListView listView;
	/**
	 * Optional; when non-null it gets a Message whose obj is the Integer row count, sent after the
	 * adapter is set.
	 */
	private Handler handler;
	private boolean loadOper;
	private List<SPEventModel> modelList = new ArrayList<SPEventModel>();
	private boolean isLeader;
	private String querytype;

	public OldEventMenuHandler(Activity context,
			ProgressDialog progressDialog, ListView listView, Handler handler,
			boolean loadOper, boolean isLeader, String querytype) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;
		this.listView = listView;
		this.handler = handler;
		this.loadOper = loadOper;
		this.isLeader = isLeader;
		this.querytype = querytype;

	}

	@Override
	public void handleMessage(Message msg) {

		if (progressDialog.isShowing()) {

			try {

				Object object = msg.obj;

				if (object == null) {
					Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_LONG)
							.show();

					return;

				}

				// The list is reused across messages and handed to each new adapter, so it is
				// cleared to hold only this response.
				modelList.clear();

				JSONArray ja;
				JSONObject jSONObject;

				try {
					ja = new JSONArray(object.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_LONG)
							.show();

					return;
				}

				for (int i = 0; i < ja.length(); i++) {
					// A non-object element makes the cast throw ClassCastException, which the
					// outer catch reports; rows parsed before it are not shown.
					jSONObject = (JSONObject) ja.get(i);
					SPEventModel taskModel = new SPEventModel()
							.transFromJson(jSONObject, loadOper);
					if (null != taskModel) {

						modelList.add(taskModel);
					}

				}

				if (modelList.size() == 0) {

					Toast.makeText(context, "暂时没有事件", Toast.LENGTH_LONG)
							.show();
				}

				// Set even when the list is empty, replacing the previous adapter.
				SPEventMenuAdapter taskMenuAdapter = new SPEventMenuAdapter(
						context, modelList, isLeader, querytype);
				listView.setAdapter(taskMenuAdapter);

				if (null != handler) {
					Message resultMsg = new Message();
					// Autoboxed to Integer and sent even for 0 rows. No count is sent on a null
					// obj or a parse failure, since those paths return earlier.
					resultMsg.obj = modelList.size();
					handler.sendMessage(resultMsg);
				}

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(context, "数据异常，请联系管理员。",
						Toast.LENGTH_LONG).show();
			} finally {
				progressDialog.dismiss();
			}

		}

	}
}
