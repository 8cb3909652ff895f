/*
 * Builds an inspection-report screen where the user picks an inspection standard and object,
 * writes a description and address, attaches an optional photo, audio clip and video, and sets a
 * location on an ArcGIS map. Position comes from the first GCJ02 fix converted to WGS84, or later
 * from taps on the map. Captured media paths and coordinates live in String fields, which are
 * passed by value into the hand-in and object-type listeners, so each change rebuilds those
 * listeners. Location work is handed to a Handler, which places the marker, centres the map and
 * only then enables tap-to-relocate.
 */
package com.bridavio.mobile.dcm.evaluate.activity.baoding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.listener.baoding.BaodingEvaluateEventobjecttypeListener;
import com.bridavio.mobile.dcm.evaluate.listener.baoding.BaodingEvaluateEventstandardListener;
import com.bridavio.mobile.dcm.evaluate.listener.baoding.BaodingEvaluateHandInListener;
import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.multimedia.AudioUtil;
import com.bridavio.mobile.network.multimedia.MediaManageUtil;
import com.bridavio.mobile.network.multimedia.VideoUtil;
import com.bridavio.mobile.util.common.PhotoUtil;
import com.bridavio.mobile.util.common.ShowAudioUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;
import com.bridavio.mobile.util.common.ShowVideoUtil;

/**
 * Implements IPositionReceive so receiveLocationInfo can be fed positions; all state is per
 * instance except the map view, tile layer, marker layer and centre point, which are static.
 */
public class BaodingEvaluateReportActivity extends SherlockActivity implements
		IPositionReceive {
	
	// 相册和照相机的变量
	private static final int IMAGE_CAPTURE = 0;
	/**
	 * Request codes that onActivityResult compares against; 0 is the camera, 1 audio, 2 video.
	 */
	private static final int AUDIO_CAPTURE = 1;
	private static final int VIDEO_CAPTURE = 2;

	// 拍照类、照片存放路径、照片名称
	private Uri imageUri;

	private Uri audioUri;

	private Uri videoUri;

	/**
	 * Directory part of the captured photo path, ending in a slash; an empty string means no photo
	 * has been taken yet, which the preview button checks.
	 */
	private String strImgPath = "";
	private String fileName = "";


	/**
	 * Same convention as the photo fields: empty until an audio result has been split into
	 * directory and file name.
	 */
	private String strAudioPath = "";
	private String fileAudioName = "";

	/**
	 * Same convention for the video result.
	 */
	private String strVideoPath = "";
	private String fileVideoName = "";

	//类提交需要
	private String laititude = "";
	/**
	 * Coordinates as strings in WGS84 degrees, empty until the first location fix or a map tap
	 * sets them.
	 */
	private String longitude = "";

	/**
	 * Read from preferences in initParams and carried across recreation through
	 * onSaveInstanceState; null if no login id was stored.
	 */
	private String operId;

	/**
	 * Screen width in pixels, used to make the two dynamically created buttons each half the
	 * screen wide.
	 */
	private int screenWidth;

	private TextView evaluatedeptView;

	// 控件变量
	private EditText editText;
	private EditText addressEditText;				// 地址描述
	private LinearLayout baodingevaluatetypelayout;  //对象类型
	private LinearLayout evaluatecodellayout; 	//考评编码

	// 添加详情描述变量
	private LinearLayout eventDetail;
	/**
	 * Toggle state for the description field: 0 means hidden next, 1 means shown, flipped on each
	 * click of eventDetail.
	 */
	private int clickCount = 0;

	// 创建界面布局
	private Button handInBtn;
	private Button takePictureBtn;
	private Button takeAudioBtn;
	private Button takeVideoBtn;
	private Button createPictureBtn;
	private Button createAudioBtn;
	private Button createVideoBtn;

	// 照片上传布局
	private LinearLayout checkPictureLayout;
	private TextView reTakePicture;

	// 上报地址布局
	private LinearLayout addressLayout;

	// 创建一个提交对话框
	public AlertDialog alertDialog;

	// 第一个布局
	private ScrollView userInterfaceLayout;
	// 地图变量
	private static MapView arcgisMapView;
	/**
	 * Static map objects are shared by all instances; onDestroy only drops the view if it still
	 * belongs to this activity.
	 */
	private static ArcGISTiledMapServiceLayer arcgisMapTileLayer;
	private static  GraphicsLayer gLayerPos;
	private  Symbol locationSymbol = null;
	/**
	 * Set true on the first usable position so later positions from the locator are ignored and do
	 * not move the marker.
	 */
	boolean isLocation = false; 					//判断当前位置是否设置
	private static Point arcgisPoint;

	/**
	 * Created in initLocate and used by receiveLocationInfo to move map work onto the thread that
	 * created it.
	 */
	private ReceiveLocationHandler locationHandler;
	// 定位类
	private LocationExport locationExport;

	private CheckBox market;

	/**
	 * 考评依据
	 */
	private String examinecasereason;
	/**
	 * 考评任务id
	 */
	private String examinetaskid;
	/**
	 * 页面标志"对象号码"信息
	 */
	private TextView baodingevaluatetobject;
	/**
	 * 屏幕方向监听，拍照时使用
	 */
	private OrientationEventListener mOrientationListener;
	/**
	 * Latest device rotation rounded to a multiple of 90, passed to MediaManageUtil when a photo
	 * comes back.
	 */
	private int orientation;
	
	private LinearLayout event_market_layout;

	
	
	/**
	 * Setup order matters: initParams sets screenWidth and the intent values initUI uses, initUI
	 * creates the views receiveLocationInfo touches, and initArcgisMap creates the map and layer
	 * the location handler draws on before initLocate starts locating.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.evaluate_baoding_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("考评上报");

		// 初始化参数
		initParams();

		initUI();

		// 创建ArcgisMap
		initArcgisMap();

		// 创建LocatiionExport
		initLocate();
	}

	/**
	 * Loads the operator id, task extras and screen width, and starts the orientation listener;
	 * runs before any view is created.
	 */
	private void initParams() {
		// 读取UserId
		SharedPreferences setPreferences = getSharedPreferences("gchw",
				MODE_PRIVATE);
		operId = setPreferences.getString("loginUserId", null);
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {

				// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device is
				// flat, so the last known orientation is kept.
				if (rotation == -1) {
					return;
				}

				// Rounds to the nearest quarter turn, e.g. 100 gives (145/90)*90 = 90 and 350
				// gives (395/90)*90 = 360, so 360 can occur as well as 0.
				orientation = (((rotation + 45) / 90) * 90);

			}
		};
		// Stays enabled for the life of the activity and is disabled in onDestroy.
		mOrientationListener.enable();

		// Both extras are null when the starting intent does not carry them; they are only
		// forwarded to the hand-in listener.
		examinecasereason = getIntent().getStringExtra("examinecasereason");
		examinetaskid = getIntent().getStringExtra("examinetaskid");

		// Newer releases use Display.getSize; the else branch uses the deprecated getWidth, which
		// gives the same pixel width.
		if (Build.VERSION.SDK_INT > 14) {
			// 获取屏幕宽度
			Display display = getWindowManager().getDefaultDisplay();
			android.graphics.Point pt = new android.graphics.Point();
			display.getSize(pt);
			screenWidth = pt.x;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			screenWidth = width;
		}

	}

	private void initUI() {
		// 初始化UI控件

		userInterfaceLayout = (ScrollView) findViewById(R.id.evaluate_report_layout_first);

		checkPictureLayout = (LinearLayout) findViewById(R.id.baoding_event_seepicture_layout);
		reTakePicture = (TextView) checkPictureLayout
				.findViewById(R.id.baoding_event_retake_TextView);

		evaluatecodellayout = (LinearLayout) findViewById(R.id.baoding_evaluate_code_layout);
		evaluatedeptView = (TextView) findViewById(R.id.baoding_evaluate_deptview);
		baodingevaluatetypelayout = (LinearLayout) findViewById(R.id.baoding_evaluate_type_layout);
		baodingevaluatetobject = (TextView) findViewById(R.id.baoding_evaluate_tobject);

		
		
		event_market_layout = (LinearLayout)findViewById(R.id.baoding_event_market_layout);
		market = (CheckBox)findViewById(R.id.baoding_event_market);
		editText = (EditText) findViewById(R.id.baoding_event_edit_edittext);
		editText.setMinWidth(screenWidth * 0);
		editText.addTextChangedListener(new EvaluateTextChange(this, editText));

		// 初始化事件详情描述
		eventDetail = (LinearLayout) findViewById(R.id.baoding_event_detailinformation_layout);
		// Clicking the description row shows or hides editText via EventDetailClick.
		eventDetail.setOnClickListener(new EventDetailClick());

		addressLayout = (LinearLayout) findViewById(R.id.baoding_event_report_address_layout);
		addressEditText = (EditText) findViewById(R.id.baoding_event_report_address_edittext);
		addressEditText.addTextChangedListener(new EvaluateTextChange(this,
				addressEditText));
		// Clicking the address row shows or hides the address field via EventAddressClick.
		addressLayout.setOnClickListener(new EventAddressClick());

		// 动态添加按钮
		handInBtn = new Button(this, null);
		handInBtn.setWidth(screenWidth / 2);
		handInBtn.setText(R.string.event_handin);
		handInBtn.setGravity(Gravity.CENTER);
		handInBtn.setBackgroundResource(R.drawable.event_common_btn);
		handInBtn.setTextColor(Color.BLACK);
		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.baoding_event_btn_layout);
		btnLayout.addView(handInBtn);

		Button cancelBtn = new Button(this, null);
		cancelBtn.setWidth(screenWidth / 2);
		cancelBtn.setText(R.string.event_cancle_btn);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setBackgroundResource(R.drawable.event_common_btn);
		cancelBtn.setTextColor(Color.BLACK);
		btnLayout.addView(cancelBtn);
		// Cancel just finishes the activity without saving anything.
		cancelBtn.setOnClickListener(new CancleListener());

		createPictureBtn = (Button) findViewById(R.id.baoding_event_create_picture);
		createAudioBtn = (Button) findViewById(R.id.baoding_event_create_media);
		createVideoBtn = (Button) findViewById(R.id.baoding_event_create_video);

		createPictureBtn
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// Only starts the camera when the image directory exists or can be
						// created; otherwise a toast reports that storage is unavailable.
						if (FileManager.createDir(FileManager
								.getMobileImagePath())) {

							// 调用照相机接口
							PhotoUtil photo = new PhotoUtil();
							// The returned Uri is kept so it survives recreation through
							// onSaveInstanceState while the camera is in front.
							imageUri = photo.startCamera(
									BaodingEvaluateReportActivity.this,
									FileManager.getMobileImagePath());

						} else {
							Toast.makeText(BaodingEvaluateReportActivity.this,
									"当前功能不可用\nSD卡被拔出并且设备不支持内部存储1",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		createAudioBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 调用录音类
				new AudioUtil()
						.startRecord(BaodingEvaluateReportActivity.this);
			}
		});

		createVideoBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 调用录像类
				new VideoUtil().startVideo(BaodingEvaluateReportActivity.this);
			}
		});

		takePictureBtn = (Button) findViewById(R.id.baoding_even_take_picture);
		takeAudioBtn = (Button) findViewById(R.id.baoding_even_take_audio);
		takeVideoBtn = (Button) findViewById(R.id.baoding_even_take_video);

		takePictureBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// The empty path marks "no photo yet"; the button is also disabled until
						// onActivityResult stores a photo.
						if (strImgPath.equals("")) {
							Toast.makeText(BaodingEvaluateReportActivity.this,
									"相片还没有创建", Toast.LENGTH_SHORT).show();
						} else {
							// 预览图片Dialog
							new ShowPictureUtil(strImgPath + fileName,
									BaodingEvaluateReportActivity.this).show();
						}

					}
				});

		takeAudioBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						if (strAudioPath.equals("")) {
							Toast.makeText(BaodingEvaluateReportActivity.this,
									"录音还没有创建", Toast.LENGTH_SHORT).show();
						} else {

							new ShowAudioUtil(
									BaodingEvaluateReportActivity.this,
									strAudioPath + fileAudioName).show();

						}
					}
				});

		takeVideoBtn
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (strVideoPath.equals("")) {
							Toast.makeText(BaodingEvaluateReportActivity.this,
									"录像还没有创建", Toast.LENGTH_SHORT).show();
						} else {

							new ShowVideoUtil(
									BaodingEvaluateReportActivity.this,
									strVideoPath + fileVideoName).show();

						}
					}
				});

		// Preview buttons start disabled and are enabled one by one in onActivityResult when the
		// matching capture succeeds.
		takePictureBtn.setEnabled(false);
		takeAudioBtn.setEnabled(false);
		takeVideoBtn.setEnabled(false);
		

		// First hand-in listener, built while media paths and coordinates are still empty strings;
		// it is replaced whenever any of them changes.
		handInBtn.setOnClickListener(new BaodingEvaluateHandInListener(
				BaodingEvaluateReportActivity.this, alertDialog,
				evaluatedeptView, baodingevaluatetobject, market, editText,
				strImgPath, fileName, laititude, longitude, strAudioPath,
				fileAudioName, strVideoPath, fileVideoName, operId,
				addressEditText, examinecasereason, examinetaskid));

		// Picking the inspection standard writes into evaluatedeptView, which the hand-in listener
		// reads.
		evaluatecodellayout
				.setOnClickListener(new BaodingEvaluateEventstandardListener(
						BaodingEvaluateReportActivity.this, alertDialog,
						evaluatedeptView));

		// Gets the current coordinates, so it is rebuilt alongside the hand-in listener whenever
		// the position changes.
		baodingevaluatetypelayout
				.setOnClickListener(new BaodingEvaluateEventobjecttypeListener(
						BaodingEvaluateReportActivity.this, alertDialog,
						baodingevaluatetobject, market, laititude,
						longitude));
		// Tapping the row flips the checkbox only while it is enabled; otherwise the user is asked
		// to choose the inspection object first.
		event_market_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(market.isEnabled()){
					if(market.isChecked()){
						market.setChecked(false);
					}else{
						market.setChecked(true);
					}
				}else{
					Toast.makeText(BaodingEvaluateReportActivity.this, "请先选择考核对象", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Creates the tiled base layer and a graphics layer on top for the position marker, and
	 * centres on a fixed point until a fix arrives.
	 */
	private void initArcgisMap() {

		arcgisMapView = (MapView) findViewById(R.id.baoding_eventreport_eventmap_mapview_arcgis);
		arcgisMapView.setVisibility(View.VISIBLE);
		 
		arcgisMapTileLayer = (ArcGISTiledMapServiceLayer) new ArcGISTiledMapServiceLayer(
				"http://203.0.113.112:6080/arcgis/rest/services/Data2/MapServer");

		arcgisMapView.addLayer(arcgisMapTileLayer);

		// 设置中心点位（经度, 纬度）
		arcgisPoint = (Point) GeometryEngine.project(new Point(111.661,
				40.805), SpatialReference.create(4326),
				arcgisMapView.getSpatialReference());

		// The fixed centre is given in WGS84 (wkid 4326) and projected into the map's own spatial
		// reference before centring.
		arcgisMapView.centerAt(arcgisPoint, true);

		// Added after the tile layer so the marker draws above it; it holds at most one graphic
		// because each update calls removeAll first.
		gLayerPos = new GraphicsLayer();
		arcgisMapView.addLayer(gLayerPos);
	}

	private void initLocate() {
		// Handler() binds to the looper of the thread running onCreate, the main thread, so
		// handleMessage can touch views.
		locationHandler = new ReceiveLocationHandler();

		locationExport = new LocationExport(
				BaodingEvaluateReportActivity.this);
		// locationExport is closed in onDestroy.
		locationExport.getLocation();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores what onSaveInstanceState stored; operId may overwrite the value initParams read
		// from preferences.
		imageUri = (Uri) savedInstanceState.getParcelable("imageUri");
		// 获取操作员ID
		operId = savedInstanceState.getString("operId");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera Uri and operator id so a recreated activity still has them when the
		// camera result arrives.
		outState.putParcelable("imageUri", imageUri);
		// 保存操作员ID
		outState.putString("operId", operId);

		super.onSaveInstanceState(outState);
	}

	// 右上角菜单按钮点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The home arrow closes the screen; the map item toggles the form overlay so the map can
		// be seen full size.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.evaluate_infor_map_row) {
			reSetMapSize(item);
		}

		return true;
	}

	/**
	 * 改变ActionBar地图Row ICon
	 * 
	 * @param item
	 */
	private void reSetMapSize(MenuItem item) {
		// 改变第一个界面的样式,判断userInterfaceLayout是否显示，显示就隐藏，隐藏就显示
		if (userInterfaceLayout.getVisibility() != View.VISIBLE) {

			// Showing: becomes visible first, then slides in, and the icon switches to the
			// small-map image.
			userInterfaceLayout.setVisibility(View.VISIBLE);

			// change icon
			item.setIcon(R.drawable.event_infor_map_small);

			Animation an = AnimationUtils.loadAnimation(this,
					R.anim.event_infor_in_from_up);
			userInterfaceLayout.startAnimation(an);

		} else {

			// Hiding: the layout stays visible while the slide-out animation runs and is set GONE
			// only in onAnimationEnd, so the animation is seen.
			item.setIcon(R.drawable.event_infor_map_big);

			Animation an = AnimationUtils.loadAnimation(this,
					R.anim.event_infor_out_to_up);
			userInterfaceLayout.startAnimation(an);

			// Attaching the listener just after startAnimation still gets the end callback, since
			// the animation runs on later frames.
			an.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					userInterfaceLayout.setVisibility(View.GONE);
				}
			});

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.evaluate_infor_actionbar_menu, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code; for each media type only RESULT_OK (-1) is handled and
		// the stored path, preview button and hand-in listener are updated.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IMAGE_CAPTURE) {
			// 照相机返回
			if (resultCode == -1) {
				// The camera writes to a fixed temporary name; setImg processes that file with the
				// current orientation and returns the final full path, or null or empty on
				// failure.
				String photoName = "ns_temp.jpg";

				String imgFullName = new MediaManageUtil().setImg(
						BaodingEvaluateReportActivity.this,
						FileManager.getMobileImagePath() + photoName,
						orientation);

				if ((imgFullName != null) && !imgFullName.equals("")) {
					// Splits at the last slash, e.g. "/a/b/c.jpg" gives strImgPath "/a/b/" and
					// fileName "c.jpg"; with no slash the path is "" and the file name is the
					// whole string.
					strImgPath = imgFullName.substring(0,
							imgFullName.lastIndexOf("/") + 1);
					fileName = imgFullName.substring(imgFullName
							.lastIndexOf("/") + 1);

					if (!takePictureBtn.isEnabled()) {
						takePictureBtn.setEnabled(true);
					}

					// String arguments are passed as current values, so the old listener would
					// keep the old empty path; a new one is built with the new photo.
					handInBtn
							.setOnClickListener(new BaodingEvaluateHandInListener(
									BaodingEvaluateReportActivity.this,
									alertDialog, evaluatedeptView,
									baodingevaluatetobject, market, editText,
									strImgPath, fileName, laititude, longitude,
									strAudioPath, fileAudioName, strVideoPath,
									fileVideoName, operId, addressEditText,
									examinecasereason, examinetaskid));
				} else {

					Toast.makeText(this, "拍照失败，请重新拍照。", Toast.LENGTH_LONG)
							.show();
				}
			}
		} else if (requestCode == AUDIO_CAPTURE) {
			if (resultCode == -1) {
				
				// Audio comes back as a content Uri in the result intent; setAudio turns it into a
				// full file path that is split like the photo path.
				audioUri = data.getData();
				String audioFullName = new MediaManageUtil().setAudio(
						BaodingEvaluateReportActivity.this, audioUri);

				strAudioPath = audioFullName.substring(0,
						audioFullName.lastIndexOf("/") + 1);
				fileAudioName = audioFullName.substring(audioFullName
						.lastIndexOf("/") + 1);
				 
				// Clearing data makes the trailing check return at once, so the result intent's
				// extras are not inspected.
				data = null;

				if (!takeAudioBtn.isEnabled()) {
					takeAudioBtn.setEnabled(true);
				}

				handInBtn
						.setOnClickListener(new BaodingEvaluateHandInListener(
								BaodingEvaluateReportActivity.this,
								alertDialog, evaluatedeptView,
								baodingevaluatetobject, market, editText,
								strImgPath, fileName, laititude, longitude,
								strAudioPath, fileAudioName, strVideoPath,
								fileVideoName, operId, addressEditText,
								examinecasereason, examinetaskid));
			}
		} else if (requestCode == VIDEO_CAPTURE) {
			if (resultCode == -1) {
				
				videoUri = data.getData();
				String videoFullName = new MediaManageUtil().setVideo(
						BaodingEvaluateReportActivity.this, videoUri);

				strVideoPath = videoFullName.substring(0,
						videoFullName.lastIndexOf("/") + 1);
				fileVideoName = videoFullName.substring(videoFullName
						.lastIndexOf("/") + 1);
				 
				// Same as the audio branch: clearing data ends processing after the video has been
				// stored.
				data = null;

				if (!takeVideoBtn.isEnabled()) {
					takeVideoBtn.setEnabled(true);
				}

				handInBtn
						.setOnClickListener(new BaodingEvaluateHandInListener(
								BaodingEvaluateReportActivity.this,
								alertDialog, evaluatedeptView,
								baodingevaluatetobject, market, editText,
								strImgPath, fileName, laititude, longitude,
								strAudioPath, fileAudioName, strVideoPath,
								fileVideoName, operId, addressEditText,
								examinecasereason, examinetaskid));

			}
		}

		// Reached for every request code; results the branches above did not clear are checked for
		// a "close" extra and then the method returns.
		if (data == null) {
			return;
		} else {
			if ("close".equals(data.getStringExtra("close"))) {
				return;
			} else {
				Bundle bundle = data.getExtras();
				if (bundle == null && !"1".equals(reTakePicture.getText().toString())
						|| !"cancel".equals(data.getStringExtra("cancel"))) {
				}
			}

			return;
		}
	}

	/**
	 * 点击地图，返回经纬度给位置坐标
	 */
	public class DrawGraphicTouchListener extends MapOnTouchListener {
		/**
		 * Attached to the map only after the first location fix has been drawn, by
		 * ReceiveLocationHandler.
		 */
		public DrawGraphicTouchListener(Context paramContext, MapView paramMapView) {
			super(paramContext, paramMapView);
		}
		
		 /**
		 * 点击返回经纬度
		 */			
	    @Override
	    public boolean onSingleTap(MotionEvent point) {

			// 清空图层上的点
			gLayerPos.removeAll();

			// The tap's screen pixels become map coordinates, get a marker, and are then projected
			// back to WGS84 for storage.
			float x = point.getX();
			float y = point.getY();

			Point ptCurrent = arcgisMapView.toMapPoint(x, y);

			// 添加点坐标
			Graphic pGraphic = new Graphic(ptCurrent, locationSymbol);
			gLayerPos.addGraphic(pGraphic);

			// 转换经纬度
			Point target = (Point)GeometryEngine.project(ptCurrent, arcgisMapView.getSpatialReference(), SpatialReference.create(4326));
			
			// In WGS84 the point's Y is the latitude and X the longitude, stored as decimal
			// strings.
			laititude = String.valueOf(target.getY());

			longitude = String.valueOf(target.getX());

			// Both listeners take the coordinates as arguments, so they are rebuilt to carry the
			// tapped position.
			baodingevaluatetypelayout
					.setOnClickListener(new BaodingEvaluateEventobjecttypeListener(
							BaodingEvaluateReportActivity.this, alertDialog,
							baodingevaluatetobject, market, laititude,
							longitude));

			handInBtn.setOnClickListener(new BaodingEvaluateHandInListener(
					BaodingEvaluateReportActivity.this, alertDialog,
					evaluatedeptView, baodingevaluatetobject, market, editText,
					strImgPath, fileName, laititude, longitude, strAudioPath,
					fileAudioName, strVideoPath, fileVideoName, operId,
					addressEditText, examinecasereason, examinetaskid));
			
			// Returning false reports the tap as not consumed by this override.
			return false;
			
		}
	}
	
	
	/**
	 * Opens a picture preview for the path fixed at construction.
	 */
	class CheckPicListener implements View.OnClickListener {

		private String picPath;

		public CheckPicListener(String path) {
			picPath = path;
		}

		@Override
		public void onClick(View arg0) {
			new ShowPictureUtil(picPath,
					BaodingEvaluateReportActivity.this).show();
		}

	}

	/**
	 * 取消
	 * 
	 */
	class CancleListener implements View.OnClickListener {

		/**
		 * Closes the screen; nothing entered is kept.
		 */
		@Override
		public void onClick(View arg0) {

			finish();

		}
	}

	@Override
	public void receiveLocationInfo(Position position) {
		// Handles only the first non-null position; isLocation then blocks later fixes, leaving
		// further moves to map taps.
		if (position != null&&!isLocation) {
			isLocation = true;
			// 获取GCJ02位置
			Position _target = new Position(position.getLongitude(),
					position.getLatitude(), 0.0);
			// 转成WGS84
			Position target = PositionConvertor.getInstance().gcj02ToWgs84(
					_target);

			// Stored in WGS84 after conversion, the same datum used for the map projection and for
			// tapped points.
			laititude = String.valueOf(target.getLatitude());
			longitude = String.valueOf(target.getLongitude());

			baodingevaluatetypelayout
					.setOnClickListener(new BaodingEvaluateEventobjecttypeListener(
							BaodingEvaluateReportActivity.this, alertDialog,
							baodingevaluatetobject, market, laititude,
							longitude));

			handInBtn.setOnClickListener(new BaodingEvaluateHandInListener(
					BaodingEvaluateReportActivity.this, alertDialog,
					evaluatedeptView, baodingevaluatetobject, market, editText,
					strImgPath, fileName, laititude, longitude, strAudioPath,
					fileAudioName, strVideoPath, fileVideoName, operId,
					addressEditText, examinecasereason, examinetaskid));
			// Map drawing is passed to locationHandler, which runs it on the thread that created
			// the handler.
			Message msg = new Message();
			msg.obj = target;
			locationHandler.sendMessage(msg);

		}

	}

	@SuppressLint("HandlerLeak")
	private class ReceiveLocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {

				// Expects a WGS84 Position; any failure in this block is caught and printed,
				// leaving the map unchanged.
				Position position = (Position) msg.obj;

				// 清空图层上的点
				gLayerPos.removeAll();

				// 添加定位点
				double locx = position.getLongitude();
				double locy = position.getLatitude();

				// 转换经纬度
				Point wgspoint = new Point(locx, locy);

				// Projects from WGS84 into the map's reference so the marker lines up with the
				// tiles.
				Point mapPoint = (Point) GeometryEngine.project(wgspoint,
						SpatialReference.create(4326),
						arcgisMapView.getSpatialReference());

				Graphic graphic = new Graphic(mapPoint, locationSymbol);
				gLayerPos.addGraphic(graphic);

				// 移动到中心
				arcgisMapView.centerAt(mapPoint, true);
				// Sets a fixed close zoom level after centring on the fix.
				arcgisMapView.setResolution(1.19432856685505);

				DrawGraphicTouchListener drawgraphictouchlistener = new DrawGraphicTouchListener(
						BaodingEvaluateReportActivity.this, arcgisMapView);
				// Tap-to-relocate is enabled only here, so map taps do nothing until the first
				// location fix has been drawn.
				arcgisMapView.setOnTouchListener(drawgraphictouchlistener);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class EventAddressClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// isShown also checks ancestor visibility, so a field inside a hidden parent is
			// treated as hidden and made visible.
			if (addressEditText.isShown()) {
				addressEditText.setVisibility(View.GONE);
			} else {
				addressEditText.setVisibility(View.VISIBLE);
			}
		}
	}

	class EventDetailClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Uses clickCount rather than the view's visibility to decide which way to toggle.
			if (clickCount == 0) {
				editText.setVisibility(View.VISIBLE);
				clickCount = 1;
			} else {
				editText.setVisibility(View.GONE);
				clickCount = 0;
			}
		}
	}
	
	@Override
	protected void onPause() {

		// Pauses map rendering while the activity is not in front; the null check covers a view
		// released by onDestroy.
		if (arcgisMapView != null) {
			arcgisMapView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
				
		// Restarts map rendering paused in onPause.
		if (arcgisMapView != null) {
			arcgisMapView.unpause();
		}
		
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left to the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		// arcgisMapView is static. Clearing it keeps the destroyed activity's view from being held
		// after the activity is gone, unless a newer instance has already replaced it.
		if (arcgisMapView != null && arcgisMapView.getContext() == this) {
			arcgisMapView = null;
		}

		// Stops the orientation callbacks started in initParams.
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}

		// Releases the locator started in initLocate.
		if (locationExport != null) {
			locationExport.close();
		}

		super.onDestroy();
	}
}
