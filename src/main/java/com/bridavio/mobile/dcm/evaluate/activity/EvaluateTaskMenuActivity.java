/*
 * Lists evaluation or examine tasks for the logged-in operator. The "tasktype" extra chooses which
 * server action URL is called, and only "examine" lists open ExamineTaskDetailActivity when an
 * item is tapped. loadEventList shows a progress dialog and sends the operator id as the request
 * body on an HttpServiceThread. EvaluateTaskMenuHandler then fills listView with the reply. The
 * list is fetched again on onNewIntent and whenever a returned result carries the "reload" extra.
 */
package com.bridavio.mobile.dcm.evaluate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.handler.EvaluateTaskMenuHandler;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

public class EvaluateTaskMenuActivity extends Activity{

	private ListView listView;
	private String serverURL;
	private String operId;
	private ProgressUtil progressUtil =  new ProgressUtil();
	
	private String actionUrl;
	private ResourceBundle resourceBundle;
	/**
	 * Request code for the detail screen. onActivityResult does not compare it, so any returned
	 * result is treated the same.
	 */
	private final static int STEP1=8;
	
	//任务类型，"examine" 表示考核任务
	private String tasktype="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("考评列表");

		setContentView(R.layout.evaluate_taskmenulist);
		
		operId = getSharedPreferences("gchw",MODE_PRIVATE).getString("loginUserId", null);
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);			
		resourceBundle =  ResourceBundle.getBundle("evaluate_servlet_url");
		Intent intent=getIntent();
		// Must be non-null, because initUI and loadEventList both call equals on it. Any value
		// other than "examine" selects the evaluation-task URL.
		tasktype=intent.getStringExtra("tasktype");
		
		initUI();
		loadEventList();
	}
	
	@Override
	public void onNewIntent(Intent newIntent){
		super.onNewIntent(newIntent);
		loadEventList();
	}
	
	private void initUI(){
		listView = (ListView)findViewById(R.id.taskmenu_list_listview);
		
		if(tasktype.equals("examine")){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					Intent intent = new Intent();
					// The adapter installed by EvaluateTaskMenuHandler must hold EvaluateTaskModel
					// items for this cast. The "taskid" key matches what ExamineTaskDetailActivity
					// reads in initParams.
					intent.putExtra("taskid", ((EvaluateTaskModel)listView.getAdapter().getItem(position)).getTaskid());
					intent.setClass(EvaluateTaskMenuActivity.this,ExamineTaskDetailActivity.class);
					
					startActivityForResult(intent, STEP1);
				}
				
			});
		}
		
	}
	private void loadEventList(){		
		if(tasktype.equals("examine")){
			actionUrl = resourceBundle.getString("GetCheckTaskListUrl");		
		}else{
			actionUrl = resourceBundle.getString("GetEvaluateTaskLsUrl");
		}
		
		ProgressDialog dialog = progressUtil.getShowingProgressDialog(EvaluateTaskMenuActivity.this, true);	
		// operId is sent as the raw body rather than as JSON. listView must already be bound by
		// initUI, because the handler fills it.
		HttpServiceThread mServiceThread =  new HttpServiceThread(EvaluateTaskMenuActivity.this,serverURL+actionUrl,operId,new EvaluateTaskMenuHandler(EvaluateTaskMenuActivity.this,dialog,listView,tasktype));
		
		mServiceThread.start();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. A reply of data with reload="reload", as
		// EvaluateSimpleHandleAcitvity sets on success, triggers a refetch; a null intent or any
		// other value leaves the list as it is.
		if(data != null){
			String flag = data.getStringExtra("reload");
			if("reload".equals(flag)){
				loadEventList();
			}
		}
	}
	

}
