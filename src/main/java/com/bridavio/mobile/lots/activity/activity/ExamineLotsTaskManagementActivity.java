/*
 * Lists assessment tasks that match a date range, department, task type and district, and issues
 * the selected tasks to the server. Each query builds a fresh adapter over the shared modelList,
 * posts the filters as JSON on an HttpServiceThread, and passes the dialog, list and adapter to
 * ExamineLotsTaskHandler. Issuing reads the selection string from the current adapter and reruns
 * the query on a "0" reply. The query also runs on create, on resume and on the delete callback,
 * and checkDate enables or disables the query button.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.ExamineLotsTaskMenuAdapter;
import com.bridavio.mobile.lots.handler.ExamineLotsTaskHandler;
import com.bridavio.mobile.lots.listener.ExaminesTaskDepartmentListener;
import com.bridavio.mobile.lots.listener.ExaminesTaskTypeListener;
import com.bridavio.mobile.lots.listener.ExaminesTaskvillageandtownListener;
import com.bridavio.mobile.lots.model.ExamineLotsTaskModel;
import com.bridavio.mobile.lots.until.DateTxtCustomListener;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONObject;

/**
 * 考核任务查询
 */
public class ExamineLotsTaskManagementActivity extends Activity implements onGetExamineTaskDeleteListener,DateInterface{
	/**
	 * Handed to each picker listener when the UI is built; this class does not assign it.
	 */
	private AlertDialog alertDialog;
	private TextView task_management_dept;
	private TextView task_management_tasktype;
	private Button lots_task_send;
	private Button task_management_choicebtn;
	private TextView task_management_villageandtown;
	private TextView task_time_from;
	private TextView task_time_to;
	private ListView tasklist;
    /**
     * Replaced on every loadData call, so the send button always reads the selection from the
     * adapter built by the latest query.
     */
    private ExamineLotsTaskMenuAdapter lotstaskMenuAdapter = null;
    
    private ProgressUtil mProgressUitl = new ProgressUtil();
    /**
     * Falls back to "0" when no login id is stored in the "gchw" preferences.
     */
    private String mOperId;
	private String mServerurl;
	/**
	 * Maps keys such as "GetQueryTaskUrl" to paths that are appended to mServerurl.
	 */
	private ResourceBundle mResourceBundle;
	/**
	 * Shared by the query and the issue request; each one overwrites it just before it builds its
	 * URL.
	 */
	private String mActionurl;
	
	/**
	 * The same list instance is given to every new adapter and to every query handler.
	 */
	private List<ExamineLotsTaskModel> modelList = new ArrayList<ExamineLotsTaskModel>();
	
	/**
	 * Holds the last string returned by getSendTask; it is sent under the key "batchid".
	 */
	private String sendlistStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("考核任务查询");
		setContentView(R.layout.examine_lots_task_management_activity);
		// initParams and initUI must run first, because loadData needs the resource bundle, the
		// server URL and the bound views.
		initParams();
		initUI();
    	loadData();
	}
	
	/**
	 * 初始化变量参数
	 */
	private void initParams(){
		 //选择服务地址
		SharedPreferences pref = getSharedPreferences("gchw",0);
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		// Read once here; later changes to the preference are not picked up while this activity
		// lives.
		mOperId   = pref.getString("loginUserId", "0");
	    mServerurl = ServerConnectionUtil.getServerConnectionURL(this);
	}
	
    /**
     * 初始化UI
     */
	private void initUI() {
		task_time_from = (TextView) findViewById(R.id.examine_lot_taskmgt_time_from);
		task_time_to = (TextView) findViewById(R.id.examine_lot_taskmgt_time_to);
		task_management_dept = (TextView) findViewById(R.id.examine_task_management_dept);
		task_management_tasktype = (TextView) findViewById(R.id.examine_task_management_tasktype);
		task_management_villageandtown = (TextView) findViewById(R.id.examine_task_management_villageandtown);
		task_management_choicebtn = (Button) findViewById(R.id.examine_task_management_choicebtn);
		lots_task_send = (Button) findViewById(R.id.lots_task_send);
		tasklist = (ListView) findViewById(R.id.lots_task_list);
		
		// Both fields start at today's date, so the first query covers a single day.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
	    Date  curDate  =  new Date(System.currentTimeMillis());
	    String today = formatter.format(curDate);
	    task_time_from.setText(today);
	    task_time_to.setText(today);
	    // Each date listener gets both range fields as well as its own field.
	    task_time_from.setOnClickListener(new DateTxtCustomListener(this, task_time_from, "考核时间", task_time_from,task_time_to,1));
	    task_time_to.setOnClickListener(new DateTxtCustomListener(this, task_time_to, "考核时间", task_time_from,task_time_to,2));
	    
	    task_management_dept.setOnClickListener(new ExaminesTaskDepartmentListener(this, alertDialog, task_management_dept));
	    task_management_tasktype.setOnClickListener(new ExaminesTaskTypeListener(this, alertDialog, task_management_tasktype));
	    task_management_villageandtown.setOnClickListener(new ExaminesTaskvillageandtownListener(this, alertDialog, task_management_villageandtown));
	    
	    //任务查询
	    task_management_choicebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	    
	    //任务下发
	    lots_task_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is null only before the first loadData, and onCreate runs that.
				if(lotstaskMenuAdapter!=null){
					sendlistStr= lotstaskMenuAdapter.getSendTask();
					// A null or empty selection means no task is ticked, so a toast is shown and
					// no request is sent.
					if(sendlistStr!=null&&!sendlistStr.equals("")){
						JSONObject jo = new JSONObject();
						// If put fails, the error is printed and the request is still sent with
						// the JSON built so far.
						try {
							jo.put("batchid", sendlistStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mActionurl = mResourceBundle.getString("TaskIssuedUrl");
				    	// The handler gets its own newly shown progress dialog and dismisses it
				    	// when the reply arrives.
				    	new HttpServiceThread(ExamineLotsTaskManagementActivity.this,mServerurl+mActionurl,jo.toString(), new HandInTaskHandler(mProgressUitl.getShowingProgressDialog(ExamineLotsTaskManagementActivity.this,true))).start();
					}else{
						Toast.makeText(ExamineLotsTaskManagementActivity.this, "请选择要下发的任务！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(ExamineLotsTaskManagementActivity.this, "无下发任务，请重新选择！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	 
	
	/**
	 * 加载数据到记录列表
	 * 
	 * 同时启动加载动画
	 */
	private void loadData(){
		// The new adapter is attached before the request, so the list shows the current contents
		// of modelList until the handler updates it.
		lotstaskMenuAdapter = new ExamineLotsTaskMenuAdapter(this, modelList);
		tasklist.setAdapter(lotstaskMenuAdapter);
		// Shown before the thread starts; ExamineLotsTaskHandler receives it so it can close it.
		ProgressDialog progressDialog = mProgressUitl.getShowingProgressDialog(this,true);
		mActionurl = mResourceBundle.getString("GetQueryTaskUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("begindate",task_time_from.getText().toString());
			jo.put("enddate", task_time_to.getText().toString());
			// getTag().toString() throws if a tag is null. The catch prints the error, but the
			// request still goes out with only the keys put before that point. For example, a null
			// department tag sends only begindate and enddate.
			jo.put("orgid", task_management_dept.getTag().toString());
			jo.put("tasktype", task_management_tasktype.getTag().toString());
			jo.put("districtid", task_management_villageandtown.getTag().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new HttpServiceThread(this,mServerurl+mActionurl,jo.toString(), new ExamineLotsTaskHandler(this,progressDialog,modelList, lotstaskMenuAdapter)).start();
	}
	
	/**
	 * 提交考核任务
	 */
	class HandInTaskHandler extends Handler{
		/**
		 * Runs handleMessage on the main thread, because it is created inside a click callback. It
		 * reads the reply to the issue request.
		 */
		private ProgressDialog progressDialog;
		private Object object;
    	public HandInTaskHandler(ProgressDialog progressDialog){
    		this.progressDialog = progressDialog;
    	}
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after this dialog has closed is ignored completely.
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					// The early return still passes through the finally block, so the dialog is
					// dismissed.
					if(object == null){
		    			Toast.makeText(getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
					// "0" shows success and reruns the query, and "1" opens a failure dialog. Any
					// other reply shows nothing, but the dialog is still closed.
					if(object.toString().equals("0")){
						Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
	    				loadData();
					}else if(object.toString().equals("1")){
						new AlertDialog.Builder(ExamineLotsTaskManagementActivity.this).setTitle("信息提示").setMessage("操作失败，请重试！").setPositiveButton("确定", null).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
		    	}
				finally{
					// Runs on every path, including the null return and exceptions.
					mProgressUitl.dismissDialog(progressDialog);
		    	}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate on first launch, so two query requests are sent then.
		loadData();
	}

	@Override
	public void onGetExamineTaskDelete() {
		// Called through onGetExamineTaskDeleteListener; it refreshes the list after a delete.
		loadData();
	}

	@Override
	public void checkDate() {
		// Keeps only the text before the first space, which drops a trailing time part. Text with
		// no space stays the same.
		task_time_from.setText(task_time_from.getText().toString().split(" ")[0]);
	    task_time_to.setText(task_time_to.getText().toString().split(" ")[0]);
		 String time_from_str = (String) task_time_from.getText();
		    String time_to_str = (String) task_time_to.getText();
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date time_from_date = sdf.parse(time_from_str);
			Date time_to_date = sdf.parse(time_to_str);
			 Calendar time_from_cad = Calendar.getInstance();
			   Calendar time_to_cad = Calendar.getInstance();
			   time_from_cad.setTime(time_from_date);
			   time_to_cad.setTime(time_to_date);
			// A positive result means the start is after the end, so the query button is disabled.
			// On the same day the result is 0 and the button stays enabled.
			int result = time_from_cad.compareTo(time_to_cad);
			if(result>0){
				Toast.makeText(this, "考核结束时间应该大于考核开始时间", Toast.LENGTH_SHORT).show();
				task_management_choicebtn.setEnabled(false);
			}else{
				task_management_choicebtn.setEnabled(true);
			}
		} catch (ParseException e1) {
			// On a parse failure the error is printed and the query button keeps its previous
			// state.
			e1.printStackTrace();
		}
		 
	}
}
