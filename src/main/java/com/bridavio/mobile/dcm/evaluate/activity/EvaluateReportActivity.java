/*
 * Runs a report screen that gathers an event type, a description, an address, an optional photo,
 * audio and video, and a map position, then hands them to a submit listener. onCreate reads the
 * login user id, the task fields from the launching intent and a URL bundle, then builds the UI,
 * starts location and sets up the Baidu map, in that order. In examine mode, count, deduction,
 * area and village controls appear, grid and village data are requested from the server, a long
 * press offers to add or remove a grid, and each marker drag or handled fix re-picks the village
 * and fetches an area description. Callbacks share fields holding media paths and WGS-84
 * coordinates. Each time these change, the submit button's listener is rebuilt, because it
 * receives their values rather than the fields.
 */
package com.bridavio.mobile.dcm.evaluate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.callback.EvaluateReportCallBack;
import com.bridavio.mobile.dcm.evaluate.handler.AffairAreaDisplayHander;
import com.bridavio.mobile.dcm.evaluate.handler.ExamineAddCheckGridHandler;
import com.bridavio.mobile.dcm.evaluate.handler.ExamineDelCheckGridHandler;
import com.bridavio.mobile.dcm.evaluate.handler.ExamineMapDisplayHandler;
import com.bridavio.mobile.dcm.evaluate.listener.EvaluateEventTypeListener;
import com.bridavio.mobile.dcm.evaluate.listener.EvaluateEventcodeListener;
import com.bridavio.mobile.dcm.evaluate.listener.EvaluateHandInListener;
import com.bridavio.mobile.dcm.evaluate.model.ExamineObjectModel;
import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;
import com.bridavio.mobile.dcm.evaluate.util.MapUntil;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.multimedia.AudioUtil;
import com.bridavio.mobile.network.multimedia.MediaManageUtil;
import com.bridavio.mobile.network.multimedia.VideoUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.PhotoUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowAudioUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;
import com.bridavio.mobile.util.common.ShowVideoUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPositionReceive so the location module can deliver fixes to receiveLocationInfo, and
 * EvaluateReportCallBack so other code can ask it to pick a village from the last marker position
 * through setVillageName.
 */
public class EvaluateReportActivity extends SherlockActivity implements
		IPositionReceive, EvaluateReportCallBack {

	private LinearLayout evaluatecodellayout;
	private TextView evaluatedeptView;
	private TextView evaluateTypeIdView;
	private TextView evaluateTypeDescView;
	private EditText editText;
	private ImageView eventDetailListInforImageView;
	private ImageView eventDetailCleanImageView;
	private LinearLayout eventDetail;
	private Button handInBtn;
	private Button createPictureBtn;
	private Button createAudioBtn;
	private Button createVideoBtn;
	private LinearLayout checkPictureLayout;
	private LinearLayout addressLayout;
	private EditText addressEditText;
	private TextView reTakePicture;
	private Button takePictureBtn;
	private Button takeAudioBtn;
	private Button takeVideoBtn;
	private LinearLayout userInterfaceLayout;
	private OrientationEventListener mOrientationListener;
	/**
	 * Request codes compared in onActivityResult: 0, 1 and 2 select the photo, audio and video
	 * branches.
	 */
	private static final int IMAGE_CAPTURE = 0;
	private static final int AUDIO_CAPTURE = 1;
	private static final int VIDEO_CAPTURE = 2;
	/**
	 * Display width in pixels, set by initParams. initUI gives the submit and cancel buttons half
	 * of it each, so initParams must run first or both widths are 0.
	 */
	private int screenWidth;
	/**
	 * Last device rotation, snapped to a multiple of 90 degrees. It is passed to image processing
	 * when the camera returns.
	 */
	private int orientation;
	/**
	 * Directory part (ending in a slash) and file name of the processed photo. Both stay empty
	 * until a photo succeeds, and the view-photo button checks for that.
	 */
	private String strImgPath = "";
	private String fileName = "";
	/**
	 * State of the detail toggle: 0 means the description editor is hidden and 1 means it is
	 * shown.
	 */
	private int clickCount = 0;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private LocationExport locationExport;
	private ReceiveLocationHandler locationHandler;
	private Marker mMarker;
	/**
	 * One icon shared by every location marker this screen draws; onDestroy recycles it.
	 */
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.location_markview);
	/**
	 * Current village-choice dialog. The village button builds a new one only when none exists or
	 * the old one is no longer showing, and the item handler dismisses it through this field.
	 */
	public AlertDialog alertDialog;
	private String strAudioPath = "";
	private String fileAudioName = "";
	private String strVideoPath = "";
	private String fileVideoName = "";
	/**
	 * WGS-84 latitude and longitude kept as strings. Each handled fix and each marker drag sets
	 * them; they stay empty before the first of these.
	 */
	private String laititude = "";
	private String longitude = "";
	private Uri imageUri;
	private Uri audioUri;
	private Uri videoUri;
	/**
	 * Properties bundle read by key for each server action path. Every path is appended to
	 * mServerUrl to form the request URL.
	 */
	private ResourceBundle mResourceBundle;
	private String mServerUrl = null;
	private String mActionUrl = null;
	private ProgressUtil mProgressUtil = new ProgressUtil();
	/**
	 * Login user id from shared preferences. It is sent as operid in each request and survives
	 * recreation through the saved state.
	 */
	private String operId;
	private View detailInfors;
	private ListView allDetails;
	private TextView unit_textview;
	private LinearLayout jimoeventnumber_layout;
	private LinearLayout jimodeduction_layout;
	private TextView jimoeventnuber_text;
	private TextView jimodeduction_text;
	private Button areadesc;
	private Button locationbtn;
	private Button villagechoose;
	/**
	 * Lets the first fix handled in examine mode auto-pick a village and fill villageRangeList.
	 * Every later fix skips that step.
	 */
	private boolean isOnce = true;
	private TextView villageIdTv;
	/**
	 * Area details that AffairAreaDisplayHander is given to fill and that the area button reads
	 * through the keys areaname, areamap and inspectors.
	 */
	private JSONObject areajson = new JSONObject();
	/**
	 * Task kind from the intent. The value "examine" turns on the extra controls and map
	 * behaviour. equals is called on it directly in several places, so the intent must supply it.
	 */
	private String tasktype = "";
	public static final String villageType = "15";
	/**
	 * Grids of the task, each with an id, a name, a checked flag and a point string. Long presses
	 * and drags test points against them with pointInPolygon.
	 */
	private List<ExamineObjectModel> personlist = new ArrayList<ExamineObjectModel>();
	/**
	 * Village polygons, used to choose the village that contains a position.
	 */
	private List<ExamineObjectModel> villagelist = new ArrayList<ExamineObjectModel>();
	/**
	 * Subset of villagelist with at least one polygon vertex within range metres of the last
	 * position. The village dialog offers only these.
	 */
	private List<ExamineObjectModel> villageRangeList = new ArrayList<ExamineObjectModel>();
	/**
	 * Parallel arrays built by getDialog: index i holds the name and the id of item i of
	 * villageRangeList.
	 */
	private String[] villageNameStrs;
	private String[] villageIdStrs;
	/**
	 * Single popup used to add or remove a grid, created lazily by getSelectPopView and reused
	 * afterwards.
	 */
	private View selectPopView;
	/**
	 * Set by the first fix that receiveLocationInfo handles, so that later fixes are ignored. The
	 * locate button clears it again to accept one more fix.
	 */
	boolean isLocation = false;

	private String examinecasereason;
	private String examinetaskid;

	/**
	 * True until the first marker is drawn, so ReceiveLocationHandler knows there is no earlier
	 * marker to remove.
	 */
	private boolean isfirst = true;

	/**
	 * Radius in metres for villageRangeList. A village qualifies when any one of its vertices lies
	 * within this distance of the point.
	 */
	private double range = 1000;
	/**
	 * Map position of the last marker drawn. setVillageName reads it, and it stays null until the
	 * first fix is drawn.
	 */
	private LatLng LatLngOne = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("考核上报");
		operId = getSharedPreferences("gchw", 0).getString("loginUserId",
				null);
		// Loads the evaluate_servlet_url properties from the classpath. If the bundle is missing,
		// a MissingResourceException is thrown here and the screen fails to open.
		mResourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		Intent intent = getIntent();
		examinecasereason = intent.getStringExtra("examinecasereason");
		examinetaskid = intent.getStringExtra("examinetaskid");
		tasktype = intent.getStringExtra("tasktype");
		// The order matters. initUI sizes its buttons from the width that initParams measures. The
		// callbacks set up by initLocate and initMap touch views that initUI looks up.
		initParams();
		initUI();
		initLocate();
		initMap();
	}

	private void initParams() {

		// Tracks rotation continuously, so onActivityResult can use the angle at the moment the
		// camera returns. onDestroy disables it.
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation != ORIENTATION_UNKNOWN) {
					// Rounds to the nearest quarter turn. For example, 100 gives 145 / 90 = 1,
					// which is 90 degrees, while 350 gives 395 / 90 = 4, which is 360 rather than
					// 0.
					EvaluateReportActivity.this.orientation = ((orientation + 45) / 90 * 90);
				}
			}
		};
		mOrientationListener.enable();

		// Display.getSize is not available on the oldest versions, so those devices fall back to
		// the deprecated getWidth.
		if (Build.VERSION.SDK_INT > 14) {
			Display display = getWindowManager().getDefaultDisplay();
			Point point = new Point();
			// Getting the size of the display
			display.getSize(point);
			screenWidth = point.x;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
		}
	}

	private void initUI() {

		// 获取布局
		userInterfaceLayout = (LinearLayout) findViewById(R.id.examine_report_layout_first);
		// 获取查看图片的布局
		checkPictureLayout = (LinearLayout) findViewById(R.id.examine_seepicture_layout);
		// 获取重新拍照文本
		reTakePicture = (TextView) checkPictureLayout
				.findViewById(R.id.event_retake_TextView);
		// 获取备案部门布局
		evaluatecodellayout = (LinearLayout) findViewById(R.id.evaluate_code_layout);
		// 获取备案部门
		evaluatedeptView = (TextView) findViewById(R.id.evaluate_deptview);
		// 获取事件类型
		evaluateTypeIdView = (TextView) findViewById(R.id.evaluate_report_eventtype_typeid_textview);
		evaluateTypeDescView = (TextView) findViewById(R.id.evaluate_report_eventtype_typeDesc_textview);
		// 事件描述编辑文本
		editText = (EditText) findViewById(R.id.event_edit_edittext);
		// 设置编辑窗口的最小宽度
		editText.setMinWidth(screenWidth * 0);
		// 设置监听事件监听器
		editText.addTextChangedListener(new EvaluateTextChange(this, editText));
		// 事件简要信息图片
		eventDetailListInforImageView = (ImageView) findViewById(R.id.event_listinfor_imageview);
		// 设置点击事件
		eventDetailListInforImageView
				.setOnClickListener(eventDetailListInforImageViewListener);
		// 清空简要信息图片
		eventDetailCleanImageView = (ImageView) findViewById(R.id.event_cleaninfor_imageview);
		// 设置点击事件
		eventDetailCleanImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editText.setText("");
			}
		});
		// 详细信息布局
		eventDetail = (LinearLayout) findViewById(R.id.event_detailinformation_layout);
		// 设置详细信息布局监听事件
		eventDetail.setOnClickListener(new EventDetailClick());
		// 事件地址布局
		addressLayout = (LinearLayout) findViewById(R.id.event_report_address_layout);
		// 事件地址编辑文本
		addressEditText = (EditText) findViewById(R.id.event_report_address_edittext);
		// 设置监听事件监听器
		addressEditText.addTextChangedListener(new EvaluateTextChange(this,
				addressEditText));
		// 设置点击事件
		addressLayout.setOnClickListener(new EventAddressClick());

		// Examine mode relabels the type row and shows the count, unit and deduction rows plus the
		// area, locate and village buttons. The views looked up in this block stay null in any
		// other mode.
		if (tasktype.equals("examine")) {
			TextView evaluate_normal = (TextView) findViewById(R.id.evaluate_normal);
			evaluate_normal.setText("事件类型");
			jimoeventnuber_text = (TextView) findViewById(R.id.evaluate_report_numberchose_textview);
			unit_textview = (TextView) findViewById(R.id.evaluate_report_unit_textview);
			jimodeduction_layout = (LinearLayout) findViewById(R.id.evaluate_report_deduction_layout);
			jimodeduction_layout.setVisibility(View.VISIBLE);
			jimodeduction_text = (TextView) findViewById(R.id.evaluate_report_deductioncode_textview);

			View jimonumber = findViewById(R.id.evaluate_number_layout_dr);
			jimonumber.setVisibility(View.VISIBLE);
			View jimodeduction = findViewById(R.id.evaluate_deduction_layout_dr);
			jimodeduction.setVisibility(View.VISIBLE);

			// Defaults are one event, a deduction of 1, and a village id of 0 until a village is
			// picked.
			jimoeventnuber_text.setText("1");
			unit_textview.setText("平方米");
			jimodeduction_text.setText("1");

			jimoeventnumber_layout = (LinearLayout) findViewById(R.id.evaluate_report_number_layout);
			jimoeventnumber_layout.setVisibility(View.VISIBLE);
			areadesc = (Button) findViewById(R.id.descriptiom_button);
			locationbtn = (Button) findViewById(R.id.location_button);
			villagechoose = (Button) findViewById(R.id.village_button);
			villageIdTv = (TextView) findViewById(R.id.villageId_text);
			villageIdTv.setText("0");
			areadesc.setVisibility(View.VISIBLE);
			locationbtn.setVisibility(View.VISIBLE);
			villagechoose.setVisibility(View.VISIBLE);

			jimoeventnumber_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Picking a count needs an event type first, which shows up as non-empty
					// department text. The deduction is computed from that type's per-event mark.
					if (!evaluatedeptView.getText().toString().equals("")) {
						final String[] descArr = getResources()
								.getStringArray(R.array.array_eventnumber);
						LayoutInflater inflater = getLayoutInflater();
						detailInfors = inflater.inflate(
								R.layout.evaluate_infor_detaillist,
								(ViewGroup) findViewById(R.id.event_detaillist_layout));
						allDetails = (ListView) detailInfors
								.findViewById(R.id.detail_list_listview);
						allDetails
								.setAdapter(new ArrayAdapter<String>(
										EvaluateReportActivity.this,
										R.layout.evaluate_detaillist_item,
										descArr));

						final AlertDialog dialog = new AlertDialog.Builder(
								EvaluateReportActivity.this)
								.setTitle("请选择事件个数")
								.setView(detailInfors)
								.setNegativeButton("关闭", null).show();

						allDetails
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View v,
											int position, long id) {
										jimoeventnuber_text
												.setText(descArr[position]);
										String numberstr = descArr[position];
										int number = Integer
												.parseInt(numberstr);
										double _singermark = 0;
										// The per-event mark is the unit view's tag. With no tag
										// it stays 0, so any count gives a deduction of 0.
										if (unit_textview.getTag() != null) {
											_singermark = Double
													.parseDouble(unit_textview
															.getTag()
															.toString());
										}
										// Keeps at most two decimals and drops trailing zeros. For
										// example, 3 events at 0.5 show 1.5, and 3 at 0.333 give
										// 0.999, shown as 1.
										DecimalFormat df = new DecimalFormat(
												"#.##");

										jimodeduction_text.setText(df
												.format(number * _singermark));
										dialog.dismiss();
									}
								});
					} else {
						Toast.makeText(EvaluateReportActivity.this, "请先选择事件类型",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			areadesc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LayoutInflater inflater = getLayoutInflater();
					View areaView = inflater.inflate(
							R.layout.evaluate_area_desc,
							(ViewGroup) findViewById(R.id.event_area_description));
					TextView area_name = (TextView) areaView
							.findViewById(R.id.arer_name);
					TextView area_map = (TextView) areaView
							.findViewById(R.id.area_map);
					TextView gridPersonView = (TextView) areaView
							.findViewById(R.id.grid_person);
					TextView inspectors = (TextView) areaView
							.findViewById(R.id.inspectors);
					try {
						// All three keys are read before any view is set. If one key is missing,
						// only the JSONException is logged, the dialog opens blank and the address
						// stays unchanged. On success the area name is also copied into the
						// address field.
						if (areajson != null) {
							String areaname = areajson.getString("areaname");
							String areamap = areajson.getString("areamap");
							String inspector = areajson.getString("inspectors");
							area_name.setText(areaname);
							area_map.setText(areamap + "平方米");
							inspectors.setText(inspector);
							addressEditText.setText(areaname);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AlertDialog a = new AlertDialog.Builder(
							EvaluateReportActivity.this).setTitle("区域详情")
							.setView(areaView).setNegativeButton("取消", null)
							.create();
					// The dialog is created rather than shown, so its window gravity can be set
					// first and show places it at the bottom of the screen.
					a.getWindow().setGravity(Gravity.BOTTOM);
					a.show();
				}
			});

			locationbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Requests a new fix, then clears isLocation so that receiveLocationInfo
					// handles the next position it receives.
					locationExport.getLocation();
					isLocation = false;

				}
			});

			villagechoose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Avoids stacking dialogs by building a new one only when none exists or the
					// old one has closed. When no village is in range, getDialog shows a toast and
					// returns null, which leaves this field null.
					if (alertDialog == null) {
						alertDialog = getDialog();
					} else {
						if (!alertDialog.isShowing()) {
							alertDialog = getDialog();
						}
					}

				}
			});

		}

		// 创建上报按钮
		handInBtn = new Button(this, null);
		// The submit and cancel buttons are created in code, each half the screen width, and added
		// side by side to the button row.
		handInBtn.setWidth(screenWidth / 2);
		if (tasktype.equals("examine")) {
			handInBtn.setText(R.string.event_save_btn);
		} else {
			handInBtn.setText(R.string.event_handin);
		}
		handInBtn.setGravity(Gravity.CENTER);
		handInBtn.setBackgroundResource(R.drawable.event_common_btn);
		handInBtn.setTextColor(Color.BLACK);
		// 解析下LinearLayout的布局
		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.event_btn_layout);
		// 添加上报按钮
		btnLayout.addView(handInBtn);

		// 创建取消按钮
		Button cancleBtn = new Button(this, null);
		cancleBtn.setWidth(screenWidth / 2);
		cancleBtn.setText(R.string.event_cancle_btn);
		cancleBtn.setGravity(Gravity.CENTER);
		cancleBtn.setBackgroundResource(R.drawable.event_common_btn);
		cancleBtn.setTextColor(Color.BLACK);
		// 添加取消按钮
		btnLayout.addView(cancleBtn);
		// 添加取消按钮的点击监听器
		cancleBtn.setOnClickListener(new CancleListener());

		// 拍照按钮
		createPictureBtn = (Button) findViewById(R.id.event_create_picture);
		// 录音按钮
		createAudioBtn = (Button) findViewById(R.id.event_create_media);
		// 录像按钮
		createVideoBtn = (Button) findViewById(R.id.event_create_video);
		// 设置点击事件
		createPictureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the camera only if the image directory exists or can be created. The
				// returned Uri is kept, and saved across recreation, until the result arrives.
				if (FileManager.createDir(FileManager.getMobileImagePath())) {
					imageUri = new PhotoUtil().startCamera(
							EvaluateReportActivity.this,
							FileManager.getMobileImagePath());
				} else {
					Toast.makeText(
							EvaluateReportActivity.this,
							"当前功能不可用\nSD卡被拔出并且设备不支持内部存储1",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 设置点击事件
		createAudioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AudioUtil().startRecord(EvaluateReportActivity.this);
			}
		});
		// 设置点击事件
		createVideoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new VideoUtil().startVideo(EvaluateReportActivity.this);
			}
		});

		// 查看图片按钮
		takePictureBtn = (Button) findViewById(R.id.even_take_picture);
		// 查看语音按钮
		takeAudioBtn = (Button) findViewById(R.id.even_take_audio);
		// 查看录像按钮
		takeVideoBtn = (Button) findViewById(R.id.even_take_video);
		// 添加监听事件监听器
		takePictureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty path means no photo has been processed yet. The file shown is the
				// directory joined with the name.
				if (strImgPath.equals("")) {
					Toast.makeText(EvaluateReportActivity.this, "相片还没有创建",
							Toast.LENGTH_SHORT).show();
				} else {
					new ShowPictureUtil(strImgPath + fileName,
							EvaluateReportActivity.this).show();
				}
			}
		});
		// 添加监听事件监听器
		takeAudioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (strAudioPath.equals("")) {
					Toast.makeText(EvaluateReportActivity.this, "录音还没有创建",
							Toast.LENGTH_SHORT).show();
				} else {
					new ShowAudioUtil(EvaluateReportActivity.this, strAudioPath
							+ fileAudioName).show();
				}
			}
		});
		// 添加监听事件监听器
		takeVideoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (strVideoPath.equals("")) {
					Toast.makeText(EvaluateReportActivity.this, "录像还没有创建",
							Toast.LENGTH_SHORT).show();
				} else {
					new ShowVideoUtil(EvaluateReportActivity.this, strVideoPath
							+ fileVideoName).show();
				}
			}
		});

		// 修改前按钮都应该不可用
		takePictureBtn.setEnabled(false);
		takeAudioBtn.setEnabled(false);
		takeVideoBtn.setEnabled(false);

		// 给"上报按钮"添加点击事件监听器

		handInBtn.setOnClickListener(new EvaluateHandInListener(this,
				alertDialog, evaluatedeptView, editText, strImgPath, fileName,
				laititude, longitude, strAudioPath, fileAudioName, strVideoPath,
				fileVideoName, operId, addressEditText, examinecasereason,
				examinetaskid, jimoeventnuber_text, jimodeduction_text,
				tasktype, villageIdTv));

		// Examine mode uses a type picker that also fills the type id, the description, the unit,
		// the count and the deduction. Other modes use a code picker that fills only the
		// department view.
		if (tasktype.equals("examine")) {
			evaluatecodellayout.setOnClickListener(new EvaluateEventTypeListener(this,
					alertDialog, evaluatedeptView, evaluateTypeIdView,
					evaluateTypeDescView, unit_textview, jimoeventnuber_text,
					jimodeduction_text, ""));
		} else {
			evaluatecodellayout.setOnClickListener(new EvaluateEventcodeListener(this,
					alertDialog, evaluatedeptView));
		}
	}

	/**
	 * Shows a list built from villageRangeList and writes the chosen name to the village button
	 * and its id to villageIdTv. Returns the shown dialog, or shows a toast and returns null when
	 * the list is empty. The arrays are rebuilt on every call, so their indexes match the current
	 * list.
	 */
	public AlertDialog getDialog() {
		if (villageRangeList.size() >= 1) {
			villageNameStrs = new String[villageRangeList.size()];
			villageIdStrs = new String[villageRangeList.size()];
			for (int i = 0; i < villageRangeList.size(); i++) {
				villageNameStrs[i] = villageRangeList.get(i).getName();
				villageIdStrs[i] = String.valueOf(villageRangeList.get(i)
						.getId());
			}
			AlertDialog ad = new AlertDialog.Builder(
					EvaluateReportActivity.this).setTitle("选择村庄")
					.setItems(villageNameStrs, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// By the time an item can be tapped, the village button has stored
							// this dialog in alertDialog, so dismissing through the field closes
							// this dialog.
							alertDialog.dismiss();
							villagechoose.setText(villageNameStrs[which]);
							villageIdTv.setText(villageIdStrs[which]);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							villagechoose.setTag("");
						}
					}).show();
			return ad;
		}
		Toast.makeText(EvaluateReportActivity.this, "当前没有可选择的村庄",
				Toast.LENGTH_SHORT).show();
		return null;
	}

	/**
	 * 初始化地图相关操作
	 */
	private void initMap() {

		mMapView = (MapView) findViewById(R.id.eventreport_eventmap_mapview);
		mBaiduMap = mMapView.getMap();

		// Sets zoom level 16 before any marker is placed; later moves only pan the map.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);

		// Examine mode requests the case area and wires long presses for adding or removing grids,
		// and marker drags for re-locating.
		if (tasktype.equals("examine")) {
			areadesc.setVisibility(View.VISIBLE);
			mServerUrl = ServerConnectionUtil
					.getServerConnectionURL(EvaluateReportActivity.this);
			mActionUrl = mResourceBundle.getString("GetCaseAreaUrl");
			ProgressDialog progressDialog = mProgressUtil
					.getShowingProgressDialog(EvaluateReportActivity.this,
							false);
			JSONObject jo = new JSONObject();
			try {
				jo.put("taskid", examinetaskid);
				jo.put("operid", operId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs the request on its own thread with a handler that receives the progress dialog,
			// the map and both lists. This class adds nothing to personlist or villagelist itself,
			// so long presses and drags work with whatever the handlers put there.
			new HttpServiceThread(EvaluateReportActivity.this, mServerUrl
					+ mActionUrl, jo.toString(), new ExamineMapDisplayHandler(
					EvaluateReportActivity.this, progressDialog, mBaiduMap,
					personlist, villagelist)).start();

			mBaiduMap
					.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

						@Override
						public void onMapLongClick(LatLng _latlng) {
							if (_latlng != null) {

								// Shifts the pressed point by the stored offset and converts it
								// from GCJ-02 to WGS-84, the same frame the polygon tests below
								// use.
								LatLng ll = new LatLng(_latlng.latitude
										+ PositionManager
												.getLatitudeOffset(EvaluateReportActivity.this),
										_latlng.longitude
												+ PositionManager
														.getLongitudeOffset(EvaluateReportActivity.this));

								Position _target = new Position(ll.longitude,
										ll.latitude, 0);

								Position target = PositionConvertor
										.getInstance().gcj02ToWgs84(_target);

								LatLng point = new LatLng(
										target.getLatitude(), target
												.getLongitude());

								if ((personlist != null)
										&& (personlist.size() > 0)) {
									boolean havemap = false;
									// Every grid that contains the point is handled. With
									// overlapping grids the popup is re-added for each one and
									// ends up offering the last match.
									for (int i = 0; i < personlist.size(); i++) {
										List<LatLng> latlnglist = MapUntil
												.latlngString2List(personlist
														.get(i).getPointstring());

										boolean isInPolygon = MapUntil
												.pointInPolygon(point,
														latlnglist);

										if (isInPolygon) {
											havemap = true;
											View selectPopView = getSelectPopView(
													point, personlist.get(i));
											MapViewLayoutParams params = new MapViewLayoutParams.Builder()
													.layoutMode(
															MapViewLayoutParams.ELayoutMode.mapMode)
													.position(_latlng).build();
											// Removing the popup first keeps the single view from
											// being added to the map twice. Android rejects adding
											// a view that already has a parent.
											mMapView.removeView(selectPopView);
											mMapView.addView(selectPopView,
													params);
											Point p = mBaiduMap
													.getProjection()
													.toScreenLocation(_latlng);
											DisplayMetrics display = new DisplayMetrics();
											EvaluateReportActivity.this
													.getWindowManager()
													.getDefaultDisplay()
													.getMetrics(display);
											int disHeight = display.heightPixels;
											// Centres the map on a point a quarter of the screen
											// height above the press, so the pressed spot and its
											// popup move lower on screen.
											p.y = p.y - disHeight / 4;
											MapStatusUpdate u = MapStatusUpdateFactory
													.newLatLng(mBaiduMap
															.getProjection()
															.fromScreenLocation(
																	p));
											mBaiduMap.animateMapStatus(u);
										}
									}
									if (!havemap) {
										Toast.makeText(
												EvaluateReportActivity.this,
												"此处无考核对象网格！",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(EvaluateReportActivity.this,
											"此考核对象没有考核对象网格！",
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					});

			mBaiduMap
					.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

						@Override
						public void onMarkerDragStart(Marker arg0) {
						}

						@Override
						public void onMarkerDragEnd(Marker arg0) {

							// Reads mMarker, the marker last drawn by ReceiveLocationHandler and
							// the only draggable marker this class adds.
							LatLng _latLng = mMarker.getPosition();
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(_latLng);
							mBaiduMap.animateMapStatus(u);

							Position _targetAdd = new Position(
									_latLng.longitude, _latLng.latitude, 0);
							// Treats marker positions as BD-09 and converts them to WGS-84 before
							// the distance and polygon tests.
							Position targetAdd = PositionConvertor
									.getInstance().bd09ToWgs84(_targetAdd);

							LatLng point = new LatLng(
									targetAdd.getLatitude(), targetAdd
											.getLongitude());

							// Rebuilds the nearby village list for the new spot, the same way the
							// first handled fix does.
							villageRangeList.clear();

							for (int i = 0; i < villagelist.size(); i++) {
								ExamineObjectModel model = villagelist.get(i);
								List<LatLng> latlnglist = MapUntil
										.latlngString2List(villagelist.get(i)
												.getPointstring());
								for (int j = 0; j < latlnglist.size(); j++) {
									LatLng latVillage = latlnglist.get(j);
									double distance = DistanceUtil.getDistance(
											point, latVillage);
									if (distance <= range) {
										villageRangeList.add(model);
										break;
									}
								}
							}

							if (villageRangeList != null) {

								// Picks the first nearby village whose polygon contains the point.
								// If none contains it, the village button and id keep their
								// previous values.
								for (int i = 0; i < villageRangeList.size(); i++) {
									List<LatLng> latlnglist = MapUntil
											.latlngString2List(villageRangeList
													.get(i).getPointstring());
									boolean isInPolygon = MapUntil
											.pointInPolygon(point, latlnglist);
									if (isInPolygon) {
										villagechoose
												.setText(villageRangeList
														.get(i).getName());
										villageIdTv.setText(String
												.valueOf(villageRangeList
														.get(i).getId()));
										break;
									}
								}
							} else {
								for (int i = 0; i < villagelist.size(); i++) {
									List<LatLng> latlnglist = MapUntil
											.latlngString2List(villagelist
													.get(i).getPointstring());

									boolean isInPolygon = MapUntil
											.pointInPolygon(point, latlnglist);

									if (isInPolygon) {
										villagechoose.setText(villagelist
												.get(i).getName());
										villageIdTv.setText(String
												.valueOf(villagelist.get(i)
														.getId()));
										break;
									}
								}
							}

							if (_latLng != null) {

								Position _target = new Position(
										_latLng.longitude, _latLng.latitude, 0);

								Position target = PositionConvertor
										.getInstance().bd09ToWgs84(_target);
								laititude = target.getLatitude() + "";
								longitude = target.getLongitude() + "";

								String gridId = "";

								// The grid id sent is that of the first grid containing the point,
								// or empty when none contains it.
								for (int i = 0; i < personlist.size(); i++) {
									List<LatLng> latlnglist = MapUntil
											.latlngString2List(personlist.get(i)
													.getPointstring());

									boolean isInPolygon = MapUntil
											.pointInPolygon(point, latlnglist);
									if (isInPolygon) {
										gridId = String.valueOf(personlist
												.get(i).getId());
										break;
									}
								}

								// Requests the area description for the dragged spot.
								// AffairAreaDisplayHander is handed areajson and the address field
								// to fill.
								mActionUrl = mResourceBundle
										.getString("GetExaminemapUrl");
								ProgressDialog progressDialog = mProgressUtil
										.getShowingProgressDialog(
												EvaluateReportActivity.this,
												false);
								JSONObject jo = new JSONObject();
								try {
									jo.put("lat", laititude);
									jo.put("lng", longitude);
									jo.put("operid", operId);
									jo.put("gridid", gridId);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								new HttpServiceThread(
										EvaluateReportActivity.this, mServerUrl
												+ mActionUrl, jo.toString(),
										new AffairAreaDisplayHander(
												EvaluateReportActivity.this,
												progressDialog, areajson,
												addressEditText)).start();

								// Registers a new submit listener so it carries the coordinates
								// just computed from the dragged marker.
								handInBtn
										.setOnClickListener(new EvaluateHandInListener(
												EvaluateReportActivity.this,
												alertDialog, evaluatedeptView,
												editText, strImgPath, fileName,
												laititude, longitude,
												strAudioPath, fileAudioName,
												strVideoPath, fileVideoName,
												operId, addressEditText,
												examinecasereason,
												examinetaskid,
												jimoeventnuber_text,
												jimodeduction_text, tasktype,
												villageIdTv));

							}
						}

						@Override
						public void onMarkerDrag(Marker arg0) {

						}
					});
		}
	}

	/**
	 * 初始化定位相关操作
	 */
	private void initLocate() {
		// 地图Handler
		locationHandler = new ReceiveLocationHandler();
		// 定位操作器
		locationExport = new LocationExport(this);
		// 启动定位
		locationExport.getLocation();
	}

	/**
	 * Restores the camera Uri and the user id saved in onSaveInstanceState, so a photo result that
	 * arrives after the activity is recreated still has them.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		imageUri = savedInstanceState.getParcelable("imageUri");
		operId = savedInstanceState.getString("operId");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the Uri returned when the camera started and the user id, because the activity can
		// be recreated while another app is in front.
		outState.putParcelable("imageUri", imageUri);
		outState.putString("operId", operId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Home finishes the screen and the map item toggles the form over the map. The method
		// always reports the item as handled.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		} else if (item.getItemId() == R.id.evaluate_infor_map_row) {
			reSetMapSize(item);
		}
		return true;
	}

	/**
	 * 重新设置地图显示大小
	 * 
	 * @param item
	 */
	private void reSetMapSize(MenuItem item) {

		// 判断界面是否是显示状态
		if (userInterfaceLayout.getVisibility() != View.VISIBLE) {
			// When showing the form, it is made visible first so the slide-in animation can be
			// seen.
			userInterfaceLayout.setVisibility(View.VISIBLE);
			item.setIcon(R.drawable.event_infor_map_small);
			Animation an = AnimationUtils.loadAnimation(
					EvaluateReportActivity.this,
					R.anim.event_infor_in_from_up);
			userInterfaceLayout.startAnimation(an);
		} else {// 界面处于显示状态
			// When hiding the form, it is set to GONE only when the slide-out animation ends.
			// Setting it earlier would make it vanish before it moves.
			item.setIcon(R.drawable.event_infor_map_big);
			Animation an = AnimationUtils.loadAnimation(
					EvaluateReportActivity.this, R.anim.event_infor_out_to_up);
			userInterfaceLayout.startAnimation(an);
			an.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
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
		super.onActivityResult(requestCode, resultCode, data);
		// Photo branch: processes the fixed temporary file with the current orientation. A null or
		// empty result shows a toast and keeps any earlier photo.
		if (requestCode == IMAGE_CAPTURE) {
			if (resultCode == RESULT_OK) {
				// 多媒体管理
				MediaManageUtil mu = new MediaManageUtil();
				// 获取图片保存名称
				String photoName = "ns_temp.jpg";
				// 处理图片
				String imgFullName = mu
						.setImg(this,
								FileManager.getMobileImagePath() + photoName,
								orientation);
				// 判断图片是否处理成功
				if (imgFullName == null || imgFullName.equals("")) {
					Toast.makeText(EvaluateReportActivity.this, "拍照失败，请重新拍照。", 1)
							.show();
					return;
				}
				// 截取路径
				this.strImgPath = imgFullName.substring(0,
						imgFullName.lastIndexOf("/") + 1);
				// 截取文件名称
				this.fileName = imgFullName.substring(imgFullName
						.lastIndexOf("/") + 1);
				// Enables viewing and rebuilds the submit listener so it carries the new photo
				// path and name.
				if (!takePictureBtn.isEnabled()) {
					takePictureBtn.setEnabled(true);
				}
				handInBtn
						.setOnClickListener(new EvaluateHandInListener(this,
								alertDialog, evaluatedeptView, editText,
								strImgPath, fileName, laititude, longitude,
								strAudioPath, fileAudioName, strVideoPath,
								fileVideoName, operId, addressEditText,
								examinecasereason, examinetaskid,
								jimoeventnuber_text, jimodeduction_text,
								tasktype, villageIdTv));
			}
		} else if (requestCode == AUDIO_CAPTURE) {
			if (resultCode == RESULT_OK) {
				// Audio and video take their Uri from the returned intent, whereas the photo
				// branch reads a file at a fixed path.
				audioUri = data.getData();
				MediaManageUtil mu = new MediaManageUtil();
				String audioFullName = mu.setAudio(this, audioUri);
				// Splits at the last slash. For example, /sdcard/a/rec.amr gives the path
				// /sdcard/a/ and the name rec.amr.
				strAudioPath = audioFullName.substring(0,
						audioFullName.lastIndexOf("/") + 1);
				fileAudioName = audioFullName.substring(audioFullName
						.lastIndexOf("/") + 1);
				// Clearing data makes the audio branch skip the checks at the end of the method.
				data = null;
				if (!takeAudioBtn.isEnabled()) {
					takeAudioBtn.setEnabled(true);
				}
				handInBtn
						.setOnClickListener(new EvaluateHandInListener(this,
								alertDialog, evaluatedeptView, editText,
								strImgPath, fileName, laititude, longitude,
								strAudioPath, fileAudioName, strVideoPath,
								fileVideoName, operId, addressEditText,
								examinecasereason, examinetaskid,
								jimoeventnuber_text, jimodeduction_text,
								tasktype, villageIdTv));
			}
		} else if (requestCode == VIDEO_CAPTURE) {
			if (resultCode == RESULT_OK) {
				videoUri = data.getData();
				MediaManageUtil mu = new MediaManageUtil();
				String videoFullName = mu.setVideo(this, videoUri);
				strVideoPath = videoFullName.substring(0,
						videoFullName.lastIndexOf("/") + 1);
				fileVideoName = videoFullName.substring(videoFullName
						.lastIndexOf("/") + 1);
				// As in the audio branch, clearing data skips the closing checks; the viewer
				// button and the submit listener are then updated with the new video.
				data = null;
				if (!takeVideoBtn.isEnabled()) {
					takeVideoBtn.setEnabled(true);
				}
				handInBtn
						.setOnClickListener(new EvaluateHandInListener(this,
								alertDialog, evaluatedeptView, editText,
								strImgPath, fileName, laititude, longitude,
								strAudioPath, fileAudioName, strVideoPath,
								fileVideoName, operId, addressEditText,
								examinecasereason, examinetaskid,
								jimoeventnuber_text, jimodeduction_text,
								tasktype, villageIdTv));
			}
		}
		if (data != null) {
			if ("close".equals(data.getStringExtra("close"))) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras == null && !"1".equals(reTakePicture.getText().toString())) {
			}

			if ("cancel".equals(data.getStringExtra("cancel"))) {
				return;
			}
		}

	}

	/**
	 * 接收位置信息方法
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		// Only the first fix after a request is handled. isLocation then stays true until the
		// locate button clears it.
		if (position != null && !isLocation) {
			isLocation = true;
			Toast t = Toast.makeText(EvaluateReportActivity.this,
					"定位成功，请继续操作！", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			// Subtracting the stored offset from the fix gives the map position the marker
			// receives. Converting that position from BD-09 gives the WGS-84 values that are
			// stored and sent.
			LatLng latAdd1 = new LatLng(position.getLatitude()
					- PositionManager
							.getLatitudeOffset(EvaluateReportActivity.this),
					position.getLongitude()
							- PositionManager
									.getLongitudeOffset(EvaluateReportActivity.this));

			Position _targetAdd1 = new Position(latAdd1.longitude,
					latAdd1.latitude, 0);
			Position targetAdd1 = PositionConvertor.getInstance()
					.bd09ToWgs84(_targetAdd1);

			LatLng point = new LatLng(targetAdd1.getLatitude(), targetAdd1
					.getLongitude());

			laititude = point.latitude + "";
			longitude = point.longitude + "";

			if (tasktype.equals("examine")) {
				areadesc.setVisibility(View.VISIBLE);

				mActionUrl = mResourceBundle.getString("GetAreaDescUrl");
				ProgressDialog progressDialog = mProgressUtil
						.getShowingProgressDialog(EvaluateReportActivity.this,
								false);
				JSONObject jo = new JSONObject();
				try {
					jo.put("lat", laititude);
					jo.put("lng", longitude);
					jo.put("operid", operId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Auto-picking runs on the first handled fix and only while the village button
				// still shows the placeholder text compared here. isOnce is cleared even when a
				// village was already chosen.
				if (isOnce) {
					if ("选择村庄".equals(villagechoose.getText().toString())) {
						for (int i = 0; i < villagelist.size(); i++) {
							List<LatLng> latlnglist = MapUntil
									.latlngString2List(villagelist.get(i)
											.getPointstring());
							boolean isInPolygon = MapUntil.pointInPolygon(
									point, latlnglist);
							if (isInPolygon) {
								villagechoose.setText(villagelist.get(i)
										.getName());
								villageIdTv.setText(String.valueOf(villagelist
										.get(i).getId()));
								break;
							}
						}
						villageRangeList.clear();
						for (int i = 0; i < villagelist.size(); i++) {
							ExamineObjectModel model = villagelist.get(i);
							List<LatLng> latlnglist = MapUntil
									.latlngString2List(villagelist.get(i)
											.getPointstring());
							for (int j = 0; j < latlnglist.size(); j++) {
								LatLng latVillage = latlnglist.get(j);
								double distance = DistanceUtil.getDistance(
										point, latVillage);
								if (distance <= range) {

									villageRangeList.add(model);
									break;
								}
							}
						}
					}
					isOnce = false;
				}
				// Requests the area description for the position. In examine mode this happens on
				// every handled fix, not only the first.
				new HttpServiceThread(EvaluateReportActivity.this, mServerUrl
						+ mActionUrl, jo.toString(),
						new AffairAreaDisplayHander(EvaluateReportActivity.this,
								progressDialog, areajson, addressEditText)).start();
			}

			// Rebuilds the submit listener so it carries the coordinates from this fix.
			handInBtn.setOnClickListener(new EvaluateHandInListener(this,
					alertDialog, evaluatedeptView, editText, strImgPath,
					fileName, laititude, longitude, strAudioPath,
					fileAudioName, strVideoPath, fileVideoName, operId,
					addressEditText, examinecasereason, examinetaskid,
					jimoeventnuber_text, jimodeduction_text, tasktype,
					villageIdTv));

			// Posts the drawing to locationHandler, which initLocate creates during onCreate on
			// the UI thread, so the marker work runs on that thread.
			Message msg = new Message();
			msg.obj = position;
			locationHandler.sendMessage(msg);
		}
	}

	// 详细信息布局的点击监听器
	class EventDetailClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Each click toggles the editor. The helper icons are shown or hidden along with it,
			// except in the package checked here, where they are left as they are.
			if (clickCount == 0) {
				if (!PackageName.getInstance().isTargetPackage(
						EvaluateReportActivity.this,
						"com.bridavio.dcm.baoding")) {
					eventDetailListInforImageView.setVisibility(View.VISIBLE);
					eventDetailCleanImageView.setVisibility(View.VISIBLE);
				}
				editText.setVisibility(View.VISIBLE);
				clickCount = 1;
			} else {
				if (!PackageName.getInstance().isTargetPackage(
						EvaluateReportActivity.this,
						"com.bridavio.dcm.baoding")) {
					eventDetailListInforImageView.setVisibility(View.GONE);
					eventDetailCleanImageView.setVisibility(View.GONE);
				}
				editText.setVisibility(View.GONE);
				clickCount = 0;
			}
		}
	}

	class CancleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			EvaluateReportActivity.this.finish();
		}
	}

	// 详细信息布局图片的点击监听器
	private OnClickListener eventDetailListInforImageViewListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Preset brief texts come from the type description view, separated by semicolons. An
			// empty description only shows a toast.
			String desc = evaluateTypeDescView.getText().toString();

			if (desc.equals("")) {
				Toast.makeText(EvaluateReportActivity.this, "该类型没有预置简要信息",
						Toast.LENGTH_SHORT).show();
			} else {
				// For example, "a;b;c" gives three choices. Ticking c and then a, then confirming,
				// writes "c;a;" in tick order and replaces the editor's text.
				final String[] descArr = desc.split(";");
				final StringBuffer sb = new StringBuffer(100);
				final List<String> picked = new ArrayList<String>();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EvaluateReportActivity.this);
				builder.setTitle("事件简要信息");
				builder.setMultiChoiceItems(descArr, null,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (isChecked) {
									picked.add(descArr[which]);
								} else {
									picked.remove(descArr[which]);
								}
							}
						});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (String s : picked) {
							sb.append(s + ";");
						}
						editText.setText(sb.toString());
						// Puts the cursor after the inserted text so further typing appends to it.
						editText.setSelection(editText.getText().length());
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the editor as well as closing the dialog.
						editText.setText("");
					}
				});
				builder.show();
			}

		}
	};

	/**
	 * Shows one picture whose path is fixed when the listener is constructed.
	 */
	class CheckPicListener implements OnClickListener {
		private String picPath;

		public CheckPicListener(String picPath) {
			this.picPath = picPath;
		}

		@Override
		public void onClick(View v) {
			new ShowPictureUtil(picPath, EvaluateReportActivity.this).show();
		}
	}

	class EventAddressClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles the address editor, using isShown to decide whether it is currently on
			// screen.
			if (addressEditText.isShown()) {
				addressEditText.setVisibility(View.GONE);
			} else {
				addressEditText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws the draggable location marker for each position it receives and replaces the previous
	 * marker. It also records the position in LatLngOne and pans the map to it.
	 */
	@SuppressLint("HandlerLeak")
	private class ReceiveLocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Position position = (Position) msg.obj;
			if (!isfirst) {
				mMarker.remove();
			}

			// Applies the same offset subtraction as receiveLocationInfo, so the marker sits at
			// the point the stored coordinates came from.
			LatLng ll = new LatLng(position.getLatitude()
					- PositionManager
							.getLatitudeOffset(EvaluateReportActivity.this),
					position.getLongitude()
							- PositionManager
									.getLongitudeOffset(EvaluateReportActivity.this));
			LatLngOne = ll;
			OverlayOptions oo = new MarkerOptions().position(ll)
					.icon(bitmapDescriptor).zIndex(0).draggable(true);
			mMarker = (Marker) mBaiduMap.addOverlay(oo);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

			mBaiduMap.animateMapStatus(u);
			isfirst = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 在Activity销毁的时候要同时销毁地图View，防止内存泄漏
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Stops orientation updates, frees the shared marker icon and closes the location helper
		// before the activity is torn down.
		mOrientationListener.disable();
		bitmapDescriptor.recycle();
		locationExport.close();
		super.onDestroy();
	}

	/**
	 * 获取加入或移除考核对象网格的弹出View
	 */

	private View getSelectPopView(LatLng point, ExamineObjectModel object) {
		// One popup view is reused. Its title and select listener are set again for each object,
		// according to whether that grid is already checked.
		if (selectPopView == null) {
			selectPopView = View.inflate(
					this, R.layout.examine_object_select, null);
		}
		Button selectBtn = (Button) selectPopView
				.findViewById(R.id.examine_object_select_btn);
		Button cancleBtn = (Button) selectPopView
				.findViewById(R.id.examine_object_cancle_btn);
		TextView event_title = (TextView) selectPopView
				.findViewById(R.id.examine_object_title);
		boolean ischecked = object.isChecked();
		if (!ischecked) {
			event_title.setText("是否将[" + object.getName() + "]加入考核对象网格？");
			selectBtn.setOnClickListener(new SelectBtnListener(point, object,
					ischecked));
		} else {
			event_title.setText("是否将[" + object.getName() + "]移除考核对象网格？");
			selectBtn.setOnClickListener(new SelectBtnListener(point, object,
					ischecked));
		}

		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only takes the popup off the map; the object's checked flag is left as it
				// was.
				if (selectPopView != null) {
					mMapView.removeView(selectPopView);

				}
			}
		});

		return selectPopView;
	}

	/**
	 * Adds the grid to the task or removes it, depending on the checked state captured when the
	 * popup was built. It then flips the object's flag and closes the popup without waiting for
	 * the server reply.
	 */
	private class SelectBtnListener implements OnClickListener {

		private ExamineObjectModel object;
		private LatLng point;
		private boolean ischecked;

		public SelectBtnListener(LatLng point, ExamineObjectModel object,
				boolean ischecked) {
			this.object = object;
			this.point = point;
			this.ischecked = ischecked;

		}

		@Override
		public void onClick(View v) {
			if (!ischecked) {
				mServerUrl = ServerConnectionUtil
						.getServerConnectionURL(EvaluateReportActivity.this);
				mActionUrl = mResourceBundle.getString("AddCheckGridUrl");
				ProgressDialog progressDialog = mProgressUtil
						.getShowingProgressDialog(EvaluateReportActivity.this,
								false);
				JSONObject jo = new JSONObject();
				try {
					jo.put("taskid", examinetaskid);
					jo.put("gridid", object.getId());
					jo.put("operid", operId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				new HttpServiceThread(EvaluateReportActivity.this, mServerUrl
						+ mActionUrl, jo.toString(),
						new ExamineAddCheckGridHandler(
								EvaluateReportActivity.this, progressDialog))
						.start();

				// Marking the object checked makes the next popup for this grid offer removal
				// instead of adding.
				object.setChecked(true);
				mMapView.removeView(selectPopView);

			} else {

				mServerUrl = ServerConnectionUtil
						.getServerConnectionURL(EvaluateReportActivity.this);
				mActionUrl = mResourceBundle.getString("DelCheckGridUrl");
				ProgressDialog progressDialog = mProgressUtil
						.getShowingProgressDialog(EvaluateReportActivity.this,
								false);
				JSONObject jo = new JSONObject();
				try {
					jo.put("taskid", examinetaskid);
					jo.put("gridid", object.getId());
					jo.put("operid", operId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				new HttpServiceThread(EvaluateReportActivity.this, mServerUrl
						+ mActionUrl, jo.toString(),
						new ExamineDelCheckGridHandler(
								EvaluateReportActivity.this, progressDialog,
								mBaiduMap, personlist)).start();

				object.setChecked(false);
				mMapView.removeView(selectPopView);
			}
		}
	}

	/**
	 * Uses LatLngOne, the last marker position. It does nothing once a village has been chosen,
	 * or before the first fix (which then picks the village itself), and picks nothing while
	 * villagelist is empty. Like the first fix, it rebuilds villageRangeList from vertices within
	 * range metres.
	 */
	@Override
	public void setVillageName() {
		if (LatLngOne != null && "选择村庄".equals(villagechoose.getText().toString())) {
			// LatLngOne is a map position; it is converted from BD-09 to WGS-84 the same way
			// receiveLocationInfo converts its fix.
			Position target = PositionConvertor.getInstance().bd09ToWgs84(
					new Position(LatLngOne.longitude, LatLngOne.latitude, 0));
			LatLng point = new LatLng(target.getLatitude(),
					target.getLongitude());
			for (int i = 0; i < villagelist.size(); i++) {
				String pointString = villagelist.get(i).getPointstring();
				List<LatLng> latlnglist = MapUntil
						.latlngString2List(pointString);
				boolean isInPolygon = MapUntil.pointInPolygon(point,
						latlnglist);
				if (isInPolygon) {
					villagechoose.setText(villagelist.get(i).getName());
					villageIdTv.setText(String.valueOf(villagelist.get(i)
							.getId()));
					break;
				}
			}
			villageRangeList.clear();
			for (int i = 0; i < villagelist.size(); i++) {
				ExamineObjectModel model = villagelist.get(i);
				String pointString = villagelist.get(i).getPointstring();
				List<LatLng> latlnglist = MapUntil
						.latlngString2List(pointString);
				for (int j = 0; j < latlnglist.size(); j++) {
					LatLng latVillage = latlnglist.get(j);
					double distance = DistanceUtil.getDistance(point,
							latVillage);
					if (distance <= range) {
						villageRangeList.add(model);
						break;
					}
				}
			}
		}
	}
}
