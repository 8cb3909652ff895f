/*
 * Shows the scoring detail of one task case. It reads caseId, batch, checkArea and month from the
 * intent, puts the last three in header texts, and posts {"taskId": caseId} to the server base URL
 * plus the path stored under "GetTaskAllCasePiontsDetailUrl" in the "lots_servleturl" bundle. The
 * request runs on an HttpServiceThread. GetResultHandler receives the reply, refills the list
 * shared with the adapter, and tells the adapter to redraw. onCreate has to read the extras before
 * initUI sets the headers. initParams has to create the list before initUI hands it to the
 * adapter, and initUI has to build the adapter before loadData passes it to the handler.
 */
package com.bridavio.mobile.lots.taskcasepointsdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *任务单打分详情
 *
 */
public class TaskCasePointsDetailActivity extends Activity {

	/**
	 * Supplies the progress dialog that loadData shows; the handler also reads that dialog's
	 * visibility to decide whether a reply still matters.
	 */
	private ProgressUtil mProgressUitl = new ProgressUtil();
	private ResourceBundle resourceBundleUrl;
	private String serverUrl;
	private String actionUrl;
	private int userId;

	private TaskCasePointsDetailAdapter adapter;
	private List<TaskCasePointsDetailModel> modelList;
	private String taskId;

	private String batch;

	private String checkArea;

	private String month;

	private ListView lvDetail;

	private TextView tvBatch;

	private TextView tvCheckArea;

	private TextView tvMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_lots_case_points_detail);
		processExtraData();
		initParams();
		initUI();
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent has to be stored before processExtraData, otherwise the extras of the old
		// intent would be read again.
		setIntent(intent);
		processExtraData();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void processExtraData() {
		Intent i = getIntent();
		// The "caseId" extra is what goes to the server as taskId.
		taskId = i.getStringExtra("caseId");
		batch = i.getStringExtra("batch");
		checkArea = i.getStringExtra("checkArea");
		month = i.getStringExtra("month");
	}

	public void initParams() {
		resourceBundleUrl = ResourceBundle.getBundle("lots_servleturl");
		serverUrl = ServerConnectionUtil.getServerConnectionURL(this);
		// This single list is shared by the adapter and every GetResultHandler. Replies clear and
		// refill it in place rather than replacing it, so the adapter keeps reading the live data.
		modelList = new ArrayList<TaskCasePointsDetailModel>();
	}

	public void initUI() {
		tvBatch = (TextView) findViewById(R.id.lots_case_points_detail_batch_txt);
		tvCheckArea = (TextView) findViewById(R.id.lots_case_points_detail_area_txt);
		tvMonth = (TextView) findViewById(R.id.lots_case_points_detail_month_txt);
		tvBatch.setText(batch);
		tvCheckArea.setText(checkArea);
		tvMonth.setText(month);

		lvDetail = (ListView) findViewById(R.id.lots_case_points_detail_list);
		adapter = new TaskCasePointsDetailAdapter(this, modelList);
		lvDetail.setAdapter(adapter);
	}

	public void loadData() {
		// 信息加载进度条
		ProgressDialog dialog = mProgressUitl.getShowingProgressDialog(this,true);

		actionUrl = resourceBundleUrl.getString("GetTaskAllCasePiontsDetailUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskId", taskId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The URL is a plain concatenation of serverUrl and actionUrl, so any separator between
		// them has to be part of one of the two strings.
		HttpServiceThread hst = new HttpServiceThread(this, serverUrl + actionUrl, jo.toString(),
				new GetResultHandler(this, dialog, modelList, adapter));
		hst.start();
	}

	/**
	 * Shows the reflush layout in a dialog that closes when any part of that layout is tapped.
	 */
	public void reFlushDailog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.reflush, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Being static and holding the activity only through a WeakReference, a reply that is still
	 * pending does not keep a destroyed activity in memory. It is created on the UI thread in
	 * loadData, so handleMessage runs there too, where touching the adapter is allowed.
	 */
	public static class GetResultHandler extends Handler {
		WeakReference<TaskCasePointsDetailActivity> context;
		ProgressDialog dialog;
		private List<TaskCasePointsDetailModel> modelList;
		private TaskCasePointsDetailAdapter adapter;

		public GetResultHandler(TaskCasePointsDetailActivity context, ProgressDialog dialog,
				List<TaskCasePointsDetailModel> modelList, TaskCasePointsDetailAdapter adapter) {
			this.context = new WeakReference<TaskCasePointsDetailActivity>(context);
			this.dialog = dialog;
			this.modelList = modelList;
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONArray ja = null;
			// A dismissed dialog means this reply is no longer wanted, so it is dropped before any
			// parsing or toast.
			if (!dialog.isShowing()) {
				return;
			}
			TaskCasePointsDetailActivity activity = this.context.get();
			Object response = msg.obj;
			// A null message object is treated as a failed connection.
			if (response == null) {
				Toast.makeText(activity, "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				// Only the exact text "[]" counts as empty, and in that case the previous rows
				// stay in the list. A reply such as "[ ]" is parsed instead, clears the list and
				// shows zero rows.
				if (response.equals("[]")) {
					Toast.makeText(activity, "没有数据", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					String text = response.toString();
					try {
						ja = new JSONArray(text);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "JSONAarray解析失败", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					try {
						// 信息加入列表的model中
						modelList.clear();
						// Rows keep server order, and an element that is not an object is skipped
						// instead of ending the loop.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = null;
							try {
								jo = ja.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (jo != null) {
								TaskCasePointsDetailModel model = new TaskCasePointsDetailModel()
										.transFromJson(jo);
								modelList.add(model);
							}
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every path out of the parsing block, so the dialog closes even
						// when building the models fails partway.
						dialog.dismiss();
					}
				}
			}
		}
	}

}
