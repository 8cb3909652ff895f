package com.bridavio.mobile.communication.activity.notice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.adapter.notice.CommunicationNoticeListAdapter;
import com.bridavio.mobile.communication.handler.notice.CommunicationLocalNoticeListHandler;
import com.bridavio.mobile.communication.listener.notice.GetNoticeCallback;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表：本地保存的通知，每页10条，上拉加载更早的；收到新通知时加到最前
 */
public class CommunicationNoticeListActivity extends Activity implements GetNoticeCallback {
	private XListView listView;
	private List<CommunicationNoticeModel> modelList = new ArrayList<CommunicationNoticeModel>();
	private CommunicationNoticeListAdapter adapter;

	// 新通知
	private BroadcastReceiver noticeUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommunicationNoticeModel model = (CommunicationNoticeModel) intent.getSerializableExtra("model");
			modelList.add(0, model);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this); // 放入Activity管理
		setContentView(R.layout.communication_notice_list);
		setTitle(R.string.communication_notice_title);
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.communication_notice_layout);
		bgLayout.setBackgroundColor(Color.parseColor(getSharedPreferences("gchw", 0).getString(
				"wechat_ui_color", "#000000")));

		listView = (XListView) findViewById(R.id.communication_notice_listview);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadNotices(modelList.get(modelList.size() - 1).getId());
			}
		});
		adapter = new CommunicationNoticeListAdapter(this, modelList);
		listView.setAdapter(adapter);

		registerReceiver(noticeUpdateReceiver, new IntentFilter("com.bridavio.communication.update.notice"));
		// 通知已读
		getSharedPreferences("gchw", 0).edit().remove("wechat_newShow_notice").commit();
		loadNotices(0);
	}

	/**
	 * 读取本地通知，lastId为0时读最新的一页
	 */
	private void loadNotices(int lastId) {
		new CommunicationLocalNoticeListHandler(this, lastId).sendMessage(new Message());
	}

	@Override
	public void getNoticeCallback(List<CommunicationNoticeModel> notices, boolean hasMore) {
		modelList.addAll(notices);
		adapter.notifyDataSetChanged();
		listView.stopLoadMore();
		listView.setPullLoadEnable(hasMore);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(noticeUpdateReceiver);
		super.onDestroy();
	}
}
