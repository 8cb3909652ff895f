/*
 * Shows a page-by-page list of locally stored topics and opens a topic's info screen when a row is
 * tapped. onCreateView builds the list around an empty backing list that the adapter shares.
 * onActivityCreated then registers an update receiver, creates the handler and the load thread,
 * and starts the first load. The thread hands each page to MainHandler, which appends it, and each
 * further page is asked for using the last row's last-message time. Update broadcasts pass through
 * LocalUpdateHandler, which moves the matching topic to the top or inserts it as new. onPause
 * stops the thread and onDestroy unregisters the receiver and quits the thread.
 */
package com.bridavio.mobile.communication.activity.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.topic.CommunicationTopicListAdapter;
import com.bridavio.mobile.communication.handler.topic.CommunicationLocalTopicLoadThread;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunicationTopicFragment extends Fragment {

	private CommunicationThemeListActivity activity;

	private XListView listView;
	private List<CommunicationTopicModel> modelList;// 数据数组
	private CommunicationTopicListAdapter topicAdapter; // 数据适配器
	private ActivityTurnUtil turnUtil;// 提示框
	private RelativeLayout bgLayout;// 布局容器

	private CommunicationLocalTopicLoadThread loadThread;// 处理线程;
	private MainHandler mainHandler;// 处理结果handler

	/**
	 * Passes the topic name and id, with fixed values for the other keys, in one bundle under
	 * "data". It then clears the row's new flag in both the model and the adapter, so the mark is
	 * gone when the user returns.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			turnUtil.dialogShow("加载中，请稍后……");
			Intent intent = new Intent();
			// 取出选中的主题
			CommunicationTopicModel dtlModel =(CommunicationTopicModel) listView.getAdapter().getItem(position);
			intent.setClass(activity, CommunicationInforTabActivity.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putString("topicName", dtlModel.getName());
			dataBundle.putString("taskId", dtlModel.getId());
			dataBundle.putString("usersIdLs", "");
			dataBundle.putString("type", "0");
			dataBundle.putBoolean("loadFlag", true);
			intent.putExtra("data", dataBundle);
			activity.startActivity(intent);
			dtlModel.setNew(false);
			topicAdapter.notifyDataSetChanged();
			topicAdapter.delIsNew(dtlModel.getId());
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	};

	// 注册数据更新监听
	private BroadcastReceiver localTopicUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bridavio.communication.update.topic")) {
				CommunicationTopicModel model = (CommunicationTopicModel)intent.getSerializableExtra("model");
				Message msg = new Message();
				// Each broadcast gets its own handler holding its model, so the list change runs
				// in handleMessage on the looper of the thread that created the handler rather
				// than inside onReceive.
				new LocalUpdateHandler(model).sendMessage(msg);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		// 监听主题和信息更新
		filter.addAction("com.bridavio.communication.update.topic");
		activity.registerReceiver(localTopicUpdateReceiver, filter);
		// 初始化弹出框
		turnUtil = new ActivityTurnUtil(activity);
		//初始化handler
		mainHandler = new MainHandler();

		loadThread = new CommunicationLocalTopicLoadThread(activity,mainHandler);
		//加载主题
		loadLocalTopicList(true);
	}
	/**
	 * bigProgress is true only for the first load; load-more requests rely on the list footer
	 * instead of the dialog.
	 */
	private void loadLocalTopicList(boolean bigProgress) {
		if(bigProgress)
			turnUtil.dialogShow("加载中，请稍后……");
		//根据加载更多的方式判断
		String lastTime = null;
		// An empty list leaves lastTime null, which asks for the first page. With 20 rows loaded,
		// the 20th row's last-message time is passed as the paging point.
		if(modelList.size() > 0){
			CommunicationTopicModel s_model = modelList.get(modelList.size()-1);
			lastTime = s_model.getLastInforTime();
		}
		// The result comes back as a message to MainHandler.
		loadThread.start(lastTime);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a CommunicationThemeListActivity, or this cast throws
		// ClassCastException.
		activity = (CommunicationThemeListActivity)getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 进度条消失
		turnUtil.dialogHide();
		//数据加载线程停止
		loadThread.stop();
	}

	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(localTopicUpdateReceiver);
		//数据加载线程退出
		loadThread.quit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.communication_topic_listview, container, false);
		init_ui(rootView);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void init_ui(View rootView) {

		bgLayout = (RelativeLayout) rootView.findViewById(R.id.c_topic_layout);
		// 重新定义列表显示
		listView = (XListView)rootView.findViewById(R.id.communicationtasklist_taskmenu_list_listview);
		// Only pull-up paging is on; pull-down refresh is off, which is why onRefresh does
		// nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				loadLocalTopicList(false);
			}
		});
		// 列表单击事件
		listView.setOnItemClickListener(listViewOnItemClickListener);
		// 主题
		modelList = new ArrayList<CommunicationTopicModel>();
		// 创建自定义适配器
		topicAdapter = new CommunicationTopicListAdapter(activity, modelList);
		// The adapter is given the same list instance that the handlers change, so
		// notifyDataSetChanged is enough to show their edits.
		listView.setAdapter(topicAdapter);
		setUIBgColor();
	}


	// 改变背景
	private void setUIBgColor() {
		SharedPreferences preferences = activity.getSharedPreferences(
				"gchw", Context.MODE_PRIVATE);
		// 读取原有设置信息
		String bgColor = preferences.getString("wechat_ui_color", "#000000");
		if (bgColor.equals("#000000")) {

		}
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));
	}

	class LocalUpdateHandler extends Handler{
		CommunicationTopicModel model;
		public LocalUpdateHandler(CommunicationTopicModel model) {
			super();
			this.model = model;
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Searches by id. On a match it copies the latest-message fields and moves that row to
			// index 0, so a topic at index 3 becomes index 0 and rows 0–2 shift down one.
			// Returning right after the remove ends the for-each before its iterator can throw
			// ConcurrentModificationException.
			for(CommunicationTopicModel m : modelList){
				if(m.getId().equals(model.getId())){
					m.setLastInforTime(model.getLastInforTime());
					m.setNew(model.isNew());
					m.setLastInforUserName(model.getLastInforUserName());
					m.setLastcontent(model.getLastcontent());
					m.setLastcontentType(model.getLastcontentType());
					CommunicationTopicModel temp = m ;
					modelList.remove(m);
					modelList.add(0, temp);
					topicAdapter.notifyDataSetChanged();
					return ;
				}
			}
			//没有找到，则说明刚添加的话题
			modelList.add(0, model);
			topicAdapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	}

	class MainHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty page adds nothing but still falls through, so the footer's loading
			// state and the dialog are reset either way.
			List<CommunicationTopicModel> ml = (List<CommunicationTopicModel>)msg.obj;
			if(ml != null && ml.size() > 0){
				for(CommunicationTopicModel communicationTopicModel : ml){
					modelList.add(communicationTopicModel);
				}
				//初始化是否有新消息
				topicAdapter.initIsNew();
				// 更新列表数据
				topicAdapter.notifyDataSetChanged();
			}
			listView.stopLoadMore();
			if (turnUtil.isShow()) {
				turnUtil.dialogHide();
			}
		}
	};
}
