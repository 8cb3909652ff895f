/*
 * Lists evaluation tasks fetched from the server and opens the detail screen for a tapped task.
 * onCreate reads the login user id, the server address and the URL bundle, and takes the list kind
 * from the TASKTYPE extra. loadEventList then starts an HttpServiceThread whose
 * EvaluateTaskMenuHandler receives a progress dialog and the list view. The list is fetched again
 * on onNewIntent and when a child screen returns a "reload" extra.
 */
package com.bridavio.mobile.dcm.evaluate.activity.baoding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.handler.EvaluateTaskMenuHandler;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

public class BaodingEvaluateTaskMenuActivity extends Activity {

//************************************************************************************************//
//*******************************变量*************************************************************//
//************************************************************************************************//
	private ProgressUtil progressUtil = new ProgressUtil();
	
	private ResourceBundle resourceBundle;
	/**
	 * Request code for the detail screen; onActivityResult does not check it.
	 */
	private static final int STEP1 = 8;

	private ListView listView; // 返回事件列表控件的实例

	private String operId; // 存放登陆的用户的Id,作为参数传给网络服务
	private String serverURL; // 服务器的地址
	private String actionUrl; // 各个处理事件的地址
	/**
	 * 0 selects the pending-task URL key and 1 the finished-task key; set from the intent extra in
	 * onCreate.
	 */
	private int TASKTYPE;
	
//************************************************************************************************//
//*******************************原生态函数*******************************************************//
//************************************************************************************************//
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		String title = "考评列表";
		// The caller's "title" extra replaces the default title when present.
		if(i.getStringExtra("title") != null){
			title = i.getStringExtra("title");
		}
		setTitle(title);
		setContentView(R.layout.evaluate_taskmenulist);

		SharedPreferences MyPreferences = getSharedPreferences("gchw",
				Context.MODE_PRIVATE);
		// Null when no user id is stored; it is passed as-is to the server thread.
		operId = MyPreferences.getString("loginUserId", null);
		
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		// Throws MissingResourceException if the evaluate_servlet_url bundle cannot be found.
		resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		
		listView = (ListView) findViewById(R.id.taskmenu_list_listview);
		
		// A missing extra gives 0, the pending-task list.
		TASKTYPE = i.getIntExtra("TASKTYPE", 0);
		
		// Must follow the assignments above, since loadEventList reads resourceBundle, serverURL,
		// operId and TASKTYPE.
		loadEventList();
		
		initUI();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
			
		// Refreshes with the TASKTYPE read in onCreate; the new intent's extras are not read.
		loadEventList();
	}

//************************************************************************************************//
//*******************************自定义函数*******************************************************//
//************************************************************************************************//
	/**
	 * 初始化界面及给组件添加监听
	 */
	private void initUI() {
		// When the package does not match, no item listener is set, so taps do nothing.
		if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					// The cast requires the list's adapter to return EvaluateTaskModel items.
					bundle.putSerializable("evaluateTaskModel", (EvaluateTaskModel)listView.getAdapter().getItem(position));
					i.putExtras(bundle);
					i.setClass(BaodingEvaluateTaskMenuActivity.this, BaodingEvaluateTaskInforActivity.class);
					startActivityForResult(i, STEP1);
				}
			});
		}
	}	

	private void loadEventList() {

		// Any value other than 1 falls into the shared case 0/default branch and loads the pending
		// list.
		switch(TASKTYPE){
			case 0:
			default:
				actionUrl = resourceBundle.getString("GetEvaluateTaskLsUrl");
				break;
			case 1:
				actionUrl = resourceBundle.getString("GetEvaluateOverTaskLsUrl");
				break;
		}
		
		// Each call shows a new progress dialog and starts a new thread; the handler gets the
		// dialog and the list view to update.
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		new HttpServiceThread(this, serverURL + actionUrl, operId, new EvaluateTaskMenuHandler(
				this, progressDialog, listView,"")).start();
	}
	
	/**
	 * 返回时若要求重新加载则刷新列表
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode and resultCode are ignored, so any child that returns an intent with
		// "reload" equal to "reload" triggers a refetch. A null intent, such as the one from the
		// detail screen's return button, leaves the list unchanged.
		if(intent != null){
			String flag = intent.getStringExtra("reload");
			if("reload".equals(flag)){
				loadEventList();
			}
		}
		
	}	
}
