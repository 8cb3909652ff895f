/*
 * Shows the details of one examination task. The task id comes from the launching intent and is
 * posted as JSON to the task-detail endpoint on a background thread; the reply handler then fills
 * fifteen labels from the returned JSON object. onCreate runs initParams, initUI and loadData in
 * that order, because the request needs the URL and id, and the handler writes into views that
 * initUI looks up. A progress dialog blocks the screen until the reply arrives, and the handler
 * dismisses it whatever the outcome.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONObject;

/**
 * 考核任务详情页面
 */
public class ExamineLotsTaskDetailActivity extends Activity {
	
	private TextView task_bitch;//批次
	private TextView taskname;//任务名称
	private TextView tasktype;//任务类型
	private TextView departmentname;//部门
	private TextView evaluatemonth;//考核月份
	private TextView task_time_from;//开始时间
	private TextView task_time_to;//结束时间
	private TextView evaluateperson;//考核人
	private TextView inspector;//督查人
	private TextView patrol_person;//巡查人
	private TextView evaluate_distinc;//考核区域
	private TextView evaluate_area;//考核面积
	private TextView evaluate_object;//考核对象
	private TextView review_object;//再次检查对象
	private TextView evaluate_desc;//检查任务描述
	private Button backbtn;
	private ResourceBundle mResourceBundle;
	private String mServerurl;
	private String mActionurl;
	private ProgressUtil mProgressUitl = new ProgressUtil();
	/**
	 * Starts empty but is replaced by the intent extra, which is null when the launching intent
	 * carries no "taskid".
	 */
	private String taskid = "";
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setTitle("考核任务详情");
		setContentView(R.layout.examine_lots_task_detail);
		initParams();
		initUI();
		loadData();
	}
	/**
	 * 功能：初始化
	 */
	private void initParams() {
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		mServerurl = ServerConnectionUtil
				.getServerConnectionURL(ExamineLotsTaskDetailActivity.this);
		Intent it = getIntent();
		taskid = it.getStringExtra("taskid");
	}
	/**
	 * 功能；初始化组件ID，监听事件
	 */
	private void initUI(){
		task_bitch = (TextView)this.findViewById(R.id.examine_lot_task_bitch1);
		taskname = (TextView)this.findViewById(R.id.examine_lot_task_name1);
		tasktype = (TextView)this.findViewById(R.id.examine_lot_task_type1);
		departmentname = (TextView)this.findViewById(R.id.examine_lot_task_department1);
		evaluatemonth = (TextView)this.findViewById(R.id.examine_lot_task_month1);
		task_time_from = (TextView)this.findViewById(R.id.examine_lot_task_time_from1);
		task_time_to = (TextView)this.findViewById(R.id.examine_lot_task_time_to1);
		evaluateperson = (TextView)this.findViewById(R.id.examine_lot_task_check_person1);
		inspector = (TextView)this.findViewById(R.id.examine_lot_task_lead_person1);
		patrol_person = (TextView)this.findViewById(R.id.examine_lot_task_dog_person1);
		evaluate_distinc = (TextView)this.findViewById(R.id.examine_lot_task_where1);
		evaluate_area = (TextView)this.findViewById(R.id.examine_lot_task_area1);
		evaluate_object = (TextView)this.findViewById(R.id.examine_lot_task_obj1);
		review_object = (TextView)this.findViewById(R.id.examine_lot_task_re_obj1);
		evaluate_desc = (TextView)this.findViewById(R.id.examine_lot_task_des1);
		backbtn = (Button)this.findViewById(R.id.examine_task_back);
		// The back button only closes this screen; nothing is sent or saved.
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 功能：请求服务器加载页面数据
	 */
	private void loadData() {
		ProgressDialog mProgressDialog = mProgressUitl.getShowingProgressDialog(ExamineLotsTaskDetailActivity.this,true);
		// The endpoint path comes from the lots_servleturl bundle and is joined to the server base
		// URL when the thread is built.
		mActionurl = mResourceBundle.getString("GetTaskDetailUrl");		
		JSONObject  jo = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a missing id sends {} rather
			// than failing here.
			jo.put("taskid", taskid);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		HttpServiceThread thread = new HttpServiceThread(
								ExamineLotsTaskDetailActivity.this,
								mServerurl + mActionurl,
								jo.toString(),
								new HandInTaskHandler(mProgressDialog));
		thread.start();	
	}		
	
	class HandInTaskHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object = null;


		/**
		 * @param progressDialog 进度条
		 */
		public HandInTaskHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the dialog is gone are ignored, so the views are then left
			// unfilled.
			if (progressDialog.isShowing()) {
				try {
					object = msg.obj;
					// The return below still runs the finally block, so the dialog is closed on
					// this path as well.
					if (object == null) { // 失败，连接服务器失败
							Toast.makeText(getApplicationContext(),
									"连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					}else if(object.toString().equals("")){
						Toast.makeText(
								ExamineLotsTaskDetailActivity.this,"没有查询到相应数据！",
								Toast.LENGTH_LONG).show();
					} else { 
						// Malformed JSON throws here and falls through to the catch toast.
						// optString gives "" for any missing key, so an absent field blanks its
						// label instead of failing.
						JSONObject json = new JSONObject(object.toString());
						task_bitch.setText(json.optString("batch"));
						taskname.setText(json.optString("taskname"));
						tasktype.setText(json.optString("tasktype"));
						departmentname.setText(json.optString("organization"));
						evaluatemonth.setText(json.optString("checkmonth"));
						task_time_from.setText(json.optString("begintime"));
						task_time_to.setText(json.optString("endtime"));
						evaluateperson.setText(json.optString("taskusername"));
						inspector.setText(json.optString("duchausername"));
						patrol_person.setText(json.optString("xunchausername"));
						evaluate_distinc.setText(json.optString("districtname"));
						evaluate_area.setText(json.optString("area"));
						evaluate_object.setText(json.optString("taskobj"));
						review_object.setText(json.optString("taskobjagain"));
						evaluate_desc.setText(json.optString("taskdesc"));
						
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					// Runs on every path through the try, including the early return, so the
					// dialog is closed once a reply is handled.
					mProgressUitl.dismissDialog(progressDialog);
				}
			} 
		}
	}
	
	
}
