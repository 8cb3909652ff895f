/*
 * Shows one examine task's details fetched from the server by task id. onCreate runs three steps
 * in a fixed order. initParams resolves the base URL, the resource bundle and the id that loadData
 * needs, and initUI binds the views that the reply handler fills. loadData shows a progress dialog
 * and sends the task id as the body on an HttpServiceThread. HandInTaskHandler parses the JSON
 * reply into the thirteen text fields, or shows a toast for a null, empty or unparseable reply.
 */
package com.bridavio.mobile.dcm.evaluate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONObject;

public class ExamineTaskDetailActivity extends Activity{

	private ProgressUtil mProgressUitl = new ProgressUtil();
	private String mServerurl;
	private ResourceBundle mResourceBundle;
	private String mActionurl;
	/**
	 * Replaced in initParams by the "taskid" extra, which is null if the launcher did not set it.
	 */
	private String taskid = ""; // 任务ID
	private TextView taskcode;
	private TextView taskname;
	private TextView tasktype;
	private TextView departmentname;
	private TextView task_time_from;
	private TextView task_time_to;
	private TextView evaluateperson;
	private TextView inspector;
	private TextView patrol_person;
	private TextView evaluate_distinc;
	private TextView evaluate_area;
	private TextView evaluate_object;
	private TextView evaluate_desc;
	private Button backbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("考核任务详情");
		this.setContentView(R.layout.examine_task_detail);
		initParams();
		initUI();
		loadData();
	}
	
	private void initParams() {
		mResourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		mServerurl = ServerConnectionUtil
				.getServerConnectionURL(ExamineTaskDetailActivity.this);
		taskid=getIntent().getStringExtra("taskid");
	}
	
	private void initUI() {
		taskcode = (TextView)findViewById(R.id.examine_task_code);
		taskname = (TextView)findViewById(R.id.examine_task_name);
		tasktype = (TextView)findViewById(R.id.examine_task_type);
		departmentname=(TextView)findViewById(R.id.examine_task_department);
		task_time_from=(TextView)findViewById(R.id.examine_task_time_from);
		task_time_to=(TextView)findViewById(R.id.examine_task_time_to);
		evaluateperson=(TextView)findViewById(R.id.examine_task_check_person);
		inspector=(TextView)findViewById(R.id.examine_task_lead_person);
		patrol_person=(TextView)findViewById(R.id.examine_task_dog_person);
		evaluate_distinc=(TextView)findViewById(R.id.examine_task_where);
		evaluate_area=(TextView)findViewById(R.id.examine_task_area);
		evaluate_object=(TextView)findViewById(R.id.examine_task_obj);
		evaluate_desc=(TextView)findViewById(R.id.examine_task_des);
		backbtn = (Button)findViewById(R.id.examine_task_detail_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExamineTaskDetailActivity.this.finish();
			}
		});
	}
	
	// 加载考核任务详情
	private void loadData() {
		ProgressDialog dialog = mProgressUitl.getShowingProgressDialog(ExamineTaskDetailActivity.this, true);
		mActionurl = mResourceBundle.getString("GetCheckTaskDetailUrl");
		HttpServiceThread mServiceThread = new HttpServiceThread(ExamineTaskDetailActivity.this, mServerurl
						+ mActionurl, taskid, new HandInTaskHandler(dialog));
		mServiceThread.start();
	}

	/**
	 * Created in loadData during onCreate, so it is bound to the UI thread's looper and may set
	 * view text directly.
	 */
	class HandInTaskHandler extends Handler {

		private ProgressDialog progressDialog;
		private Object object;

		public HandInTaskHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the dialog is gone is ignored. The finally block
			// dismisses the dialog, so only the first reply fills the views.
			if (this.progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (object == null) {
						Toast.makeText(
								ExamineTaskDetailActivity.this.getApplicationContext(),
								"连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						// An empty string means no matching task. It is told apart from null,
						// which means the connection failed.
						if(object.toString().equals("")){
							Toast.makeText(ExamineTaskDetailActivity.this, "没有查询到相应数据！", Toast.LENGTH_LONG).show();
						}else{
							// A reply that is not a JSON object throws JSONException here and
							// lands in the catch block's data-error toast. optString returns ""
							// for a missing key, so absent fields blank their view instead of
							// failing.
							JSONObject json = new JSONObject(object.toString());
							taskcode.setText(json.optString("taskcode"));
							taskname.setText(json.optString("taskname"));
							tasktype.setText(json.optString("tasktype"));
							departmentname.setText(json.optString("organization"));
							task_time_from.setText(json.optString("begintime"));
							task_time_to.setText(json.optString("endtime"));
							evaluateperson.setText(json.optString("taskusername"));
							inspector.setText(json.optString("duchausername"));
							patrol_person.setText(json.optString("xunchausername"));
							evaluate_distinc.setText(json.optString("districtname"));
							evaluate_area.setText(json.optString("area"));
							evaluate_object.setText(json.optString("taskobj"));
							evaluate_desc.setText(json.optString("taskdesc"));
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							ExamineTaskDetailActivity.this.getApplicationContext(),
							"数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					// Runs on every path through the try, including the empty-reply and
					// parse-error cases, so the dialog never stays open after a reply is handled.
					mProgressUitl.dismissDialog(this.progressDialog);
				}

			}
		}
	}
}
