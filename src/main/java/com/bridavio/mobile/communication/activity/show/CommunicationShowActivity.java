/*
 * Shows messages from the shared ShowQueue one at a time, with ShowLock ensuring that only one
 * item is on screen. setTxt reads the head item and displays it. A voice item advances when
 * soundPlayOver posts to lockHandler, and an image or text item advances after a 5-second delayed
 * message. LockHandler removes the head, tallies its topic through CountHandler into the list
 * behind the adapter, clears the views, unlocks, and calls setTxt again. When the queue is empty,
 * startInfo may open the topic screen. Views, the list, the adapter and the current item are
 * static so that the static handlers and setTxt can reach them.
 */
package com.bridavio.mobile.communication.activity.show;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.CommunicationShowListAdapter;
import com.bridavio.mobile.communication.listener.SoundPlayOverCallback;
import com.bridavio.mobile.communication.lock.QueueManager;
import com.bridavio.mobile.communication.lock.ShowLock;
import com.bridavio.mobile.communication.lock.ShowQueue;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;
import com.bridavio.mobile.communication.model.show.CommunicationShowCountModel;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.communication.util.PlayerAnimation;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.packagemanagement.util.PackageUtil;
import com.bridavio.mobile.util.common.IntentUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunicationShowActivity extends SherlockActivity implements SoundPlayOverCallback {

	private ListView showListView;
	/**
	 * Static views are assigned in init_ui and read by static setTxt and the handlers, so init_ui
	 * must run before the first setTxt, which happens in onResume.
	 */
	private static TextView numTxt;
	/**
	 * Holds one entry per topic id with how many of its items have finished showing.
	 */
	static List<CommunicationShowCountModel> showCountModelList;
	private static CommunicationShowListAdapter showAdapter;
	/**
	 * Replaced on every onCreate, so setTxt and soundPlayOver post to the most recently created
	 * instance.
	 */
	private static LockHandler lockHandler;
	/**
	 * This instance's own handler, so onDestroy removes only the messages this instance queued,
	 * even after a newer instance has replaced lockHandler.
	 */
	private LockHandler ownLockHandler;
	private static TextView authorName_tv;
	private static TextView inforName_tv;
	private static TextView inforContent_tv;
	private Button comeinTopicList_btn;
	private static String topicName;
	private static TextView sendTimeTxt;
	/**
	 * Set from each displayed item and never reset by LockHandler, so after the queue drains it
	 * still names the last shown topic, which startInfo compares against.
	 */
	private static String topicId = "";
	/**
	 * The item currently displayed, or null between items.
	 */
	private static CommunicationShowModel csm = null;
	private Button commSleep;
	private Button commOther;
	/**
	 * True only until the first onResume after onCreate.
	 */
	private boolean setFlag = false;
	private WakeLock mWakeLock;
	AudioManager audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.communication_show_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("点信:最新消息");
		lockHandler = new LockHandler(this);
		ownLockHandler = lockHandler;
		init_ui();
		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while messages play. It is acquired once here
		// and released in onPause.
		mWakeLock = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "show");
		if (null != mWakeLock) {
			mWakeLock.acquire();
		}
		setFlag = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// Only the first resume checks for an empty queue. Even after exit() here, super.onResume
		// and setTxt still run.
		if (setFlag) {
			setFlag = false;
			if (ShowQueue.getQueue().getSize() == 0) {
				exit();
			}
		}
		super.onResume();
		// If the lock is held because an item is already showing, setTxt changes nothing.
		setTxt(this);
	}

	private void showListInit() {
		showCountModelList.clear();
		showAdapter.notifyDataSetChanged();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	private void init_ui() {
		authorName_tv = (TextView) this.findViewById(R.id.communication_show_authorname_txt);
		inforName_tv = (TextView) this.findViewById(R.id.communication_show_left_tv_username);
		inforContent_tv = (TextView) this.findViewById(R.id.communication_show_left_tv_chatcontent);
		comeinTopicList_btn = (Button) findViewById(R.id.communicationshow_topic_list);
		comeinTopicList_btn = (Button) findViewById(R.id.communicationshow_topic_list);
		comeinTopicList_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunicationShowActivity.this, CommunicationThemeListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		numTxt = (TextView) findViewById(R.id.communicationshow_num);
		showListView = (ListView) findViewById(R.id.communicationshow_listview);
		showCountModelList = new ArrayList<CommunicationShowCountModel>();
		showAdapter = new CommunicationShowListAdapter(this, showCountModelList);
		showListView.setAdapter(showAdapter);
		showListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
				Intent intent = new Intent();
				CommunicationShowCountModel model = (CommunicationShowCountModel) showListView.getAdapter().getItem(position);
				intent.setClass(CommunicationShowActivity.this, CommunicationInforTabActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("topicName", model.getTitle());
				dataBundle.putString("taskId", model.getId());
				dataBundle.putString("usersIdLs", "");
				dataBundle.putString("type", "0");
				dataBundle.putBoolean("loadFlag", true);
				intent.putExtra("data", dataBundle);
				startActivity(intent);
				CommunicationShowActivity.this.finish();
				ShowQueue.getQueue().clear();
				ShowLock.getLock().unLock();
			}
		});
		sendTimeTxt = (TextView) findViewById(R.id.communication_show_sendtime);
		commSleep = (Button) findViewById(R.id.communicationshow_topic_btn_sleep);
		commOther = (Button) findViewById(R.id.communication_show_other);
		commSleep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedata = getSharedPreferences("gchw", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedata.edit();
				// Stores "false" under "wechat_auto" before returning to the theme list and
				// dropping the queue.
				editor.putString("wechat_auto", "false");
				editor.commit();
				Toast.makeText(CommunicationShowActivity.this, "已转成消息提醒模式，如需改变，请单击主题界面相应图标！", Toast.LENGTH_LONG).show();
				commSleep.setEnabled(false);
				Intent intent = new Intent(CommunicationShowActivity.this, CommunicationThemeListActivity.class);
				startActivity(intent);
				finish();
				ShowQueue.getQueue().clear();
				ShowLock.getLock().unLock();
			}
		});
		commOther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count line is forced to show 0, because the queue is cleared just below.
				if (ShowQueue.getQueue().getSize() > 0) {
					numTxt.setText("队列剩余消息数：0  (您有未读信息，请进入主题列表阅读)");
					Toast.makeText(CommunicationShowActivity.this, "目前自动播放队列已清空！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CommunicationShowActivity.this, "队列中没有未播放消息！", Toast.LENGTH_SHORT).show();
				}
				ShowQueue.getQueue().clear();
				// A delayed advance message may still be pending. When it runs, the queue is
				// empty, so it skips removal and counting, clears the views and falls through to
				// startInfo.
				ShowLock.getLock().unLock();
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys adjust the music stream and consume the event, showing the system volume
			// UI.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also falls through to super.onKeyDown after exit().
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Targets the theme list by class-name string rather than by class reference.
		IntentUtil intentUtil = new IntentUtil(this, "com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity", null);
		intentUtil.switchPageForComponent();
		finish();
	}

	protected void onPause() {
		// Nulling the field stops a second onPause from releasing the lock again.
		if (null != mWakeLock) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops pending advance messages so no handler updates the views after this instance is
		// gone.
		ownLockHandler.removeCallbacksAndMessages(null);
		// The queue is cleared only when the player is still playing. Otherwise remaining items
		// stay queued for a later instance.
		if (SingleMediaPlayer.getInstance().isPlaying()) {
			SingleMediaPlayer.getInstance().stop();
			ShowQueue.getQueue().clear();
		}
		// The lock is released unconditionally so that the next setTxt can display an item.
		ShowLock.getLock().unLock();
		showListInit();
		super.onDestroy();
	}

	// 通过界面的播放机制
	private static void setTxt(final Context context) {
		// An empty queue hands off to startInfo instead of displaying anything.
		if (ShowQueue.getQueue().getSize() == 0) {
			startInfo(context);
		} else if (!ShowLock.getLock().isLock()) {
			ShowLock.getLock().setLock();
			// The count excludes the item being shown, so a queue of 3 reads "2".
			numTxt.setText("队列剩余消息数：" + (ShowQueue.getQueue().getSize() - 1));
			// The head is read but not removed; LockHandler removes it when the item finishes.
			csm = ShowQueue.getQueue().get(0);
			topicId = csm.getTopicId();
			topicName = csm.getTitle();
			authorName_tv.setText(csm.getTopicAuthorName());
			inforName_tv.setText(csm.getInforAuthorName());
			sendTimeTxt.setText(csm.getLastInforTime());
			inforContent_tv.setVisibility(View.VISIBLE);
			// Content type "2" is voice: the content is a file name under the sound path. This
			// branch posts no timed message, so the advance depends on soundPlayOver being called.
			if (csm.getContentType().equals("2")) {
				inforContent_tv.setText("");
				inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_1, 0, 0, 0);
				String fileName = csm.getContent();
				SingleMediaPlayer.getInstance().show(FileManager.getWechatSoundPath() + fileName, context, true);
				System.out.println("FileManager.getSoundPath() + fileName" + FileManager.getWechatSoundPath() + fileName);
				PlayerAnimation.getInstance(SingleMediaPlayer.getInstance()).playAudioAnimation(inforContent_tv, true);
			} else if (csm.getContentType().equals("1")) {
				PackageUtil.VibratorSound(context);
				inforContent_tv.setText("");
				String fileName = csm.getContent();
				inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qqmail_attach_img, 0, 0, 0);
				new ShowPictureUtil(FileManager.getWechatImagePath() + fileName, context).show();
				Message msg = lockHandler.obtainMessage();
				lockHandler.sendMessageDelayed(msg, 5000);
			} else {
				PackageUtil.VibratorSound(context);
				inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				inforContent_tv.setText(csm.getContent());
				Message msg = lockHandler.obtainMessage();
				lockHandler.sendMessageDelayed(msg, 5000);
			}
		}
	}

	@Override
	public void soundPlayOver() {
		System.out.println("---播放完毕");
		// Posts without delay, so the voice item advances as soon as playback reports it is over.
		Message msg = lockHandler.obtainMessage();
		lockHandler.sendMessage(msg);
	}

	static class LockHandler extends Handler {
		private Context context;

		public LockHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// The size check covers a queue emptied by the buttons, in which case nothing is
			// removed or counted.
			if (ShowQueue.getQueue().getSize() > 0) {// 信息放入
				ShowQueue.getQueue().remove(0);
				CommunicationShowCountModel model = new CommunicationShowCountModel();
				model.setTitle(csm.getTitle());
				model.setId(csm.getTopicId());
				Message msg1 = new Message();
				// Posting to a new CountHandler defers the tally update to a later turn of the
				// current thread's looper.
				new CountHandler(model).sendMessage(msg1);
			}
			csm = null;
			inforContent_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inforContent_tv.setText("");
			inforContent_tv.setVisibility(View.GONE);
			authorName_tv.setText("");
			inforName_tv.setText("");
			sendTimeTxt.setText("");
			// Unlocking must come before setTxt, which would otherwise see the lock and stop. The
			// chain repeats until the queue is empty.
			ShowLock.getLock().unLock();
			setTxt(context);
		}

	}

	static class CountHandler extends Handler {
		CommunicationShowCountModel model;

		public CountHandler(CommunicationShowCountModel model) {
			this.model = model;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean isS = false;
			// Searches linearly by id, incrementing an existing entry or adding a new one with
			// count 1. For example, finished items A, A, B give A:2 and B:1.
			for (int i = 0; i < showCountModelList.size(); i++) {
				CommunicationShowCountModel m = showCountModelList.get(i);
				if (m.getId().equals(model.getId())) {
					int count = m.getCount();
					count++;
					m.setCount(count);
					isS = true;
					break;
				}
			}
			if (!isS) {
				model.setCount(1);
				showCountModelList.add(model);
			}
			showAdapter.notifyDataSetChanged();
		}
	}

	// 通过自动播放 机制的过度
	private static void startInfo(Context context) {
		// An empty id means there is no topic to open.
		String id = QueueManager.getTopic(context);
		if (!"".equals(id)) {
			// The topic screen opens with loadFlag false, and only when the queued topic matches
			// the last displayed one.
			if (topicId.equals(id)) {
				Intent intent = new Intent(context, CommunicationInforTabActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("topicName", topicName);
				dataBundle.putString("taskId", id);
				dataBundle.putString("usersIdLs", "");
				dataBundle.putString("type", "0");
				dataBundle.putBoolean("loadFlag", false);
				intent.putExtra("data", dataBundle);
				context.startActivity(intent);
			}
		}
	}

}
