/*
 * Shows the photos of one discussion task in a pull-to-refresh list, loaded by a background thread
 * that posts each result to MainHandler on the main thread. onCreate reads the task id from the
 * "data" bundle, builds the list and calls loadLocalPhotoList, which a pull refresh or a new
 * intent calls again. The list data, view, adapter, dialog helper and read mode are static so the
 * static MainHandler can reach them. The first load clears the list and switches to STATE_OLD, and
 * later loads pass the create time of the first stored photo to the thread.
 */
package com.bridavio.mobile.communication.activity.infor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.adapter.infor.CommunicationInforPhotoAdapter;
import com.bridavio.mobile.communication.handler.infor.CommunicationLocalInforPhotoListThread;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.infor.CommunicationInforPhotoModel;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组相片列表查看程序。
 * 
 */
public class CommunicationInforPhotoListActivity extends SherlockActivity {
/***********************Handler与Thread**************************************************************************/	
	private CommunicationLocalInforPhotoListThread loadThread;
	private MainHandler mainHandler;
/***********************常量与控制状态*********************************************************************************/
	private static final int STATE_NEW = 0;
	private static final int STATE_OLD = 1;
/***********************数据成员与缓存成员对象**********************************************************************************************/
	private Bundle dataBundle;
	private String taskId;
	private static List<CommunicationInforPhotoModel> modelList = new ArrayList<CommunicationInforPhotoModel>();// 存放相片列表数据
	private static XListView listView;// 相片列表视图控件
	private static CommunicationInforPhotoAdapter mAdapter;
	private static ActivityTurnUtil turnUtil;
	/**
	 * Starts as STATE_NEW, becomes STATE_OLD once the first result for a task arrives, and is
	 * reset to STATE_NEW by processExtraData whenever the task id changes.
	 */
	private static int state = STATE_NEW;// 读取模式,读新和读旧
	private ActionBar actionBar;

/************************生命周期时函数*********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager aManager = ActivityManager.getScreenManager();
		aManager.pushActivity(CommunicationInforPhotoListActivity.this); // 放入Activity管理
		setContentView(R.layout.c_infor_photo_list);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("相片查看");
		processExtraData();
		init_ui();
		mainHandler = new MainHandler(this);
		// The thread gets mainHandler, so it must be built after the handler and before
		// loadLocalPhotoList below.
		loadThread = new  CommunicationLocalInforPhotoListThread(CommunicationInforPhotoListActivity.this,mainHandler);
		turnUtil = new ActivityTurnUtil(this);
        loadLocalPhotoList();	
	}
	
	//初始化ui 
	private void init_ui(){
		listView = (XListView) findViewById(R.id.communication_photo_list_listview);
		listView.setPullLoadEnable(false); // 禁用上拉加载
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {				
				loadLocalPhotoList();	
			}
			@Override
			public void onLoadMore() {
				return;
			}
		});
		// 为列表视图添加项事件监听器
		listView.setOnItemClickListener(listViewOnItemClickListener);
		mAdapter = new CommunicationInforPhotoAdapter(this, modelList);
		// 设置适配器
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * 列表项点击监听，不做处理
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	/**
	 * 监听向上键的点击，退回到上一级
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			exit();
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so processExtraData reads the new bundle rather than the one the
		// activity was created with.
		setIntent(intent);
		processExtraData();
		loadLocalPhotoList();
		
	}

	// 设置读取模式
	private static void setState(int tag) {
		state = tag;
		return;
	}
	
	//读取传入的数据，主题变化时重置为读新
	private void processExtraData() {
		dataBundle = getIntent().getBundleExtra("data");
		String subjectId = dataBundle.getString("taskId");
		// A new instance starts with taskId null and equals(null) is false, so the first call
		// always resets to STATE_NEW; an unchanged task keeps the current mode and list.
		if (!subjectId.equals(taskId)) {
			setState(STATE_NEW);
			taskId = subjectId;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the bundle that exit() hands back across recreation; onRestoreInstanceState puts
		// it back after onCreate has already read the intent.
		outState.putBundle("data", dataBundle);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		dataBundle = savedInstanceState.getBundle("data");
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * 载入本地照片消息
	 */
	private void loadLocalPhotoList() {
		// In STATE_NEW the list is emptied and a null time is sent; in STATE_OLD with photos [P1,
		// P2] the thread gets P1's create time, and with an empty list it still gets null.
		String timeStamp = null;
		switch (state) {
		case STATE_NEW:
			turnUtil.dialogShow("加载中，请稍后……");
			modelList.clear();
			mAdapter.notifyDataSetChanged();
			timeStamp = null;
			break;
		case STATE_OLD:
			if (modelList.size() > 0) {
				timeStamp = modelList.get(0).getCreateTime();
			}
			break;
		default:
			break;
		}
		loadThread.start(taskId,timeStamp);
	}
	
	static class MainHandler extends Handler {
		private Context context;
		public MainHandler(Context context) {
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each photo is inserted at index 0, so a result [A, B] gives [B, A, ...older], and B
			// becomes the entry whose time the next load sends.
			List<CommunicationInforPhotoModel> ml = (List<CommunicationInforPhotoModel>) msg.obj;
			//滚动消息至最后一行
			if (ml.size() > 0) {
				for(CommunicationInforPhotoModel communicationInforPhotoModel:ml){
					modelList.add(0,communicationInforPhotoModel);
				}
				listView.setSelection(mAdapter.getCount());//定位至最后一条消息
				mAdapter.notifyDataSetChanged();// 通知适配器
			}	
			if(modelList.size() <= 0){
				Toast.makeText(context, "没有相片", Toast.LENGTH_LONG).show();
			}
			// Only a STATE_NEW load shows the dialog, so only it hides the dialog and moves to
			// STATE_OLD; later loads just end the pull-refresh animation.
			switch (state) {
			case STATE_NEW:
				turnUtil.dialogHide();
				setState(STATE_OLD);				
				break;
			case STATE_OLD:
				listView.stopRefresh();
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		loadThread.stop();
	}
	@Override
	protected void onDestroy() {
		CommunicationLocalInforPhotoListThread.quit();
		mainHandler.removeCallbacksAndMessages(null);
		// The static fields are cleared only if they still belong to this instance, so destroying
		// an older instance does not null the list, adapter and dialog helper of a newer one.
		if (listView != null && listView.getContext() == this) {
			listView = null;
			mAdapter = null;
			turnUtil = null;
		}
		super.onDestroy();

	}
	/**
	 * 监听返回键，返回到讨论组消息泡
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exit starts the tab screen, and super.onKeyDown then still runs the default back
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回讨论组信息页
	 */
	private void exit() {
		Intent intent = new Intent(CommunicationInforPhotoListActivity.this,
				CommunicationInforTabActivity.class);
		// Written into the same bundle this screen holds; CommunicationInforTabActivity reads
		// loadFlag with a default of true.
		dataBundle.putBoolean("loadFlag", false);
		intent.putExtra("data", dataBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

}
