/*
 * Screen for picking a check task, listing its cases, handling them in bulk and then generating
 * scores. onCreate reads the server URL, the "lots_servleturl" bundle and the logged-in user id,
 * then requests the user's task list for the spinner. Every request posts a JSON body through
 * HttpServiceThread to the server URL plus an action path from the bundle, and hands a response
 * handler the shared lists, adapters, dialog and buttons. Selecting a task loads its cases, and
 * the create button reloads them with reCheck true. The OnCreatResultListener callback
 * beforeCreateResult then runs createScore, or shows a toast about unhandled cases.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.ExamineLotsCreateResultTaskListAdapter;
import com.bridavio.mobile.lots.handler.ExamineLotsCreateResultCreateScoreHandler;
import com.bridavio.mobile.lots.handler.ExamineLotsCreateResultHandleAllTaskHandler;
import com.bridavio.mobile.lots.handler.ExamineLotsCreateResultListDataHandler;
import com.bridavio.mobile.lots.handler.ExamineLotsGetTaskListHandler;
import com.bridavio.mobile.lots.model.ExamineLotsCheckTaskModel;
import com.bridavio.mobile.lots.model.ExamineLotsTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsCreateResultActivity extends Activity implements OnCreatResultListener {
	
	/* prgress */
	private ProgressUtil mProgressUtil = new ProgressUtil();
	/**
	 * Maps action keys such as "GetLotsCheckTaskListUrl" to paths that are appended to mServerUrl.
	 */
	private ResourceBundle mResourceBundle;
	private ListView mListView;
	/**
	 * Holds the cases of the selected task; the same list instance is shared with the adapter and
	 * the response handlers.
	 */
	private List<ExamineLotsCheckTaskModel> mModelList;
	private ExamineLotsCreateResultTaskListAdapter mAdapter;
	
	/* ActionUrl */
	private String mServerUrl = null;
	private String mActionUrl = null;
	
	/**
	 * Comes from the "loginUserId" preference and is null when that key is absent.
	 */
	private String mOperId;
	
	//工作列表集
	private List<ExamineLotsTaskModel> mTaskList;
	//工作列表名称集OperName
	private List<String> mTaskIdList;
	/**
	 * Backs the spinner with mTaskIdList, while onItemSelected uses the same position to index
	 * mTaskList, so the two lists must stay aligned.
	 */
	private ArrayAdapter<String> mTaskListAdapter;
	//工作列表
	private Spinner mSpinnerTaskList;
	/**
	 * chkStatus of the selected task, passed to the case-list handler on each load.
	 */
	private String stateId;
	/**
	 * Rebuilt from scratch on each handle() call as a comma-joined list of case ids.
	 */
	private String mTaskArr;
	/**
	 * Null until the spinner reports a selection, and reused by the create button's reload.
	 */
	private String currentTaskId;
	private Button mButtonHandle,mButtonCreate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_lots_createresult_layout);
		initParams();
		initUI();
		loadTaskList();
	}
	
	private void initParams(){
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(this);
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		SharedPreferences sharedata=getSharedPreferences("gchw", 0);
    	mOperId = sharedata.getString("loginUserId", null);
    	mModelList = new ArrayList<ExamineLotsCheckTaskModel>();
    	mTaskList = new ArrayList<ExamineLotsTaskModel>();
    	mTaskIdList = new ArrayList<String>();
	}
	
	private void initUI(){
		//工作列表
		mSpinnerTaskList=(Spinner) findViewById(R.id.lots_createresult_task_spinner);
		//工作列表适配器
	  	mTaskListAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mTaskIdList);
    	mSpinnerTaskList.setAdapter(mTaskListAdapter);
    	mSpinnerTaskList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				currentTaskId = mTaskList.get(arg2).getId();
				stateId = mTaskList.get(arg2).getChkStatus();
				loadTask(currentTaskId,false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    	
    	mListView=(ListView)findViewById(R.id.lots_printquery_list);
		mAdapter= new ExamineLotsCreateResultTaskListAdapter(this, mModelList);
		mListView.setAdapter(mAdapter);
		
		mButtonHandle = (Button)findViewById(R.id.lots_createresult_handle_btn);
		mButtonCreate = (Button)findViewById(R.id.lots_createresult_create_btn);
		
		mButtonHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handle();
			}
		});
		
		mButtonCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createScoreBefore();
			}
		});
		
		// Both buttons start disabled and are handed to the response handlers below.
		mButtonHandle.setEnabled(false); 
		mButtonCreate.setEnabled(false);
	}
	
	/**
	 * 一键处理
	 */
	private void handle(){
		// An empty case list returns early, before a progress dialog is shown or a request is
		// sent.
		if (mModelList.size() == 0) {
			return;
		}
		ProgressDialog mProgressDialog = mProgressUtil.getShowingProgressDialog(ExamineLotsCreateResultActivity.this, true);	
		mTaskArr = "";
		// Only cases in state "10" are included, and each id gets a trailing comma: ids 5 and 8
		// give "5,8,", and no matches give "".
		for(int i=0;i<mModelList.size();i++){							//获取taskArr
			if(mModelList.get(i).getState().equals("10")){
				mTaskArr += mModelList.get(i).getId()+",";
			}
		}
		//将任务工作状态修改
		mActionUrl = mResourceBundle.getString("HandleAllCheckTaskUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskArr", mTaskArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(ExamineLotsCreateResultActivity.this, mServerUrl + mActionUrl, jo.toString(),
				new ExamineLotsCreateResultHandleAllTaskHandler(ExamineLotsCreateResultActivity.this, mProgressDialog, mButtonHandle, mButtonCreate, mModelList, mAdapter)).start();
	}
	
	/**
	 * 生成成绩前重新加载任务检查
	 */
	private void createScoreBefore(){
		// reCheck true marks this reload as coming from the create button rather than from a
		// spinner selection.
		loadTask(currentTaskId,true);
	}
	
	/**
	 * 生成成绩
	 */
	private void createScore(){
		ProgressDialog mProgressDialog = mProgressUtil.getShowingProgressDialog(
				ExamineLotsCreateResultActivity.this, true);
		//获取第一个受检单位的任务 ID
		mActionUrl = mResourceBundle.getString("CreateScoreForCheckTasksUrl");
		JSONObject jo = new JSONObject();
		try {
			// Needs at least one loaded case, because an empty mModelList throws
			// IndexOutOfBoundsException here.
			jo.put("taskId", mModelList.get(0).getTaskId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(ExamineLotsCreateResultActivity.this, mServerUrl + mActionUrl, jo.toString(),
				new ExamineLotsCreateResultCreateScoreHandler(ExamineLotsCreateResultActivity.this, mProgressDialog, mButtonHandle, mButtonCreate)).start();
	}
	
	/**
	 * 查询
	 */
	private void loadTask(String taskId, boolean reCheck) {
		ProgressDialog progressDialog = mProgressUtil.getShowingProgressDialog(
				ExamineLotsCreateResultActivity.this, true);
		mActionUrl = mResourceBundle.getString("GetLotsCheckCaseListUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskId", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(
				ExamineLotsCreateResultActivity.this, mServerUrl + mActionUrl, jo.toString(),
				new ExamineLotsCreateResultListDataHandler(ExamineLotsCreateResultActivity.this, progressDialog, mModelList, mAdapter, mButtonHandle, mButtonCreate, reCheck, stateId)).start();
	}
	
	/**
	 * 加载检查任务列表
	 */
	private void loadTaskList() {
		ProgressDialog progressDialog = mProgressUtil.getShowingProgressDialog(
				ExamineLotsCreateResultActivity.this, true);
		mActionUrl = mResourceBundle.getString("GetLotsCheckTaskListUrl");
		JSONObject jo = new JSONObject();
		try {
			// org.json removes the key when the value is null, so a missing login id sends a body
			// with no operId.
			jo.put("operId", mOperId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(
				ExamineLotsCreateResultActivity.this, mServerUrl + mActionUrl, jo.toString(),
				new ExamineLotsGetTaskListHandler(ExamineLotsCreateResultActivity.this, progressDialog, mTaskList, mTaskIdList, mTaskListAdapter)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void beforeCreateResult(boolean can) {	
		// Scores are requested only when the callback reports that creation is allowed; otherwise
		// the user is told that cases remain unhandled.
		if(can){
			createScore();
		} else {
			Toast.makeText(this, "您有未处理案件！", Toast.LENGTH_LONG).show();
		}
	}
}
