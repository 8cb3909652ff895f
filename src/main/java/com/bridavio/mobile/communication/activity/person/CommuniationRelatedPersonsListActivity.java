package com.bridavio.mobile.communication.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;
import com.bridavio.mobile.communication.adapter.CommunicationRelateListAdapter;
import com.bridavio.mobile.communication.handler.person.CommunicationNetAllPersonsThread;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.user.UserGroupModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.util.List;
import java.util.ResourceBundle;

/**
 * 相关人员选择列表（按部门分组）。startActivityType为1时由讨论主题信息页打开，确定后回到该页更新相关人员；
 * 否则为发起话题，确定后到话题发布页。
 */
public class CommuniationRelatedPersonsListActivity extends Activity {
	private Bundle dataBundle;
	private String usersIdLs;
	private int startActivityType;

	private ExpandableListView listView;
	private CommunicationRelateListAdapter adapter;
	private CommunicationNetAllPersonsThread personsThread;
	private ActivityTurnUtil turnUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this); // 放入Activity管理
		setContentView(R.layout.communication_relatedpersons_list);
		setTitle(R.string.communication_relatedpersons_title);
		processExtraData();

		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.communication_relatedpersons_layout);
		bgLayout.setBackgroundColor(Color.parseColor(getSharedPreferences("gchw", 0).getString(
				"wechat_ui_color", "#000000")));
		listView = (ExpandableListView) findViewById(R.id.communication_relatedpersons_listview);
		Button okBtn = (Button) findViewById(R.id.communication_relatedpersons_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				commit();
			}
		});

		// 加载所有人员
		turnUtil = new ActivityTurnUtil(this);
		turnUtil.dialogShow("加载中，请稍后……");
		personsThread = new CommunicationNetAllPersonsThread(this, new PersonsHandler());
		String url = ServerConnectionUtil.getServerConnectionURL(this)
				+ ResourceBundle.getBundle("communication_servlet_url").getString("Communication_getAllPersonsUrl");
		personsThread.start(url, getSharedPreferences("gchw", 0).getString("loginUserId", null));
	}

	private void processExtraData() {
		dataBundle = getIntent().getBundleExtra("data");
		usersIdLs = dataBundle.getString("usersIdLs");
		if (usersIdLs == null) {
			usersIdLs = "";
		}
		startActivityType = dataBundle.getInt("startActivityType", 0);
	}

	/**
	 * 确定：把选中的人员交给打开本页的界面
	 */
	private void commit() {
		Intent intent = new Intent();
		if (startActivityType == 1) {
			// 回到讨论主题信息页，type为"1"时更新相关人员
			dataBundle.putString("type", "1");
			dataBundle.putString("usersIdLs", adapter.getSelectedData());
			intent.setClass(this, CommunicationInforTabActivity.class);
		} else {
			dataBundle.putString("usersIdLs", adapter.getSelectedData());
			dataBundle.putString("usersNameLs", adapter.getSelectedNames());
			intent.setClass(this, CommunicationTopicPublishActivity.class);
		}
		intent.putExtra("data", dataBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	protected void onDestroy() {
		personsThread.quit();
		turnUtil.dialogHide();
		super.onDestroy();
	}

	/**
	 * 人员加载完成：显示分组列表并勾选已有的相关人员
	 */
	class PersonsHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			turnUtil.dialogHide();
			List<UserGroupModel> groups = (List<UserGroupModel>) msg.obj;
			if (groups.isEmpty()) {
				Toast.makeText(CommuniationRelatedPersonsListActivity.this, "获取列表失败", Toast.LENGTH_LONG).show();
			}
			adapter = new CommunicationRelateListAdapter(CommuniationRelatedPersonsListActivity.this, groups);
			listView.setAdapter(adapter);
			adapter.init(listView, usersIdLs);
		}
	}
}
