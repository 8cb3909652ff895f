/*
 * Shows one discussion topic as a ViewPager of two fragments mirrored by two action-bar tabs, kept
 * in step by a page listener and onTabSelected. The "data" bundle of the starting or a later
 * intent sets the title, current topic and load mode, and a type of "1" sends the related-person
 * list to the server. Location and upload callbacks are forwarded to the first fragment. Related
 * persons are fetched or updated on HttpServiceThread, whose replies reach two static handlers
 * that hide the dialog through the static turnUtil. Back or home stops playback, clears the topic
 * and opens the topic list.
 */
package com.bridavio.mobile.communication.activity.infor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.listener.UpAudioCallback;
import com.bridavio.mobile.communication.listener.UpMessageCallback;
import com.bridavio.mobile.communication.listener.UpPhotoCallback;
import com.bridavio.mobile.communication.lock.QueueManager;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;
import com.bridavio.mobile.communication.model.user.UserModel;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.NotificationUtil;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论主题信息页，以“消息”和“更多”两个标签页展示，并提供查看、更新相关人员的功能。
 * 
 */
public class CommunicationInforTabActivity extends SherlockFragmentActivity
		implements ActionBar.TabListener, IPositionReceive, UpAudioCallback,
		UpMessageCallback, UpPhotoCallback {
	/******************** 读取模式 **************************************************************************************************/
	public static final byte LOAD_NEW = 0;
	/**
	 * loadType starts as LOAD_NEW and processExtraData sets it back to LOAD_NEW on each new topic;
	 * onResume then returns to the first page.
	 */
	public static final byte LOAD_OLD = 1;
	
	/******************** 服务器端参数 **************************************************************************************************/
	public String serverUrl;
	public String actionName;// 通信控制层相关操作的URL(actionName)
	public ResourceBundle resourceBundle;// 相关操作的URL(actionName)的属性文件
	private byte loadType = LOAD_NEW;
	/******************** 界面 UI **************************************************************************************************/
	public static ActivityTurnUtil turnUtil; // 对话框管理器
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link android.support.v4.app.FragmentPagerAdapter} derivative, which
	 * will keep every loaded fragment in memory.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	public Bundle dataBundle;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	private CommunicationInforFragment1 fragment1;
	private CommunicationInforFragment2 fragment2;
	private ActionBar actionBar;

	public String currentTopicId;// 当前讨论主题ID，用于判断是否进入了新的主题
	/******************** 软件控制标志 **************************************************************************************************/

	public static byte FLAG_PERSON = 45;

	/**
	 * True unless the bundle's "loadFlag" is false or the bundle repeats the current topic.
	 */
	public boolean loadFlag;
	/**
	 * Checked and cleared in onResume, which then calls createPhotoAllRight on the first fragment;
	 * it is also kept in the saved state.
	 */
	public static boolean cameraFlag = false;
	/******************** 声音 **************************************************************************************************/
	AudioManager audio;
	/******************** 当前登录用户 **************************************************************************************************/
	public String operId;

	/********************
	 * Activity生命周期 **************************************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager aManager = ActivityManager.getScreenManager();
		aManager.pushActivity(CommunicationInforTabActivity.this); // 放入Activity管理
		setContentView(R.layout.c_infor_viewpager);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);//显示向上键
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);// 声音管理器
		// operId is null when no login user id has been stored.
		operId = getSharedPreferences("gchw", 0).getString("loginUserId", null);
		resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
		serverUrl = ServerConnectionUtil.getServerConnectionURL(this);
		initUI();
		// This must come after getSupportActionBar because processExtraData sets the title, and
		// after initUI because a type "1" bundle sends the update through turnUtil and serverUrl.
		processExtraData();
	}

	private void initUI() {
		// Create the adapter that will return a fragment for each of the two
		// sections.
		 Fragment restored1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.c_infor_pager + ":0");
		 // FragmentPagerAdapter keeps its fragments under "android:switcher:<pager
		 // id>:<position>", so after recreation the fragments already held by the FragmentManager
		 // are reused and fragment1 and fragment2 name the attached instances that the callbacks
		 // below forward to, rather than new ones the pager would never show.
		 Fragment restored2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.c_infor_pager + ":1");
		 fragment1 = restored1 != null ? (CommunicationInforFragment1) restored1 : new CommunicationInforFragment1();
		 fragment2 = restored2 != null ? (CommunicationInforFragment2) restored2 : new CommunicationInforFragment2();
		 mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		 
		mViewPager = (ViewPager) findViewById(R.id.c_infor_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Swipes select the matching tab here, and onTabSelected turns tab taps into page changes,
		// so both controls stay on the same page.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// When swiping between different sections, select the
						// corresponding tab.
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		// Static so the static handler classes can hide the dialog; each new instance replaces it,
		// so a handler always hides the dialog of the latest instance.
		turnUtil = new ActivityTurnUtil(this);
	}
/********************************************************************************************************************************************************/
    public void setLoadType(byte t) {
    	this.loadType = t;
    }
    public byte getLoadType() {
    	return loadType;
    }
	public String topicName;

	public String usersIdLs = null;

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Example: with currentTopicId "5", a bundle with taskId "5" sets loadFlag false and keeps the
	 * load mode; taskId "6" stores the topic in QueueManager and sets LOAD_NEW; a bundle without
	 * taskId leaves topic and mode unchanged.
	 */
	private void processExtraData() {
		Intent intent = getIntent();
		dataBundle = intent.getBundleExtra("data");
		topicName = dataBundle.getString("topicName");
		String topicIdString = dataBundle.getString("taskId");
		usersIdLs = dataBundle.getString("usersIdLs");
		String type = dataBundle.getString("type");
		loadFlag = dataBundle.getBoolean("loadFlag", true);
		if(topicName != null)actionBar.setTitle(topicName);
		if (topicIdString != null) {
			if (!topicIdString.equals(currentTopicId)) {
				currentTopicId = topicIdString;
				// 进入新的讨论主题，绑定标识写入本地配置文件中
				QueueManager.setTopic(CommunicationInforTabActivity.this,
						currentTopicId);
				setLoadType(LOAD_NEW);
			} else {
				loadFlag = false;
			}
		}
		if (type.equals("1")) {
			// The type is reset to "0" in the bundle before the update is sent, so a later pass
			// over this same bundle object does not send it again.
			dataBundle.putString("type", "0");
			// 更新相关人员列表
			updateRelatePersons(currentTopicId, usersIdLs);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // onResume runs after onRestoreInstanceState, so a flag brought back from saved state is
		 // acted on here too.
		 if(cameraFlag){
			 cameraFlag = false;
			 fragment1.createPhotoAllRight();
		 }
		if(getLoadType()== LOAD_NEW ){
			mViewPager.setCurrentItem(0);
		}
		// 启动时，取消等待消息提示
		NotificationUtil notificationUtil = new NotificationUtil(this);
		notificationUtil.cancelRememberNotifitionWithIds();
	}

	/**********************************************************************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.communication_actionbar_infor_menu, menu1);
		return super.onCreateOptionsMenu(menu1);
	}

	/**
	 * 菜单点击：查看相关人员，或监听向上键的点击，退回到讨论主题列表
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (itemid == R.id.communication_relatemen) {
			// Type 1 shows the names in a dialog; type 2 makes
			// CommunicationNetRelatePersonsHandler open the related-person screen instead.
			showRelatePersons((byte) 1);
		}
		else if (itemid == android.R.id.home) {
			exit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Like the three upload callbacks below, this forwards to fragment1, which after recreation is
	 * the restored fragment chosen in initUI.
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		fragment1.receiveLocationInfo(position);
	}

	
	@Override
	public void upPhotocallback(String data, int result, String check) {
		fragment1.upPhotocallback(data, result, check);
	}


	@Override
	public void upMessagecallback(int result) {
		fragment1.upMessagecallback(result);
	}

	@Override
	public void upAduiocallback(String data, int result, String check) {
		fragment1.upAduiocallback(data, result, check);
	}
/*******************************************************************************************************************************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every registered listener sees each touch before normal dispatch; their return values
		// are ignored, so no listener can stop the event.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// There is no duplicate check: a listener added twice is called twice, and each unregister
		// call removes one occurrence.
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	/**
	 * 点击键盘中的返回键时，退回到讨论组主题列表；音量键调节媒体音量
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exit and then still falls through to the default handling below.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The volume keys are consumed here and always change the media stream, instead of
			// whichever stream the system would pick.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调用更新相关人员接口
	 * 
	 * @param topicId
	 * @param usersIdLs
	 */
	private void updateRelatePersons(String topicId, String usersIdLs) {
		actionName = resourceBundle
				.getString("Communication_updateRelatePersonsUrl");

		// The body is a JSON object whose taskId comes from currentTopicId and userLs from the
		// argument; a JSONException is only logged and the request still goes out with whatever
		// was put.
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskId", currentTopicId);
			jo.put("userLs", usersIdLs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog stays up until CommunicationUpdatePersonsHandler hides it in its finally
		// block.
		turnUtil.dialogShow("加载中，请稍后……");
		HttpServiceThread thread = new HttpServiceThread(
				CommunicationInforTabActivity.this, serverUrl + actionName,
				jo.toString(), new CommunicationUpdatePersonsHandler(
						CommunicationInforTabActivity.this));
		thread.start();
	}

	/**
	 * 调用服务接口，查看相关人员列表
	 * 
	 */
	public void showRelatePersons(byte type) {
		// Unlike updateRelatePersons, the body here is the bare currentTopicId string, not JSON;
		// the handler gets dataBundle itself, so its later puts change this activity's bundle.
		actionName = resourceBundle
				.getString("Communication_getRelatePersonsUrl");
		turnUtil.dialogShow("加载中，请稍后……");
		HttpServiceThread thread = new HttpServiceThread(
				CommunicationInforTabActivity.this, serverUrl + actionName,
				currentTopicId,
				new CommunicationNetRelatePersonsHandler(
						CommunicationInforTabActivity.this, type, dataBundle));
		thread.start();
	}

	/**
	 * 显示相关人员对话框处理类
	 * 
	 */
	static class CommunicationNetRelatePersonsHandler extends Handler {
		Activity activity;
		byte type;
		Bundle bundle;

		public CommunicationNetRelatePersonsHandler(Activity activity, byte type,
				Bundle bundle) {
			this.activity = activity;
			this.type = type;
			this.bundle = bundle;
		}

		@Override
		public void handleMessage(Message msg) {
			boolean isTurn = true;
			String usersIdLs = "";
			try {
				Object object = msg.obj;
				// The return still runs the finally block, which hides the dialog, and with isTurn
				// false no screen opens.
				if (object == null) {
					isTurn = false;
					Toast.makeText(activity, "获取列表失败", Toast.LENGTH_LONG).show();
					return;
				}
				String[] descArr = null;
				// 显示相关人员/选择接收人员，展示利用渠道类型参数type区别之
				try {
					JSONArray ja = new JSONArray(object.toString());
					descArr = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = (JSONObject) ja.get(i);
						UserModel user = new UserModel().transFromJson(jo);
						// Each id is followed by a comma, so users 7 and 9 give "7,9," with a
						// trailing comma; an empty array gives "" and no names.
						usersIdLs += user.getUserId();
						usersIdLs += ",";
						descArr[i] = user.getName();
					}
				} catch (Exception e) {
					e.printStackTrace();
					isTurn = false;
					Toast.makeText(activity, "解析数据失败，请重试", Toast.LENGTH_LONG).show();
					return;
				}
				// The names are only displayed; the items get no click listener.
				if (type == (byte) 1) {
					// 使用List显示对话框
					new AlertDialog.Builder(activity).setTitle("查看相关人员")
							.setItems(descArr, null).setNegativeButton("关闭", null)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs only when parsing succeeded, and an empty array still opens the screen with
				// usersIdLs "". The ids and startActivityType 1 are written into the shared bundle
				// before it goes on the intent.
				if (type == (byte) 2 && isTurn) {
					Intent intent = new Intent(activity,
							CommuniationRelatedPersonsListActivity.class);
					bundle.putString("usersIdLs", usersIdLs);
					bundle.putInt("startActivityType", 1);
					intent.putExtra("data", bundle);
					activity.startActivity(intent);
				}
				// turnUtil is the static field, so this hides the dialog of the most recently
				// created instance.
				turnUtil.dialogHide();
			}

		}
	}

	/**
	 * 更新讨论相关人员结果的处理类
	 * 
	 * 
	 */
	static class CommunicationUpdatePersonsHandler extends Handler {
		private Activity activity;

		public CommunicationUpdatePersonsHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				Object object = msg.obj;
				// A reply other than null or "0" shows no message; the finally block hides the
				// dialog in every case.
				if (object == null) {
					Toast.makeText(activity, "获取结果失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (object.toString().equals("0")) {
					// 更新参与人员成功
					Toast.makeText(activity, "更新参与人员成功！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				turnUtil.dialogHide();
			}
		}

	}

	/**
	 * 返回讨论主题列表
	 */
	public void exit() {
		// Unlike the photo list's exit, no bundle is passed on: the theme list is started without
		// extras.
		SingleMediaPlayer.getInstance().toRest();// 关闭活动前，停止当前播放
		QueueManager.clearTopic(CommunicationInforTabActivity.this);
		Intent intent = new Intent(CommunicationInforTabActivity.this,
				CommunicationThemeListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections of the app.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Any position other than 0 returns fragment2; getCount limits the positions to 0 and
			// 1.
			if (position == 0) {
				fragment = fragment1;
			} else {
				fragment = fragment2;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 get a null title.
			String str = null;
			switch (position) {
			case 0:
				str = "消息";
				break;
			case 1:
				str = "更多";
				break;
			}

			return str;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle("data", dataBundle);
		// cameraFlag is static and would be reset in a new process, so it is also kept in the
		// saved state and restored before onResume checks it.
		outState.putBoolean("cameraFlag", cameraFlag);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		dataBundle = savedInstanceState.getBundle("data");
		cameraFlag = savedInstanceState.getBoolean("cameraFlag");
		super.onRestoreInstanceState(savedInstanceState);
	}
}
