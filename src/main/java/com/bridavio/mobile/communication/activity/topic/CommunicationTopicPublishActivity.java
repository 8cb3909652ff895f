/*
 * Lets the user publish a topic to a server for a chosen set of related persons: pick one of three
 * topic types, optionally attach the current location, then send either typed text or a
 * press-and-hold voice recording. Text goes straight to HandIn, which builds a JSON body and posts
 * it on an HttpServiceThread. Voice is first recorded to an .amr file and uploaded by
 * HttpUploadMultimediaThread; upAduiocallback then renames the file and calls HandIn with the
 * returned media id. Each send is wrapped by doLock/doUnLock around the shared DamLock and a
 * progress dialog, and upMessagecallback resets the form on success. Location arrives
 * asynchronously through receiveLocationInfo, requested in onCreate.
 */
package com.bridavio.mobile.communication.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.handler.CommunicationUploadAudioHandler;
import com.bridavio.mobile.communication.handler.CommunicationUploadTopicMessageHandler;
import com.bridavio.mobile.communication.listener.UpAudioCallback;
import com.bridavio.mobile.communication.listener.UpMessageCallback;
import com.bridavio.mobile.communication.lock.DamLock;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.manager.SoundRecord;
import com.bridavio.mobile.communication.util.VolumeAnimation;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationTopicPublishActivity extends Activity implements
		IPositionReceive, UpAudioCallback, UpMessageCallback {

	/**
	 * Requested with getLocation(true) in onCreate and closed in onDestroy; results come back
	 * through receiveLocationInfo.
	 */
	private LocationExport locationExport = null;
	/**
	 * Last position delivered by the locator, null until the first callback; isCanPublish refuses
	 * to publish while the locate box is checked and this is null.
	 */
	private Position position = null;

	/**
	 * The "data" bundle from the launching intent, handed back unchanged when exit() returns to
	 * the persons list.
	 */
	private Bundle dataBundle;
	/**
	 * Ids of the related persons; an empty string means none are chosen, and both isCanRecord and
	 * isCanPublish refuse in that case. Cleared after a successful publish.
	 */
	private String usersIdLs = "";
	private String usersNameLs = "";

	/**
	 * Sent as "status" in every HandIn request; no code in this class changes it from 1.
	 */
	private int status = 1;

	/**
	 * True only while the 500 ms "too short" hint is on screen; isCanRecord refuses a new
	 * recording until the delayed runnable clears it.
	 */
	private boolean is_Shost_flag = false;

	/**
	 * Main-thread handler shared by VolumeAnimation and by the delayed hiding of the too-short
	 * hint.
	 */
	private Handler mHandler = new Handler();

	private ProgressDialog proDialog;
	private ProgressUtil progressUtil = new ProgressUtil();

	// 话题发布
	private EditText relativeUsers; // 相关人员编辑控件

	private EditText titleEdit;

	// 话题类型

	private CheckBox type_check_1;
	private CheckBox type_check_2;
	private CheckBox type_check_3;

	// 添加地理信息设置
	private EditText addr_edit;
	private CheckBox addLocateCheck;

	private ImageButton btn_exit;

	private int center;

	// 语音底部选择
	private ImageView sound_btn;

	private ImageView createBtn;

	private ImageView record_btn;
	private EditText putin_txt;
	private Button send_btn;

	private RelativeLayout sound_layout;
	private RelativeLayout txt_layout;

	// 录音控件
	private boolean is_record_flag;
	/**
	 * Both times come from SystemClock.uptimeMillis and are compared only by isTooShort.
	 */
	private long start_record_time_long;
	private long end_record_time_long;

	private SoundRecord soundRecord;
	/**
	 * File name under FileManager.getWechatSoundPath(); deleted on cancel or too-short release,
	 * renamed after a successful upload.
	 */
	private String record_file_name_str;

	/**
	 * Server path read from resourceBundle and appended to serverUrl before each request.
	 */
	private String actionName;

	VolumeAnimation volumeAnimation = null;

	/**
	 * Location type of the last non-null position, mapped to 1 or 2 in HandIn.
	 */
	private int inforPosStatus;

	private ImageView cancalSpeak_big_img;
	private ImageView cancelSpeak_small_img;

	/**
	 * Timestamp string renewed in every onResume and given to the audio upload handler;
	 * upAduiocallback submits the topic only if the flag it receives still equals this value, so
	 * an upload begun before a pause/resume does not publish.
	 */
	private String checkFlag;

	private String serverUrl;
	/**
	 * Login user id from the "gchw" preferences; null makes isCanPublish ask the user to log in
	 * again.
	 */
	private String operId;

	private ImageView volume_img;
	private LinearLayout cancel_record_layout, voice_rcd_rcding_layout,
			voice_rcd_tooshort_layout;

	private View rcChat_pop_layout;

	// 业务handler 做到声音先保存后上传业务信息
	private String handleInMult = null;
	private String handleInMess = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("@@ CommunicationTopicPublishActivity  onCreate");
		super.onCreate(savedInstanceState);

		// Must precede setContentView, otherwise the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ActivityManager.getScreenManager().pushActivity(this);

		setContentView(R.layout.communication_topic_create);

		// Loads the classpath bundle that supplies the server action paths used by upRecord and
		// HandIn.
		resourceBundle = ResourceBundle
				.getBundle("communication_servlet_url");
		serverUrl = ServerConnectionUtil.getServerConnectionURL(this);
		SharedPreferences sp = getSharedPreferences("gchw", MODE_PRIVATE);
		operId = sp.getString("loginUserId", null);

		// initUI must run first because processExtraData writes into relativeUsers.
		initUI();

		processExtraData();

		// Replaces the instance created in initUI; this one is what VolumeAnimation samples and
		// what startRecord/stopRecord drive.
		soundRecord = new SoundRecord();

		volumeAnimation = new VolumeAnimation(mHandler, soundRecord, volume_img);

		locationExport = new LocationExport(this);
		locationExport.getLocation(true);
	}

	private void initUI() {

		btn_exit = (ImageButton) findViewById(R.id.communication_publish_back);
		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});

		// 话题类型
		type_check_1 = (CheckBox) findViewById(R.id.communication_publish_type_checkBox1);
		type_check_2 = (CheckBox) findViewById(R.id.communication_publish_type_checkBox2);
		type_check_3 = (CheckBox) findViewById(R.id.communication_publish_type_checkBox3);

		// Type 1 is the default, matching publishType below.
		type_check_1.setChecked(true);
		type_check_2.setChecked(false);
		type_check_3.setChecked(false);

		publishType = 1;
		// The three listeners make the boxes behave like a radio group: ticking box 2 sets
		// publishType to 2 and unticks 1 and 3, whose listeners then see false and do nothing.
		// Unticking a box alone changes nothing, so publishType keeps its last value.
		type_check_1
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							publishType = 1;
							type_check_2.setChecked(false);

							type_check_3.setChecked(false);
						}

					}
				});

		type_check_2
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							publishType = 2;
							type_check_1.setChecked(false);

							type_check_3.setChecked(false);
						}

					}
				});

		type_check_3
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							publishType = 3;
							type_check_1.setChecked(false);

							type_check_2.setChecked(false);
						}

					}
				});

		// 地理信息

		addr_edit = (EditText) findViewById(R.id.communication_publish_locate_edit);

		addLocateCheck = (CheckBox) findViewById(R.id.communication_publish_locate_checkBox);

		addLocateCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						setAddr();
					}

				});

		// setChecked fires the listener only when the state changes, so setAddr is also called
		// directly to cover a box that was already checked.
		addLocateCheck.setChecked(true);

		setAddr();

		soundRecord = new SoundRecord();

		// 录音控件和发自定义光键盘界面切换控件
		cancel_record_layout = (LinearLayout) findViewById(R.id.del_re);
		sound_layout = (RelativeLayout) findViewById(R.id.communication_publish_sound);
		txt_layout = (RelativeLayout) findViewById(R.id.communication_publish_layout_txt);

		record_btn = (ImageView) findViewById(R.id.communication_publish_btn_rcd);
		// The button must not consume touches; pressing it is detected in the activity's
		// onTouchEvent by hit-testing window coordinates.
		record_btn.setClickable(false);
		record_btn.setLongClickable(false);

		// 聊天界面
		rcChat_pop_layout = (View) findViewById(R.id.communication_publish_rcChat_popup);
		voice_rcd_rcding_layout = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_tooshort_layout = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

		cancelSpeak_small_img = (ImageView) findViewById(R.id.img1);
		cancalSpeak_big_img = (ImageView) findViewById(R.id.sc_img1);

		volume_img = (ImageView) findViewById(R.id.volume);

		putin_txt = (EditText) findViewById(R.id.communication_publish_et_sendmessage);
		putin_txt.setEnabled(true);
		send_btn = (Button) findViewById(R.id.communication_publish_btn_send);
		send_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks login, persons and location before anything is locked or cleared.
				if (!isCanPublish()) {
					return;
				}

				String text = putin_txt.getText().toString();
				if (text.equals("")) {
					Toast.makeText(CommunicationTopicPublishActivity.this,
							"发送内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// The lock and progress dialog taken here are released in upMessagecallback.
					doLock(true);

					handleInMult = "";
					handleInMess = text;
					HandIn();
					// Hides the soft keyboard and empties the input once the request is underway.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(putin_txt.getWindowToken(), 0);
					putin_txt.setText("");
				}

			}
		});
		sound_btn = (ImageView) findViewById(R.id.communication_publish_sound_btn);
		sound_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the voice panel; isCanRecord allows recording only while this panel
				// is visible.
				sound_layout.setVisibility(View.VISIBLE);
				txt_layout.setVisibility(View.GONE);
			}
		});

		createBtn = (ImageView) findViewById(R.id.communication_publish_create_infor_btn);
		createBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sound_layout.setVisibility(View.GONE);
				txt_layout.setVisibility(View.VISIBLE);

			}
		});

		// 其他信息
		relativeUsers = (EditText) findViewById(R.id.communication_publish_realated_users);
		// Read-only: persons are chosen on the previous screen and passed in the bundle.
		relativeUsers.setEnabled(false);
		relativeUsers.setText(usersNameLs);

		titleEdit = (EditText) findViewById(R.id.communication_publish_name_edit);

	}

	private void processExtraData() {

		// The launching intent must carry a "data" bundle holding usersIdLs and usersNameLs; the
		// reads below use it without a null check.
		dataBundle = getIntent().getBundleExtra("data");

		usersIdLs = dataBundle.getString("usersIdLs");
		usersNameLs = dataBundle.getString("usersNameLs");

		relativeUsers.setText(usersNameLs);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so processExtraData reads the extras of the intent that
		// reused this activity.
		setIntent(intent);

		processExtraData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkFlag = System.currentTimeMillis() + "";

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		locationExport.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exit() opens the persons list, and the key is still passed to super so default back
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both the record button and the cancel area are measured in window coordinates on every
		// event, then compared with the event position.
		int[] location = new int[2];
		record_btn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标，含通知栏
		int btn_rc_Y = location[1];
		int btn_rc_X = location[0];
		int btn_with = record_btn.getWidth();
		int btn_height = record_btn.getHeight();
		int[] del_location = new int[2];
		cancel_record_layout.getLocationInWindow(del_location);
		int del_Y = del_location[1];
		int del_X = del_location[0];

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts only strictly inside the button: for a 200x120 button at (100,1500),
			// a touch at (150,1550) starts recording, one at (150,1490) does not.
			if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X
					&& event.getY() < btn_rc_Y + btn_height
					&& event.getX() < btn_rc_X + btn_with) { // 判断手势按下的位置是否是语音录制按钮的范围内
				if (isCanRecord()) {
					// Takes the lock without a progress dialog; it is released on UP/CANCEL or
					// right below if recording fails to start.
					doLock(false);
					startRecordLayoutShow();
					if (!startRecord()) {
						doUnLock(false);
						stopRecord();
						resetRecordLayoutShow();
						Toast.makeText(this, "请检查sd卡是否可用后再试！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					return super.onTouchEvent(event);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (!is_record_flag) {
				break;
			}
			// 判断手势所处的位置
			if (event.getY() < btn_rc_Y) {
				if (cancel_record_layout.getVisibility() != View.VISIBLE) {
					cancelSpeak_small_img.setVisibility(View.GONE);
					cancel_record_layout.setVisibility(View.VISIBLE);

					cancel_record_layout
							.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
					if (event.getY() >= del_Y
							&& event.getY() <= del_Y
									+ cancel_record_layout.getHeight()
							&& event.getX() >= del_X
							&& event.getX() <= del_X
									+ cancel_record_layout.getWidth()) {
						cancel_record_layout
								.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);

						/** 显示动态的取消缩放图片 */
						Animation mLitteAnimation = AnimationUtils
								.loadAnimation(this, R.anim.cancel_rc);
						Animation mBigAnimation = AnimationUtils.loadAnimation(
								this, R.anim.cancel_rc2);

						cancalSpeak_big_img.startAnimation(mLitteAnimation);
						cancalSpeak_big_img.startAnimation(mBigAnimation);
					}
				}

			} else {
				// Moving back down to the button row hides the cancel area again.
				if (cancel_record_layout.getVisibility() == View.VISIBLE) {
					cancelSpeak_small_img.setVisibility(View.VISIBLE);
					cancel_record_layout.setVisibility(View.GONE);

				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (!is_record_flag)
				break;
			// Recording always stops on release; what happens to the file depends on where the
			// finger was lifted.
			doUnLock(false);
			stopRecord();
			resetRecordLayoutShow();

			// Lifting inside the cancel area discards the recording without sending.
			if (event.getY() >= del_Y
					&& event.getY() <= del_Y
							+ cancel_record_layout.getHeight()
					&& event.getX() >= del_X
					&& event.getX() <= del_X
							+ cancel_record_layout.getWidth()) {

				deleteRecord();
			} else {

				// Recordings under one whole second are dropped with a hint shown for 500 ms.
				if (isTooShort()) {
					is_Shost_flag = true;
					rcChat_pop_layout.setVisibility(View.VISIBLE);
					voice_rcd_tooshort_layout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_tooshort_layout.setVisibility(View.GONE);
							is_Shost_flag = false;
						}
					}, 500);
					deleteRecord();
					return false;
				}
				// 发送语音
				upRecord();

			}

			break;
		default:
			// Any other action goes to the default handling.
			return super.onTouchEvent(event);
		}
		return false;
	}

	private boolean isCanRecord() {
		boolean bRecord = false;
		// Toasts only when the voice panel is open and no recording or hint is active but no
		// persons are chosen; otherwise it fails silently.
		if (sound_layout.getVisibility() == View.VISIBLE && !is_record_flag
				&& !is_Shost_flag) {
			if (usersIdLs.equals("")) {
				Toast.makeText(this, "请选择相关人员", Toast.LENGTH_SHORT).show();
			} else {
				bRecord = true;
			}
		}
		return bRecord;
	}

	private void startRecordLayoutShow() {
		// 开始录音
		record_btn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);

		rcChat_pop_layout.setVisibility(View.VISIBLE);
		voice_rcd_rcding_layout.setVisibility(View.VISIBLE);
		voice_rcd_tooshort_layout.setVisibility(View.GONE);
		cancelSpeak_small_img.setVisibility(View.VISIBLE);
		cancel_record_layout.setVisibility(View.GONE);

	}

	private boolean startRecord() {
		boolean bStartRecord = true;
		// The start time doubles as the file name, e.g. uptime 123456789 gives "123456789.amr".
		start_record_time_long = SystemClock.uptimeMillis();
		record_file_name_str = start_record_time_long + "" + ".amr";
		if (soundRecord.start(record_file_name_str)) {
			is_record_flag = true;
			volumeAnimation.start(); // 改变音量提示图标
		} else {

			// Returning false makes onTouchEvent release the lock, reset the layout and ask the
			// user to check the SD card.
			bStartRecord = false;
		}

		return bStartRecord;

	}

	private void resetRecordLayoutShow() {
		// 结束录音
		record_btn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

		rcChat_pop_layout.setVisibility(View.GONE);
		voice_rcd_rcding_layout.setVisibility(View.GONE);
		cancel_record_layout.setVisibility(View.GONE);

		cancelSpeak_small_img.setVisibility(View.GONE);
		voice_rcd_tooshort_layout.setVisibility(View.GONE);
	}

	private void stopRecord() {

		// End time is taken before stopping so isTooShort measures only the press duration.
		end_record_time_long = SystemClock.uptimeMillis();
		is_record_flag = false;
		soundRecord.stop();
		volumeAnimation.stop();

	}

	private void deleteRecord() {
		FileManager.delFile(FileManager.getWechatSoundPath()
				+ record_file_name_str);
	}

	private void upRecord() {
		// If this check fails, the recorded file stays on disk and nothing is uploaded.
		if (!isCanPublish()) {
			return;
		}
		// A fresh lock with dialog: the one taken on touch-down was released on release; it is
		// freed in upAduiocallback or upMessagecallback.
		doLock(true);

		actionName = resourceBundle.getString("Communication_upMulUrl");

		// The handler carries the current checkFlag, which comes back to upAduiocallback as its
		// flag argument.
		HttpUploadMultimediaThread h = new HttpUploadMultimediaThread(
				CommunicationTopicPublishActivity.this, (serverUrl + actionName),
				FileManager.getWechatSoundPath(),
				record_file_name_str, new CommunicationUploadAudioHandler(
						CommunicationTopicPublishActivity.this, checkFlag), operId,
				"2");
		h.start();
	}

	private boolean isCanPublish() {
		// The first failing condition wins, in order: login, persons, then location when the
		// locate box is checked; an empty text means publishing is allowed.
		String text = "";

		if (operId == null)
			text = "请重新登录！";
		else if(usersIdLs.equals("")){
			text = "请选择相关人员";
		}else if(addLocateCheck.isChecked()&&position == null){
			text = "定位失败！";
		}

		boolean bCan = true;
		if (!text.equals("")) {
			bCan = false;

			new AlertDialog.Builder(this)
					.setTitle("信息提示").setMessage(text)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}

		return bCan;
	}

	private boolean isTooShort() {

		// Integer division truncates to whole seconds: 900 ms gives 0 and is too short, 1500 ms
		// gives 1 and is sent.
		int time = (int) ((end_record_time_long - start_record_time_long) / 1000);
		if (time <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private int publishType;
	private ResourceBundle resourceBundle;

	private void HandIn() {

		actionName = resourceBundle.getString("Communication_publishTaskUrl");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("operid", operId);
			jsonObject.put("content", handleInMess);
			jsonObject.put("multimediaidLs", handleInMult);

			jsonObject.put("useridLs", usersIdLs);
			jsonObject.put("selectcenter", center);

			jsonObject.put("type", publishType);

			jsonObject.put("status", status);

			String laititude = "0";
			String longitude = "0";
			if (position != null) {
				// Converts the GCJ-02 position to WGS-84 before sending; latitude goes out as x_cd
				// and longitude as y_cd.
				Position target = PositionConvertor.getInstance().gcj02ToWgs84(
						position);
				laititude = target.getLatitude() + "";
				longitude = target.getLongitude() + "";

				// Location type 61 is sent as 1 and any other type as 2; with no position, 2 is
				// sent too. The field keeps the location type until the next location update.
				int posStatus;
				if (inforPosStatus == 61) {
					posStatus = 1;
				} else {
					posStatus = 2;
				}
				jsonObject.put("inforPosStatus", posStatus);
			} else {
				jsonObject.put("inforPosStatus", 2);
			}
			
			// With the locate box unchecked the coordinates are sent as "0" and addr is sent as
			// "无".
			if(!addLocateCheck.isChecked()){
				laititude = "0";
				longitude = "0";
			}

			jsonObject.put("x_cd", laititude);
			jsonObject.put("y_cd", longitude);

			String addr = "";

			// The address falls back to "无" when there is no position, the box is unchecked, or
			// the locator gave a null or empty address.
			if (position == null || !addLocateCheck.isChecked()) {
				addr = "无";
			} else {
				addr = position.getAddr();
				if (addr == null || addr.equals("")) {
					addr = "无";
				}

			}

			jsonObject.put("addr", addr);

			// A blank title is replaced by the address, so with no location the topic is named
			// "无".
			String t = titleEdit.getText().toString().trim();
			if (t.equals("")) {
				t = addr;
			}
			jsonObject.put("name", t);

		} catch (JSONException e) {

			// On a JSON error nothing is sent.
			e.printStackTrace();
			return;
		}

		// The handler is given this activity, which implements UpMessageCallback, to report the
		// result.
		new HttpServiceThread(CommunicationTopicPublishActivity.this,
				(serverUrl + actionName), jsonObject.toString(),
				new CommunicationUploadTopicMessageHandler(
						CommunicationTopicPublishActivity.this)).start();

	}

	@Override
	public void receiveLocationInfo(Position position) {
		// A null position is stored too, so publishing with the locate box checked is refused
		// again until a new fix arrives; inforPosStatus keeps the last known type.
		this.position = position;
		if (position != null) {
			inforPosStatus = position.getLocType();
		}
		setAddr();

	}

	private void setAddr() {
		// Four display states: not attached, still resolving, resolved without address, or the
		// address itself.
		if (addLocateCheck.isChecked()) {
			if (position != null) {
				String address = position.getAddr();
				if (address == null) {
					addr_edit.setText("没有解析到地理信息");
				} else {
					addr_edit.setText(address);
				}
			} else {
				addr_edit.setText("解析中……");
			}
		} else {
			addr_edit.setText("不附加地理信息");
		}
	}

	@Override
	public void upAduiocallback(String multLs, int result, String flag) {

		if (result == 0) {
			// multLs is split on "|": "88|abc.amr" gives media id "88" and file name "abc.amr",
			// and the local recording is renamed to that name.
			String[] sb = multLs.split("\\|");
			String tem = sb[0];
			String nm = sb[1];

			FileManager.reNameFile(FileManager.getWechatSoundPath()
					+ record_file_name_str, FileManager.getWechatSoundPath()
					+ nm);

			handleInMult = tem;
			handleInMess = "";

		} else {
			// A failed upload releases the lock and dialog; the local recording is not removed.
			doUnLock(true);
			Toast.makeText(this, "上传音频失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}

		if (flag.equals(checkFlag)) {
			HandIn();
		} else {
			// The flag no longer matches because onResume ran since the upload began, so the topic
			// is not submitted.
			doUnLock(true);
		}
	}

	@Override
	public void upMessagecallback(int result) {

		// Releases the lock and dialog for both outcomes.
		doUnLock(true);
		if (result == 0) {

			Toast.makeText(this, "发布成功", Toast.LENGTH_LONG).show();

			// Clearing the ids means a new publish from this screen needs persons chosen again,
			// since isCanPublish refuses an empty list.
			usersIdLs = "";

			titleEdit.setText("");
			addr_edit.setText("");

			type_check_1.setChecked(true);
			type_check_2.setChecked(false);
			type_check_3.setChecked(false);
			publishType = 1;

			relativeUsers.setText("");
			addLocateCheck.setChecked(true);
			setAddr();
			
			// On success the topic list screen is opened.
			Intent myIntent = new Intent(this, CommunicationThemeListActivity.class);
			
			startActivity(myIntent);
		} else {
			Toast.makeText(this, "上传消息失败，请重试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Paired with doLock: the record press uses false for both, sends use true so the progress
	 * dialog is shown and dismissed.
	 */
	private void doUnLock(boolean isCancelProcess) {
		DamLock.getLock().unLock();
		if (isCancelProcess) {
			progressUtil.dismissDialog(proDialog);
		}
	}

	private void doLock(boolean bGetProcess) {
		DamLock.getLock().setLock();
		if (bGetProcess) {
			proDialog = progressUtil.getShowingProgressDialog(
					CommunicationTopicPublishActivity.this, true);
		}
	}

	/**
	 * Returns to the persons list with the original bundle and a slide-out animation; this
	 * activity is not finished here.
	 */
	private void exit() {

		Intent myIntent = new Intent(this, CommuniationRelatedPersonsListActivity.class);
		myIntent.putExtra("data", dataBundle);
		startActivity(myIntent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}

}
