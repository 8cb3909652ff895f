/*
 * Edits one assessment task, identified by the "taskid" intent extra. onCreate wires up the
 * pickers and buttons, then loadData posts the id to the detail URL, and HandInTaskHandler copies
 * the JSON reply into the text views. Saving posts the edited fields to the update URL; task type,
 * department and the three person fields come from view tags, not from their text.
 * HandInTaskSaveHandler closes the screen on a "0" reply. checkDate only warns when the start date
 * is after the end date.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.listener.ExaminesTaskDepartmentListener;
import com.bridavio.mobile.lots.listener.ExaminesTaskPersonListener;
import com.bridavio.mobile.lots.listener.ExaminesTaskTypeListener;
import com.bridavio.mobile.lots.until.DateTxtCustomListener;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import org.json.JSONObject;

/**
 * 考核任务修改
 */
public class ExamineLotsTaskUpdateActivity extends Activity implements DateInterface{
	/**
	 * Handed to the picker listeners; this class never assigns it.
	 */
	private AlertDialog alertDialog;
	private TextView taskname;
	private TextView tasktype;
	private TextView departmentname;
	private TextView evaluatemonth;
	private TextView task_time_from;
	private TextView task_time_to;
	private TextView evaluateperson;
	private TextView inspector;
	private TextView patrol_person;
	private TextView evaluate_distinc;
	private TextView evaluate_area;
	private TextView evaluate_object;
	private TextView review_object;
	private TextView evaluate_desc;
	private Button backbtn;
	private Button savebtn;
	
	private ProgressUtil mProgressUitl = new ProgressUtil();
	private ResourceBundle mResourceBundle;
	private String mServerurl;
	private String mActionurl;
	
	/**
	 * initParams replaces this default with the intent extra, which is null when the intent
	 * carries no "taskid".
	 */
	private String taskid = "";

	/**
	 * These four are captured in initUI from the text the layout shows, before the detail reply
	 * fills the views.
	 */
	String tasktypeStr = null;//任务类型
	String evaluatepersonStr = null;//考核人
	String inspectorStr = null;//带队负责人
	String patrol_personStr = null;//巡查组负责人
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("考核任务修改");
		setContentView(R.layout.examine_lots_task_update);  
		// initParams and initUI must run before loadData, which needs the URL, the bundle and the
		// bound views.
		initParams();
		initUI();
		loadData();
	}
	
	/**
	 * 初始化变量参数
	 */
	private void initParams(){
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
	    mServerurl = ServerConnectionUtil.getServerConnectionURL(this);
        taskid = getIntent().getStringExtra("taskid");
	}
	
    /**
     * 初始化UI
     */
	private void initUI() {
		
		taskname = (TextView) findViewById(R.id.examine_lot_task_name2);
		tasktype = (TextView) findViewById(R.id.examine_lot_task_type2);
		departmentname = (TextView) findViewById(R.id.examine_lot_task_department2);
		evaluatemonth = (TextView) findViewById(R.id.examine_lot_task_month2);
		task_time_from = (TextView) findViewById(R.id.examine_lot_task_time_from2);
		task_time_to = (TextView) findViewById(R.id.examine_lot_task_time_to2);
		evaluateperson = (TextView) findViewById(R.id.examine_lot_task_check_person2);
		inspector = (TextView) findViewById(R.id.examine_lot_task_lead_person2);
		patrol_person = (TextView) findViewById(R.id.examine_lot_task_dog_person2);
		evaluate_distinc = (TextView) findViewById(R.id.examine_lot_task_where2);
		evaluate_area = (TextView) findViewById(R.id.examine_lot_task_area2);
		evaluate_object = (TextView) findViewById(R.id.examine_lot_task_obj2);
		review_object = (TextView) findViewById(R.id.examine_lot_task_re_obj2);
		evaluate_desc = (TextView) findViewById(R.id.examine_lot_task_des2);
		backbtn = (Button) findViewById(R.id.examine_task_update_back);
		savebtn = (Button) findViewById(R.id.examine_task_update_save);
		
		//任务类型选择
		tasktype.setOnClickListener(new ExaminesTaskTypeListener(this, alertDialog, tasktype));
		//部门选择
		departmentname.setOnClickListener(new ExaminesTaskDepartmentListener(this, alertDialog, departmentname));
        
	    // Read before loadData has run, so these hold the layout's initial text.
	    String starttime = (String) task_time_from.getText();
	    String endttime = (String) task_time_to.getText();
	    // Both range fields are passed to each date listener, together with the field being
	    // edited.
	    task_time_from.setOnClickListener(new DateTxtCustomListener(this, task_time_from, "考核开始时间", task_time_from,task_time_to,1));
	    task_time_to.setOnClickListener(new DateTxtCustomListener(this, task_time_to, "考核结束时间", task_time_from,task_time_to,2));
        //考核人／带队负责人／巡查组负责人
	    evaluateperson.setOnClickListener(new ExaminesTaskPersonListener(this, alertDialog, evaluateperson));
	    // Each person field gets its own listener, bound to that view only.
	    inspector.setOnClickListener(new ExaminesTaskPersonListener(this, alertDialog, inspector));
	    patrol_person.setOnClickListener(new ExaminesTaskPersonListener(this, alertDialog, patrol_person));
	    
	    
	    // Taken before the detail reply arrives, so these hold the layout text, not the loaded
	    // values.
	    tasktypeStr = (String) tasktype.getText();
	    evaluatepersonStr = (String) evaluateperson.getText();
	    inspectorStr = (String) inspector.getText();
	    patrol_personStr = (String) patrol_person.getText();
		
		//保存按钮
	    savebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadsaveData();
			}
		});
	    
		//返回按钮
	    backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving; edits made on screen are dropped.
				finish();
			}
		});
	}


	/**
	 * 查询考核任务信息详情
	 */
	private void loadData(){
		// The progress dialog stays up until HandInTaskHandler dismisses it.
		ProgressDialog progressDialog = mProgressUitl.getShowingProgressDialog(this,true);
		mActionurl = mResourceBundle.getString("GetTaskDetailUrl");
		JSONObject jo = new JSONObject();
		try {
			// The task id is the only query parameter.
			jo.put("taskid", taskid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new HttpServiceThread(this,mServerurl+mActionurl,jo.toString(), new HandInTaskHandler(progressDialog)).start();
	}
	
	
	/**
	 * 考核任务信息保存
	 */
	private void loadsaveData(){
		// The dialog is closed either in the catch below or by HandInTaskSaveHandler.
		ProgressDialog progressDialog = mProgressUitl.getShowingProgressDialog(this,true);
		mActionurl = mResourceBundle.getString("TaskUpdateUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskid", taskid);
			// taskname and the other fields read with getText() can never throw here. Only the
			// getTag() reads can abort the save.
			jo.put("taskname", taskname.getText().toString());
			// Tags must already be set on these views, because the detail handler only sets text.
			// A null tag throws, is caught, and no request is sent.
			jo.put("tasktype", tasktype.getTag().toString());
			jo.put("orgid", departmentname.getTag().toString());
			// The month field is filled from "checkmonth" and goes back under the same key.
			jo.put("checkmonth", evaluatemonth.getText().toString());
			// The dates are sent as the text shown, under begindate and enddate, while the detail
			// reply is read from begintime and endtime.
			jo.put("begindate", task_time_from.getText().toString());
			jo.put("enddate", task_time_to.getText().toString());
			jo.put("taskuserid", evaluateperson.getTag().toString());
			jo.put("duchauserid", inspector.getTag().toString());
			jo.put("xunchauserid", patrol_person.getTag().toString());
			jo.put("taskdesc", evaluate_desc.getText().toString());
			// District, area, object and re-check object are always sent as empty strings,
			// whatever the detail reply showed in those views.
			jo.put("districtid", "");
			jo.put("areaid", "");
			jo.put("taskobj", "");
			jo.put("taskobjagain", "");
		} catch (Exception e) {
			// No handler exists yet on this path, so the dialog is dismissed here before the toast
			// and the return.
			e.printStackTrace();
			mProgressUitl.dismissDialog(progressDialog);
			Toast.makeText(getApplicationContext(), "请选择任务类型、部门和人员！", Toast.LENGTH_SHORT).show();
			return;
		}
		new HttpServiceThread(this,mServerurl+mActionurl,jo.toString(), new HandInTaskSaveHandler(progressDialog)).start();
	}
	
	
	/**
	 * 信息查询
	 */
	class HandInTaskHandler extends Handler{
		/**
		 * Fills the form from the detail reply. Like the save handler, it does nothing once its
		 * dialog is gone.
		 */
		private ProgressDialog progressDialog;
		private Object object;
    	public HandInTaskHandler(ProgressDialog progressDialog){
    		this.progressDialog = progressDialog;
    	}
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the dialog has closed is dropped.
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					// A null reply means the connection failed. The finally block still closes the
					// dialog.
					if(object == null){
		    			Toast.makeText(getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
					// An empty reply means no task was found, and the views keep their current
					// text.
					if(object.toString().equals("")){
						Toast.makeText(ExamineLotsTaskUpdateActivity.this, "没有查询到相应数据！", Toast.LENGTH_LONG).show();
					}else{
						// A reply that is not a JSON object throws here, and the catch shows the
						// data-error toast.
						JSONObject json = new JSONObject(object.toString()); 
						// optString returns "" for a missing key, so an absent field clears its
						// view.
						taskname.setText(json.optString("taskname"));
						tasktype.setText(json.optString("tasktype"));
						// The department name comes from "organization"; the save sends the
						// department tag as "orgid".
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
					Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
		    	}
				finally{
					// Runs after the views are filled, after the empty-reply toast, or after an
					// exception.
					mProgressUitl.dismissDialog(progressDialog);
		    	}
			}
		}
	}
	
	
	
	/**
	 * 信息保存
	 */
	class HandInTaskSaveHandler extends Handler{
		/**
		 * Handles the update reply. Only "0" counts as success.
		 */
		private ProgressDialog progressDialog;
		private Object object;
    	public HandInTaskSaveHandler(ProgressDialog progressDialog){
    		this.progressDialog = progressDialog;
    	}
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					// The null check and return still pass through the finally block below.
					if(object == null){
		    			Toast.makeText(getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
					// On "0" the activity closes. Any other reply keeps the form open so the user
					// can try again.
					if(object.toString().equals("0")){
						Toast.makeText(ExamineLotsTaskUpdateActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
					    finish();
					}else{
						Toast.makeText(getApplicationContext(), "保存失败，请重试！", Toast.LENGTH_SHORT).show();
						}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
		    	}
				finally{
					mProgressUitl.dismissDialog(progressDialog);
		    	}
			}
		}
	}

	@Override
	public void checkDate() {
		// Unlike the query screen, the text is not cut at the first space before it is parsed.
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
			int result = time_from_cad.compareTo(time_to_cad);
			// Only a toast is shown when the start is after the end. No button state changes, and
			// equal dates pass quietly.
			if(result>0){
				Toast.makeText(this, "考核结束时间应该大于考核开始时间", Toast.LENGTH_SHORT).show();
			}
		} catch (ParseException e1) {
			 
			// A parse failure is only printed, and no message is shown.
			e1.printStackTrace();
		}
		 
	}
}
