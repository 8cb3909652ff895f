package com.bridavio.mobile.communication.activity.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;
import com.bridavio.mobile.communication.activity.person.CommunicationMineFragment;
import com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationAboutFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationSettingFragment;
import com.bridavio.mobile.communication.activity.setting.CommunicationTrafficFragment;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicFragment;
import com.bridavio.mobile.communication.adapter.theme.CommunicationThemeListAdapter;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.theme.CommunicationThemeModel;
import com.bridavio.mobile.communication.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点信首页：底部标签（话题、环卫、我、设置、流量、关于），每个标签对应一个Fragment
 */
public class CommunicationThemeListActivity extends FragmentActivity {
	private static final int TAB_TOPIC = 0;
	private static final int TAB_SANITATION = 1;

	private GridView themeGrid;// 标签栏
	private List<CommunicationThemeModel> themeList = new ArrayList<CommunicationThemeModel>();
	private CommunicationThemeListAdapter themeAdapter;
	private Fragment[] fragments;
	private int currentTab = -1;

	// 新话题、新通知时刷新标签上的标记
	private BroadcastReceiver newShowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshNewShow();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this); // 放入Activity管理
		setContentView(R.layout.communication_theme_list);

		fragments = new Fragment[] { new CommunicationTopicFragment(),
				new CommunicationSanitationFragment(), new CommunicationMineFragment(),
				new CommunicationSettingFragment(), new CommunicationTrafficFragment(),
				new CommunicationAboutFragment() };
		int[] titles = { R.string.communication_theme_topic, R.string.communication_theme_sanitation,
				R.string.communication_theme_mine, R.string.communication_theme_setting,
				R.string.communication_theme_traffic, R.string.communication_theme_about };
		for (int title : titles) {
			CommunicationThemeModel model = new CommunicationThemeModel();
			model.setTitle(getString(title));
			model.setSelectionIcon(R.drawable.communication_theme_tab_on);
			model.setNomalIcon(R.drawable.communication_theme_tab_off);
			themeList.add(model);
		}
		themeGrid = (GridView) findViewById(R.id.communication_theme_gridview);
		themeAdapter = new CommunicationThemeListAdapter(this, themeList);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTab(position);
			}
		});
		showTab(TAB_TOPIC);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridavio.communication.update.topic");
		filter.addAction("com.bridavio.communication.update.notice");
		registerReceiver(newShowReceiver, filter);
	}

	/**
	 * 显示第position个标签的Fragment，第一次显示时才加入
	 */
	public void showTab(int position) {
		if (position == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab != -1) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[position].isAdded()) {
			ft.show(fragments[position]);
		} else {
			ft.add(R.id.communication_theme_content, fragments[position]);
		}
		ft.commit();
		currentTab = position;
		themeAdapter.setSelectedPosition(position);
	}

	/**
	 * 新消息标记：话题（wechat_newShow_chat）和环卫中的通知（wechat_newShow_notice）
	 */
	private void refreshNewShow() {
		SharedPreferences sharedata = getSharedPreferences("gchw", 0);
		String chat = sharedata.getString("wechat_newShow_chat", "");
		themeList.get(TAB_TOPIC).setNewShow(chat.equals("") ? -1 : R.drawable.unread_dot);
		String notice = sharedata.getString("wechat_newShow_notice", null);
		themeList.get(TAB_SANITATION).setNewShow(notice == null ? -1 : R.drawable.unread_dot);
		themeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshNewShow();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newShowReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.communication_theme_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 发起话题：先选择相关人员，再到发布界面
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.communication_theme_new_topic) {
			Bundle dataBundle = new Bundle();
			dataBundle.putString("usersIdLs", "");
			dataBundle.putString("usersNameLs", "");
			Intent intent = new Intent(this, CommuniationRelatedPersonsListActivity.class);
			intent.putExtra("data", dataBundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 返回键：退出提示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageUtil.getExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
