/*
 * Runs a topic's message screen: a pull-to-refresh list of the topic's messages, plus sending of
 * text, a held-to-record voice clip or a camera photo. Loading runs on
 * CommunicationLocalInforListThread, whose results come back through MainHandler and are put at
 * the front of the shared static modelList. Single new messages arrive by broadcast and
 * LocalUpdateHandler appends them after a duplicate-id check. Voice and photo sends take two
 * steps: a multimedia upload whose callback renames the local file and stores the returned id,
 * then HandInMessage posts the message JSON with that id. DamLock and the footer progress bar mark
 * a send in progress, and the visible bar blocks new sends.
 */
package com.bridavio.mobile.communication.activity.infor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.adapter.infor.CommunicationInformationListAdapter;
import com.bridavio.mobile.communication.handler.CommunicationUploadAudioHandler;
import com.bridavio.mobile.communication.handler.CommunicationUploadInforMessageHandler;
import com.bridavio.mobile.communication.handler.CommunicationUploadPhotoHandler;
import com.bridavio.mobile.communication.handler.infor.CommunicationLocalInforListThread;
import com.bridavio.mobile.communication.lock.DamLock;
import com.bridavio.mobile.communication.manager.SoundRecord;
import com.bridavio.mobile.launch.model.MenuItemModel;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.util.VolumeAnimation;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.multimedia.MediaManageUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.util.common.NotificationUtil;
import com.bridavio.mobile.util.common.PhotoUtil;
import com.bridavio.mobile.util.listener.IntentClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationInforFragment1 extends Fragment {
	/**
	 * Static so the static MainHandler can reach the list view, adapter and data. Each new view
	 * replaces listView and adapter, while modelList stays the same object for the whole process.
	 */
	private static XListView listView;
	private static CommunicationInformationListAdapter adapter; // 列表适配器
	private static List<CommunicationInforModel> modelList = new ArrayList<CommunicationInforModel>();
	private RelativeLayout soundLayout, txtLayout, bgLayout;
	private Button sendBtn;
	private ImageView soundBtn, createBtn, plusBtn, volumeImg;
	private EditText putinTxt;
	/**
	 * Static for the same reason as above: MainHandler reads the load type and the dialog helper
	 * through it. It is assigned in onCreate.
	 */
	private static CommunicationInforTabActivity activity;
	private CheckBox locateCBox1, locateCBox2;
	/**
	 * Last location given to receiveLocationInfo. HandInMessage treats it as GCJ-02 and converts
	 * it to WGS-84. It stays null until a fix arrives, and while it is null the message is sent
	 * with zero coordinates.
	 */
	private Position position = null;
	private LocationExport locationExport;
	/**
	 * isRecordB is true from a successful startRecord until stopRecord. isShortB is true for the
	 * 500 ms after a too-short clip, and isCanRecord refuses new recordings while either is set.
	 */
	private boolean isRecordB, isShortB = false;
	/**
	 * Uptime timestamps in milliseconds. Their difference gives the clip length that isTooShort
	 * judges.
	 */
	private long startTimeL, endTimeL;
	private ImageView cancalBigImg, record_btn, cancelSpeak_small_img;

	/**
	 * Name of the current clip inside the sound directory. After the gesture ends it is either
	 * deleted or uploaded and renamed.
	 */
	private String fileNameStr;
	private View rcChat_pop_layout;
	private LinearLayout cancel_record_layout, voice_rcd_rcding_layout,
			voice_rcd_tooshort_layout, progressBar_layout;
	private Handler mHandler = new Handler();

	/**
	 * Payload for HandInMessage. A text send sets the message to the typed text and the media id
	 * to empty. The media callbacks set the media id to the uploaded id and the message to empty.
	 */
	private String handleInMult = null, handleInMess = null;
	private SoundRecord soundRecord;
	private String photoName;
	/**
	 * Location type of the last fix. HandInMessage maps 61 to status 1 and every other value to 2.
	 */
	private int inforPosStatus;
	VolumeAnimation volumeAnimation = null;
	/**
	 * Set when the camera menu item is picked, so that the next onResume handles the returned
	 * photo once and clears it.
	 */
	public boolean cameraFlag = false;// 是否调用摄像头
	/**
	 * Returned by startCamera. createPhotoAllRight acts only while this is non-null, then clears
	 * it.
	 */
	private Uri imageUri;// 拍照后的照片路径

	/**** 重写onCreate ****/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a CommunicationInforTabActivity, or this cast throws
		// ClassCastException.
		activity = (CommunicationInforTabActivity) getActivity();
	}

	/**** 重写onCreateView ****/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.communication_information_list,
				container, false);
		init_ui(rootView);
		return rootView;
	}

	/**** 重写onDestoryView ****/
	@Override
	public void onDestroyView() {
		// Undoes the receiver registration and the location setup made in onActivityCreated, and
		// stops the loader thread.
		activity.unregisterReceiver(localInforUpdateReceiver);
		locationExport.close();
		CommunicationLocalInforListThread.quit();
		super.onDestroyView();
	}

	/**** 重写onPause ****/
	@Override
	public void onPause() {
		super.onPause();

	}

	/**** 重写onSaveInstanceState ****/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**** 重写onActivityCreated ****/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so soundRecord and volumeImg from init_ui already exist
		// when VolumeAnimation receives them.
		volumeAnimation = new VolumeAnimation(mHandler, soundRecord, volumeImg);
		locationExport = new LocationExport(activity);
		// position stays null until receiveLocationInfo is called with a fix.
		locationExport.getLocation();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridavio.communication.update.infor");
		// Registered on the activity; onDestroyView unregisters it.
		activity.registerReceiver(localInforUpdateReceiver, filter);
		// Touch events the activity forwards go to myOnTouchListener, which runs the
		// hold-to-record gesture using window-level bounds.
		activity.registerMyOnTouchListener(myOnTouchListener);
		mainHandler = new MainHandler();
		// loadThread exists only from here on, so loadLocalInforList must not run earlier.
		// onResume satisfies this because it comes after onActivityCreated.
		loadThread = new CommunicationLocalInforListThread(activity, mainHandler);
	}

	private void init_ui(View rootView) {
		bgLayout = (RelativeLayout) rootView
				.findViewById(R.id.c_infor1_layout);
		soundRecord = new SoundRecord();
		cancel_record_layout = (LinearLayout) rootView.findViewById(R.id.del_re);
		rcChat_pop_layout = (View) rootView.findViewById(R.id.rcChat_popup);
		voice_rcd_rcding_layout = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_tooshort_layout = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_tooshort);
		cancelSpeak_small_img = (ImageView) rootView.findViewById(R.id.img1);
		cancalBigImg = (ImageView) rootView.findViewById(R.id.sc_img1);
		volumeImg = (ImageView) rootView.findViewById(R.id.volume);
		record_btn = (ImageView) rootView.findViewById(R.id.btn_rcd);// 录音按钮图标
		listView = (XListView) rootView.findViewById(R.id.information_list_listview_01);
		// Pull-up loading is off, so only pull-down refresh calls loadLocalInforList from the
		// list.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				/** **************加载本地信息列表*************** */
				loadLocalInforList();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		// 分页item
		progressBar_layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.progressbarviewlayout2, null);
		progressBar_layout.setVisibility(View.GONE);
		listView.addFooterView(progressBar_layout);
		// The adapter wraps the shared modelList, so any change to modelList appears after
		// notifyDataSetChanged.
		adapter = new CommunicationInformationListAdapter(activity, modelList,
				activity.operId, activity.dataBundle);
		listView.setAdapter(adapter);
		soundLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_sound);
		txtLayout = (RelativeLayout) rootView.findViewById(R.id.layout_txt);
		// The screen opens in voice mode. The create button switches to text input and the sound
		// button switches back.
		soundLayout.setVisibility(View.VISIBLE);
		txtLayout.setVisibility(View.GONE);
		createBtn = (ImageView) rootView.findViewById(R.id.create_infor_btn);
		createBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundLayout.setVisibility(View.GONE);
				txtLayout.setVisibility(View.VISIBLE);
			}
		});
		putinTxt = (EditText) rootView.findViewById(R.id.et_sendmessage);
		putinTxt.setEnabled(true);
		sendBtn = (Button) rootView.findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses a second send while an upload or post is still pending.
				if (getProgressBarVisible()) {
					Toast.makeText(activity, "请稍后！", Toast.LENGTH_SHORT).show();
					return;
				}

				final String t = putinTxt.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is sent.
				if (t.equals("")) {
					Toast.makeText(activity, "发送内容不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The lock and progress bar are set before the request. upMessagecallback clears
				// both when the reply is handled.
				doLock();
				setProgressBarVisible(true);

				handleInMult = "";
				handleInMess = t;
				HandInMessage();

				// 隐藏输入法键盘
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(putinTxt.getWindowToken(), 0);

				listView.setSelection(listView.getBottom());
			}
		});
		soundBtn = (ImageView) rootView.findViewById(R.id.sound_btn);
		soundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundLayout.setVisibility(View.VISIBLE);
				txtLayout.setVisibility(View.GONE);
			}
		});
		plusBtn = (ImageView) rootView.findViewById(R.id.btn_plus);
		plusBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow( activity);
				menuWindow.showAtLocation(activity.findViewById(R.id.rl_bottom),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// 定位选择
		String isNeed = activity.getSharedPreferences("gchw",
				0).getString("wechat_locate_need", "true");
		locateCBox1 = (CheckBox) rootView.findViewById(R.id.check_locate1);
		locateCBox2 = (CheckBox) rootView.findViewById(R.id.check_locate2);
		if (isNeed.equals("true")) {
			locateCBox1.setChecked(true);
		} else {
			locateCBox1.setChecked(false);
		}
		if (isNeed.equals("true")) {
			locateCBox2.setChecked(true);
		} else {
			locateCBox2.setChecked(false);
		}
		// Each box reacts only while its own input layout is visible. When one box syncs the other
		// through setChecked, the other box's layout is hidden, so its listener does nothing and
		// the two boxes do not bounce. The initial setChecked calls happen before the listeners
		// are attached, so they show no dialog.
		locateCBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						if (soundLayout.getVisibility() == View.VISIBLE) {
							SharedPreferences sharedata = activity
									.getSharedPreferences(
											"gchw",
											0);
							final SharedPreferences.Editor editor = sharedata
									.edit();
							// The reminder appears on every toggle until the user presses the
							// button that stores wechat_locate_check as "false". The other button
							// only closes the dialog.
							if (sharedata.getString("wechat_locate_check",
									"true").equals("true")) {
								new AlertDialog.Builder(activity)
										.setTitle("提示")
										.setMessage(
												"发送消息时"
														+ (isChecked ? "会"
																: "不会") + "附加当前位置坐标。")
										.setPositiveButton("不再提示",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														editor.putString(
																"wechat_locate_check",
																"false");
														editor.commit();
													}
												})
										.setNegativeButton("确定", null).show();
							}
							// The choice is saved at once, without waiting for the dialog to be
							// answered.
							editor.putString("wechat_locate_need",
									isChecked ? "true" : "false");
							editor.commit();
							locateCBox2.setChecked(isChecked);
						}
					}
				});
		locateCBox2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// Mirror of the voice-mode handler, active only while the text input is
						// visible.
						if (txtLayout.getVisibility() == View.VISIBLE) {
							SharedPreferences sharedata = activity
									.getSharedPreferences(
											"gchw",
											0);
							final SharedPreferences.Editor editor = sharedata
									.edit();
							if (sharedata.getString("wechat_locate_check",
									"true").equals("true")) {
								new AlertDialog.Builder(activity)
										.setTitle("提示")
										.setMessage(
												"发送消息时"
														+ (isChecked ? "会"
																: "不会") + "附加当前位置坐标。")
										.setPositiveButton("不再提示",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														editor.putString(
																"wechat_locate_check",
																"false");
														editor.commit();
													}
												})
										.setNegativeButton("确定", null).show();
							}
							editor.putString("wechat_locate_need",
									isChecked ? "true" : "false");
							editor.commit();
							locateCBox1.setChecked(isChecked);
						}
					}
				});
		// 设置UI背景色
		setUIBgColor();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity's loadFlag decides whether each resume reloads the list.
		if (activity.loadFlag) {
			loadLocalInforList();
		}
		// After returning from the camera, the photo is processed only once because the flag is
		// cleared first.
		if (cameraFlag) {
			cameraFlag = false;
			createPhotoAllRight();
			// 取消顶栏通知
			NotificationUtil notificationUtil = new NotificationUtil(activity);
			notificationUtil.cancelRememberNotifitionWithIds();
		}
	}

	/** **********加载本地信息列表********** */
	private void loadLocalInforList() {
		String lastInforId;
		// 切换视图
		if ((activity.getLoadType() == 0)) {
			CommunicationInforTabActivity.turnUtil.dialogShow("加载中，请稍后……");
			modelList.clear();
			adapter.notifyDataSetChanged();
			lastInforId = "0";
		} else {
			lastInforId = modelList.isEmpty() ? "0" : modelList.get(0).getId();
		}
		loadThread.start(activity.currentTopicId, activity.getLoadType(),
				lastInforId);
	}

	/**** 设置progressbar是否可见 ****/
	private void setProgressBarVisible(boolean f) {
		// The footer's visibility is also the busy flag read by getProgressBarVisible, so this
		// call both shows the bar and blocks new sends.
		progressBar_layout.setVisibility(f ?View.VISIBLE : View.GONE );
	}

	private boolean getProgressBarVisible() {
		return progressBar_layout.getVisibility() == View.VISIBLE;
	}

	/**** 重置解锁 ****/
	private void doUnLock() {
		// Releases the global DamLock. The send and record paths set it and the callbacks or
		// deleteRecord release it.
		DamLock.getLock().unLock();
	}

	/**** 加锁 ****/
	private void doLock() {
		DamLock.getLock().setLock();
	}

	/** **************提交消息******************* */
	private void HandInMessage() {
		// actionName lives on the activity and the upload methods overwrite it too, so it is set
		// right before this request builds its URL.
		activity.actionName = activity.resourceBundle
				.getString("Communication_publishInforUrl");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("operid", activity.operId);
			jsonObject.put("belongTask_id", activity.currentTopicId);
			jsonObject.put("content", handleInMess);
			jsonObject.put("multimediaidLs", handleInMult);

			// Both coordinates default to "0". With a fix, they come from the WGS-84 form of the
			// position.
			String laititude = "0";
			String longitude = "0";
			if (position != null) {
				Position target = PositionConvertor.getInstance()
						.gcj02ToWgs84(position);

				laititude = target.getLatitude() + "";
				longitude = target.getLongitude() + "";
				int posStatus;
				// Status 1 only when the fix's location type is 61. Other types, and a missing
				// fix, give status 2.
				if (inforPosStatus == 61) {
					posStatus = 1;
				} else {
					posStatus = 2;
				}
				jsonObject.put("inforPosStatus", posStatus);
			} else {
				jsonObject.put("inforPosStatus", 2);
			}
			// 是否发送本人位置
			if (!activity.getSharedPreferences("gchw",
					0).getString(
					"wechat_locate_need", "true").equals("true")) {
				laititude = "0";
				longitude = "0";
			}
			//放入位置信息
			jsonObject.put("x_cd", laititude);
			jsonObject.put("y_cd", longitude);
			// 状态
			jsonObject.put("state", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted on a background thread; the reply goes to CommunicationUploadInforMessageHandler.
		new HttpServiceThread(activity, activity.serverUrl + activity.actionName,
				jsonObject.toString(), new CommunicationUploadInforMessageHandler(
						activity)).start();
	}

	/**** onTouch ****/
	CommunicationInforTabActivity.MyOnTouchListener myOnTouchListener = new CommunicationInforTabActivity.MyOnTouchListener() {
		@Override
		public boolean onTouch(MotionEvent event) {

			// Bounds of the record button and the cancel area are measured in window coordinates
			// on every event, so layout changes are picked up.
			int[] location = new int[2];
			record_btn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int btn_with = record_btn.getWidth();
			int btn_height = record_btn.getHeight();
			int[] del_location = new int[2];
			cancel_record_layout.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
			int del_Y = del_location[1];
			int del_X = del_location[0];
			switch (event.getAction()) {

			// Recording starts only when the press is strictly inside the button. For example,
			// with the button at (100,800) and size 200x100, a press at (150,850) starts recording
			// but a press at (150,800) does not. A failed start releases the lock, resets the
			// views and asks the user to check the SD card. Returning false lets the event
			// continue to normal dispatch.
			case MotionEvent.ACTION_DOWN:
				/** ****在录音按钮内**** */
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X
						&&event.getY() < btn_rc_Y + btn_height
						&& event.getX() < btn_rc_X + btn_with) {
					if (!isCanRecord()) {
						break;
					}
					//录音中……
					doLock();
					startRecordLayoutShow();
					if (!startRecord()) {
						//开始录音失败
						doUnLock();
						stopRecord();
						resetRecordLayoutShow();
						Toast.makeText(activity, "请检查sd卡是否可用后再试！", 1).show();
					}
				}
				return false;
			// Moves are ignored unless a recording is in progress.
			case MotionEvent.ACTION_MOVE:
				// 检测如果不是在录音模式，跳出
				if (!isRecordB) {
					return false;
				}

				// Sliding above the button's top edge reveals the cancel area. The focused
				// background and animation are applied only on the move that first reveals it.
				if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
					if (cancel_record_layout.getVisibility() != View.VISIBLE) {
						cancelSpeak_small_img.setVisibility(View.GONE);
						cancel_record_layout.setVisibility(View.VISIBLE);
						cancel_record_layout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
						// 手势滑到删除录音区域内
						if (event.getY() >= del_Y
								&& event.getY() <= del_Y
										+ cancel_record_layout.getHeight()
								&&event.getX() >= del_X
								&& event.getX() <= del_X
										+ cancel_record_layout.getWidth()) {
							cancel_record_layout
									.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
							Animation mLitteAnimation = AnimationUtils
									.loadAnimation(activity, R.anim.cancel_rc);
							Animation mBigAnimation = AnimationUtils
									.loadAnimation(activity, R.anim.cancel_rc2);
							cancalBigImg.startAnimation(mLitteAnimation);
							cancalBigImg.startAnimation(mBigAnimation);
						}
					}
				} else {
					// Sliding back to or below the button's top edge hides the cancel area again.
					if (cancel_record_layout.getVisibility() == View.VISIBLE) {
						cancelSpeak_small_img.setVisibility(View.VISIBLE);
						cancel_record_layout.setVisibility(View.GONE);
					}
				}
				return false;
			// On release or cancel, the clip is stopped and the views reset. The lock stays held:
			// deleteRecord releases it, and the upload path keeps it until its callback.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 检测如果不是在录音模式，跳出
				if (!isRecordB) { return false; }
				doLock();
				stopRecord();
				resetRecordLayoutShow();
				// 手势抬起于删除录音区域内则删除
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + cancel_record_layout.getHeight()
						&& event.getX() >= del_X
						&& event.getX() <= del_X + cancel_record_layout.getWidth()) {
					deleteRecord();
				} else if (isTooShort()) {
					isShortB = true;
					rcChat_pop_layout.setVisibility(View.VISIBLE);
					voice_rcd_tooshort_layout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							voice_rcd_tooshort_layout.setVisibility(View.GONE);
							isShortB = false;
						}
					}, 500);
					deleteRecord();
				} else {
					upRecord();
				}
				return false;
			// Other actions are reported as consumed.
			default:
				return true;
			}
			return true;
		}
	};

	/**** 重置录音图标 ****/
	private void resetRecordLayoutShow() {
		// Returns the record button and every recording hint to the idle state.
		record_btn.setImageResource(R.drawable.btn_speak_normal);
		rcChat_pop_layout.setVisibility(View.GONE);
		voice_rcd_rcding_layout.setVisibility(View.GONE);
		cancel_record_layout.setVisibility(View.GONE);
		cancelSpeak_small_img.setVisibility(View.GONE);
		voice_rcd_tooshort_layout.setVisibility(View.GONE);
	}

	/**** 停止录音 ****/
	private void stopRecord() {
		// The end time is taken before stopping so the measured length excludes stop time.
		// Clearing isRecordB makes later move and release events ignore the gesture.
		endTimeL = SystemClock.uptimeMillis();
		// 停止录音
		isRecordB = false;
		soundRecord.stop();
		volumeAnimation.stop();
	}

	/**** 删除录音 ****/
	private void deleteRecord() {
		// Deletes the clip and releases the lock held since the press.
		FileManager.delFile(FileManager.getWechatSoundPath() + fileNameStr);
		doUnLock();
	}

	// 手势抬起后进行录音处理的方法
	private void upRecord() {
		// 带进度条以及不能点击所有控件
		doLock();
		// Shows the progress bar, which also blocks further sends and recordings until the
		// callback hides it.
		setProgressBarVisible(true);
		adapter.notifyDataSetChanged();
		activity.actionName = activity.resourceBundle
				.getString("Communication_upMulUrl");
		// Uploads the clip with media type "2" (photos use "1"). The upload handler receives the
		// topic id that was current when the upload began.
		new HttpUploadMultimediaThread(activity, activity.serverUrl
				+ activity.actionName, FileManager.getWechatSoundPath(),
				fileNameStr, new CommunicationUploadAudioHandler(activity,
						activity.currentTopicId), activity.operId,
				"2").start();
	}

	/**** 判断录音长度是否太短 ****/
	private boolean isTooShort() {
		// Whole seconds by integer division: 999 ms gives 0 and counts as too short, while 1000 ms
		// gives 1 and is kept.
		int time = (int) ((endTimeL - startTimeL) / 1000);
		if (time <= 0) { return true; } else { return false; }
	}

	/**** 上传图片 ****/
	private void upPhoto() {
		// 带进度条以及不能点击所有控件
		doLock();
		setProgressBarVisible(true);
		adapter.notifyDataSetChanged();
		activity.actionName = activity.resourceBundle
				.getString("Communication_upMulUrl");
		// Uploads the compressed temporary photo with media type "1", handing its handler the
		// topic id current at upload time.
		new HttpUploadMultimediaThread(activity, activity.serverUrl
				+ activity.actionName, FileManager.getWechatImagePath(),
				photoName, new CommunicationUploadPhotoHandler(activity,
						activity.currentTopicId), activity.operId,
				"1").start();
	}

	/**** 上传图片回调 ****/
	public void upPhotocallback(String data, int result, String check) {
		// A result of 0 means success, and data is split on a literal pipe into the media id and
		// the server file name. For example, "123|abc.jpg" renames the temporary photo to abc.jpg
		// and posts a message carrying media id 123. If the topic has changed since the upload,
		// nothing is posted and only the lock and progress bar are cleared.
		if (result == 0) {
			String[] arr = data.split("\\|");
			String id = arr[0];
			String name = arr[1];
			FileManager.reNameFile(FileManager.getWechatImagePath() + photoName,
					FileManager.getWechatImagePath() + name);
			handleInMult = id;
			handleInMess = "";
			if (check.equals(activity.currentTopicId)) {
				HandInMessage();
			} else {
				doUnLock();
				setProgressBarVisible(false);
			}
		} else {
			doUnLock();
			setProgressBarVisible(false);
		}
	}

	/**** 上传音频回调 ****/
	public void upAduiocallback(String data, int result, String check) {
		// Same flow as the photo callback, applied to the recorded clip. A failure also tells the
		// user to retry.
		if (result == 0) {
			String[] arr = data.split("\\|");
			String id = arr[0];
			String name = arr[1];
			FileManager.reNameFile(FileManager.getWechatSoundPath() + fileNameStr,
					FileManager.getWechatSoundPath() + name);
			handleInMult = id;
			handleInMess = "";
			if (check.equals(activity.currentTopicId)) {
				HandInMessage();
			} else {
				doUnLock();
				setProgressBarVisible(false);
			}
		} else {
			doUnLock();
			setProgressBarVisible(false);
			Toast.makeText(activity, "上传音频失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**** 上传信息回调 ****/
	public void upMessagecallback(int result) {
		// The lock and progress bar are cleared on every result. The input text is cleared only on
		// success, so a failed send keeps the text for a retry.
		doUnLock();
		setProgressBarVisible(false);
		if (result == 0) {
			putinTxt.setText("");
		} else {
			Toast.makeText(activity, "上传消息失败，请检查网络或本主题服务已不存在，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 按下的时候，判断该显示哪个状态
	private boolean isCanRecord() {
		// Recording is allowed only in voice mode, when no clip is in progress and the too-short
		// hint is not active. A visible progress bar means a send is pending, so the user is told
		// to wait.
		if (soundLayout.getVisibility() != View.VISIBLE
				|| isRecordB || isShortB) {
			return false;
		}
		if (getProgressBarVisible()) {
			Toast.makeText(activity, "请稍后！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}
	
	/**** 开始录音时选择显示的界面 ****/
	private void startRecordLayoutShow() {
		// Shows the pressed button, the recording popup and the small cancel hint. The cancel area
		// stays hidden until the finger slides up.
		record_btn.setImageResource(R.drawable.btn_speak_pressed);
		rcChat_pop_layout.setVisibility(View.VISIBLE);
		voice_rcd_rcding_layout.setVisibility(View.VISIBLE);
		voice_rcd_tooshort_layout.setVisibility(View.GONE);
		cancelSpeak_small_img.setVisibility(View.VISIBLE);
		cancel_record_layout.setVisibility(View.GONE);
	}

	/**** 开始录音 ****/
	private boolean startRecord() {
		// The file name comes from the start time; for example, uptime 123456789 gives
		// "123456789.amr". The recording flag and volume animation are set only if the recorder
		// actually started.
		startTimeL = SystemClock.uptimeMillis();
		fileNameStr = startTimeL + ".amr";
		if (soundRecord.start(fileNameStr)) {
			isRecordB = true;
			volumeAnimation.start();
			return true;
		} else {
			return false;
		}
	}


	/**** 定位回调 ****/
	public void receiveLocationInfo(Position p) {
		// A null fix clears position but leaves inforPosStatus at its previous value.
		position = p;
		if (position != null) { inforPosStatus = position.getLocType(); }
	}

	/**** 获得事件id列表回调 ****/
	public void localInforFirstGetIdCallback(String topic_Id,
			List<CommunicationInforModel> model_List, String id) {
		// The loading dialog is hidden on every call, but items are added only for the current
		// topic. Each item goes in at index 0, so [a, b, c] ends up ahead of the existing items as
		// c, b, a.
		CommunicationInforTabActivity.turnUtil.dialogHide();
		if (topic_Id.equals(activity.currentTopicId)) {
			for(CommunicationInforModel communicationInforModel : model_List){
				modelList.add(0, communicationInforModel);
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(listView.getBottom());
		}
	}

	private MainHandler mainHandler; // 主处理handle
	private CommunicationLocalInforListThread loadThread;

	/**** 本地信息更新广播 ****/
	private BroadcastReceiver localInforUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new message comes from the "model" extra and is handed to a fresh
			// LocalUpdateHandler, which handles it as a posted message instead of inside this
			// call.
			if (intent
					.getAction()
					.equals("com.bridavio.communication.update.infor")) {
				CommunicationInforModel model = (CommunicationInforModel) intent
						.getSerializableExtra("model");
				Message msg = new Message();
				new LocalUpdateHandler(model).sendMessage(msg);
			}
		}
	};
	SelectPicPopupWindow menuWindow;


	/**
	 * 拍照
	 */
	public void createPhoto() {
		// The camera starts only if the image directory exists or could be created. The returned
		// Uri is kept for createPhotoAllRight.
		boolean rst = FileManager.createDir(FileManager.getWechatImagePath());
		if (rst) {
			imageUri = new PhotoUtil().startCamera( activity,
					FileManager.getWechatImagePath());
		} else {
			Toast.makeText( activity,
					"当前功能不可用\nSD卡被拔出并且设备不支持内部存储1", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拍照完成
	 */
	public void createPhotoAllRight() {
		// imageUri is cleared first, so further resumes do nothing until a new photo is taken.
		// Every photo is written to the fixed name ns_temp.jpg, and the upload callback renames
		// it. If compression returns null, the failure callback hides the progress bar.
		if(imageUri != null){
			imageUri = null;
			setProgressBarVisible(true);
			photoName = "ns_temp.jpg";
			if (!FileManager.isFileExits(FileManager.getWechatImagePath())) {
				FileManager.createDir(FileManager.getWechatImagePath());
			}
			// 图片压缩
			String name = new MediaManageUtil().setImg(activity,
					FileManager.getWechatImagePath() + photoName, 0);
			if (name != null) {
				upPhoto();
			} else {
				upPhotocallback("", -1, activity.currentTopicId);
			}
		}
	}
	
	/**
	 * Popup menu that shows a grid of actions built from the three parallel LOCALITY arrays, where
	 * index i of each array describes one item.
	 */
	public class SelectPicPopupWindow extends PopupWindow {
		private GridView gridview;
		private SimpleAdapter adapter;
		private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 用来保存条目
		public String[] maintext = {};// 菜单名称
		public Integer[] mainImg = {};// 菜单图标
		private List<MenuItemModel> sameRoleList = new ArrayList<MenuItemModel>();// 同具有相同功能权限集合
		public final int[] LOCALITY_TEXT = { R.string.vehicle_camera };
		public final int[] LOCALITY_IMG = { R.drawable.camera };
		public String[] LOCALITY_ROLE = { "Vehicle_camera" };
		private Context context;
		private View mMenuView;

		/**
		 * Full-width popup anchored at the bottom. The background drawable is set together with
		 * focusable. A release above the top of pop_layout dismisses it.
		 */
		public SelectPicPopupWindow(Context context) {
			super(context);
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.alert_dialog, null);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.PopupAnimation);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(new BitmapDrawable());
			init();
			permissionCheck();
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
		
		/**
		 * Loads the labels that ItemClickListener compares against the text of the clicked item.
		 */
		public void init(){
			vehicle_installation = context.getString(R.string.vehicle_installation);
			vehicle_maintenance = context.getString(R.string.vehicle_maintenance);
			vehicle_information = context.getString(R.string.vehicle_information);
			takephoto = context.getString(R.string.vehicle_camera);
		}
	
		/**
		 * Builds one map per entry in sameRoleList, with keys matching the from-array given to the
		 * SimpleAdapter.
		 */
		private List<Map<String, Object>> getData() {
			list.clear();
			for (int i = 0; i < sameRoleList.size(); i++) {
				MenuItemModel menu = sameRoleList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", menu.getImg());
				map.put("ItemText", context.getString(menu.getName()));
				list.add(map);
			}
			return list;
		}
		
		/**
		 * Fills sameRoleList from the LOCALITY arrays, then binds the grid and its click listener.
		 */
		public void permissionCheck() {
			new ArrayList<String>();
			sameRoleList.clear();
			for (int i = 0; i < LOCALITY_ROLE.length; i++) {
				sameRoleList.add(new MenuItemModel(LOCALITY_ROLE[i],
						LOCALITY_IMG[i], LOCALITY_TEXT[i]));
			}
			gridview = (GridView) mMenuView.findViewById(R.id.gridview);
			adapter = new SimpleAdapter(context, getData(),
					R.layout.communication_menuitem, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.ItemImage,
							R.id.ItemText });

			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new ItemClickListener());
		}

		// 当GRIDVIEW中的某一项被CLICK时
		class ItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> arg0, View item, int position,
					long arg3) {
				// 取得GRIDVIEW中被选择item的标题
				TextView text = (TextView) item.findViewById(R.id.ItemText);
				String str = text.getText().toString();
				if (str.equals(vehicle_information)) {
					new IntentClickListener(
							context,
							"com.bridavio.mobile.communication.activity.vehicle.VehicleInformationCollectActivity",
							null).onClick(null);
					dismiss();
				} else if (str.equals(vehicle_installation)) {
					new IntentClickListener(
							context,
							"com.bridavio.mobile.communication.activity.vehicle.VehicleEquipmentInstallActivity",
							null).onClick(null);
					dismiss();
				} else if (str.equals(vehicle_maintenance)) {
					new IntentClickListener(
							context,
							"com.bridavio.mobile.communication.activity.vehicle.VehicleRepairActivity",
							null).onClick(null);
					dismiss();
				} else if (str.equals(takephoto)) {//打开摄像头
					cameraFlag = true;
					createPhoto();
					dismiss();
				}
			}
		}

		String takephoto;
		String vehicle_information;
		String vehicle_installation;
		String vehicle_maintenance;
	}

	/**** 下部分listview更新 ****/
	class LocalUpdateHandler extends Handler {
		CommunicationInforModel model;

		public LocalUpdateHandler(CommunicationInforModel model) {
			this.model = model;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message is appended only for the current topic, and only if no existing item has
			// the same id. The check scans the whole list.
			if (activity.currentTopicId.equals(model.getBelongTask_id())) {
				boolean isCanInsert = true;
				for (CommunicationInforModel m : modelList) {
					if (m.getId().equals(model.getId())) {
						isCanInsert = false;
					}
				}
				if (isCanInsert) {
					modelList.add(model);
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getBottom());
				}
			}
		}
	}

	/**** 加载完成回调 ****/
	static class MainHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<CommunicationInforModel> ml = (List<CommunicationInforModel>) msg.obj;
			if (ml != null && ml.size() > 0) {
				for(CommunicationInforModel communicationInforModel : ml){
					modelList.add(0, communicationInforModel);
				}
			}
			// 切换视图
			adapter.notifyDataSetChanged();
			// After a full load, the list jumps to the end and the dialog is hidden. Otherwise
			// only the pull-to-refresh header is stopped. Every load leaves the type at 1, so
			// later refreshes are incremental.
			if ((activity.getLoadType() == 0)) {
				listView.setSelection(adapter.getCount());
				CommunicationInforTabActivity.turnUtil.dialogHide();
			} else {
				listView.stopRefresh();
			}
			activity.setLoadType((byte) 1);
		}
	}

	// 设置UI背景色
	private void setUIBgColor() {
		// The colour comes from the preference and defaults to black. Color.parseColor accepts
		// forms such as #RRGGBB.
		String str = activity.getSharedPreferences("gchw",
				0).getString("wechat_ui_color",
				"#000000");
		if (str.equals("#000000")) {
		}
		bgLayout.setBackgroundColor(Color.parseColor(str));
	}

}
