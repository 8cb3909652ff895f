/*
 * Builds the event report screen: a form whose fields depend on the eventType intent extra and on
 * which target package the app runs as, a map showing the reported position, and buttons that
 * capture photos, audio and video. onCreate reads the login id, wires the variant listeners, then
 * creates either an ArcGIS map (baoding package) or a Baidu map and finally requests a location.
 * Fixes arrive in receiveLocationInfo, which converts and stores the coordinates as strings and
 * posts them to ReceiveLocationHandler; that handler draws the marker and, for affair and
 * chongqing, asks the server for area data. The hand-in listener receives media paths and
 * coordinates as constructor arguments, so each change to them replaces the listener on handInBtn.
 * Those changes come from a capture result, the first fix, a marker drag or a map tap.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.handler.CqingInitPrincipalHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.JimoMapDisplayHander;
import com.bridavio.mobile.affairstandardprocessor.listener.ActivitiEventTypeListener;
import com.bridavio.mobile.affairstandardprocessor.listener.CQingOrgPersionListener;
import com.bridavio.mobile.affairstandardprocessor.listener.SPEventTypeListener;
import com.bridavio.mobile.affairstandardprocessor.listener.SPHandInListener;
import com.bridavio.mobile.affairstandardprocessor.listener.event.baoding.BaodingEventcodeListener;
import com.bridavio.mobile.affairstandardprocessor.listener.event.baoding.BaodingEventnormalListener;
import com.bridavio.mobile.affairstandardprocessor.listener.event.baoding.BaodingEventobjecttypeListener;
import com.bridavio.mobile.affairstandardprocessor.listener.event.baoding.BaodingEventreportListener;
import com.bridavio.mobile.affairstandardprocessor.listener.event.baoding.BaodingHandInListener;
import com.bridavio.mobile.affairstandardprocessor.model.SPDepartmentModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPOrgNameModel;
import com.bridavio.mobile.affairstandardprocessor.util.SPEventTextChange;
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
import com.bridavio.mobile.util.common.MultiplePhotoUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowAudioUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;
import com.bridavio.mobile.util.common.ShowVideoUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报页面<br>
 */
public class SPEventReportActivity extends SherlockActivity implements  IPositionReceive {
	/**
	 * Null until the first successful photo; onActivityResult then points it at photoimagPathlist,
	 * so every hand-in listener built afterwards holds the growing list itself rather than a
	 * snapshot.
	 */
	private ArrayList<String> imagPathlist;	//多张照片的路径
	/**
	 * Parallel to imagPathlist by index and under the same rule: null until the first photo, then
	 * the same list object as photoNamelist.
	 */
	private ArrayList<String> fileNamelist;	//多张照片的名称
	// 横竖屏方向
	private int orientation;

	// 屏幕当前宽度
	private int screenWidth;

	/**
	 * Request codes compared in onActivityResult to tell which capture returned, so the three
	 * values must differ.
	 */
	private static final int IMAGE_CAPTURE = 0;
	private static final int AUDIO_CAPTURE = 1;
	private static final int VIDEO_CAPTURE = 2;

	// 多媒体按钮
	private LinearLayout createMultLayout;
	private Button createPhotoBtn;
	private Button createAudioBtn;
	private Button createVideoBtn;
	/**
	 * Opens the multi-choice picker of preset brief descriptions; hidden for the baoding package.
	 */
	private ImageView eventDetailListInforImageView;
	/**
	 * Clears the brief-information text; hidden for the baoding package.
	 */
	private ImageView eventDetailCleanImageView;

	/**
	 * Handed to every event-type and hand-in listener; being a Java argument, each listener gets
	 * the value the field holds at the moment it is constructed.
	 */
	public AlertDialog alertDialog; //声明一个弹出框

	// 事件类型选择及其相关控件变量
	private LinearLayout eventTypeLayout;

	// 当前选中事件类型控件
	private TextView eventTypeTxt;
	// 存储所选事件类型ID变量
	private TextView eventTypeIdTxt;
	/**
	 * Hidden view read by the brief-information picker, which splits its text on ";"; an empty
	 * text means the chosen type has no presets.
	 */
	private TextView eventTypeDescTxt;
	//保定
	private LinearLayout evaluatenormal;
	/**
	 * Looked up only for the baoding package and passed to BaodingEventcodeListener,
	 * BaodingEventnormalListener and every baoding hand-in listener.
	 */
	private TextView evaluatenormalView;
	//重庆
	// 责任人级联控件相关
	private LinearLayout cqingPrincipalLayout;
	// 当前选中事件责任人控件
	private TextView cqingPrincipalChooseText;
	// 存储所选事件责任人ID
	private TextView cqingPrincipalIdText;
	// 存储责任网格ID
	private TextView cqingGridIdText;
	private TextView cqingPrincipalNameText;
	// 回传多媒体情况
	private LinearLayout cqingBackmediaLayout;
	/**
	 * Like cqingPrincipalIdText and cqingGridIdText, this is looked up only when eventType is
	 * chongqing and is null otherwise, yet it is always passed to SPHandInListener.
	 */
	private CheckBox cqingBackMediaCheck;
	private String[] orgContents;
	/**
	 * 操作人部门集合
	 */
	private Map<String, List<SPOrgNameModel>> orgNameMap = new HashMap<String, List<SPOrgNameModel>>();
	//区域详情按钮
	private Button areadesc;
	/**
	 * Event-count row, shown only for affair and municipal; tapping it picks a count and
	 * recomputes the deduction.
	 */
	private LinearLayout jimoeventnumber_layout;
	private LinearLayout jimodeduction_layout;
	
	/**
	 * This and the following baoding views are looked up only for the baoding package and stay
	 * null otherwise.
	 */
	private LinearLayout eventobjecttype;
	private TextView eventobjecttypeview;
	private LinearLayout eventreport;
	private TextView eventreportview;
	/**
	 * Baoding urgent-report checkbox, passed to BaodingHandInListener.
	 */
	private CheckBox emergency_check;
	
	// 事件简要信息相关控件
	private LinearLayout eventDetailLayou;
	/**
	 * Brief information text; SPEventTextChange watches it, and both the preset picker and the
	 * clear icon overwrite it.
	 */
	private EditText eventDetailEditText;

	// 选中事件简要信息控件
	private ListView allDetails;
	
	/**
	 * Free-text address, passed to both kinds of hand-in listener.
	 */
	private EditText addressEditText;
	private LinearLayout addressLayout;
	private LinearLayout departmentLayout;
	/**
	 * Fetches the department list from the server; wired only for the zhangqiu package.
	 */
	private Button departmentBtn;	//处理部门按钮
	private Button hangleLocation;  //重新定位按钮
	/**
	 * Holds the chosen department name as its text and the department id as its tag; passed to
	 * SPHandInListener.
	 */
	private TextView departmentText;	//处理部门字段 

	/**
	 * Filled with the array_file_id value of the spinner selection; passed to SPHandInListener.
	 */
	private EditText scoreEditText;	//分值
	private Spinner scoreSpinner;	//分值选择框
	private RelativeLayout scorelayout;
	/**
	 * Labels shown in the score spinner, parallel by index to array_file_id.
	 */
	private String[] items;		//分值选项
	/**
	 * Event count for affair and municipal; starts at 1 and is the multiplier for the deduction.
	 */
	private TextView jimoeventnuber_text;
	/**
	 * Deduction text: the chosen count times the per-unit value held in unit_textview's tag.
	 */
	private TextView jimodeduction_text;

	// 简要信息展开状态标识
	private int clickCount = 0;

	// 位置
	private LocationExport locationExport; //定位插件

	// 照片文件所在文件夹路径
	private String strImgPath = "";
	// 照片文件名
	private String fileName = "";
	
	/**
	 * Scrollable form; the action-bar map item hides and shows it to give the map more room.
	 */
	private ScrollView userInterfaceLayout;
	/**
	 * Collects the file name of every successful photo in capture order, index-aligned with
	 * photoimagPathlist; nothing in this activity clears it.
	 */
	private ArrayList<String> photoNamelist = new ArrayList<String>();
	/**
	 * Folder of each photo, index-aligned with photoNamelist.
	 */
	private ArrayList<String> photoimagPathlist = new ArrayList<String>();
	private Button handInBtn;
	private Button checkPhotoBtn;
	private Button checkAudioBtn;
	private Button checkVideoBtn;
	/**
	 * Empty until a recording returns; the play-audio button tests this to decide whether anything
	 * exists.
	 */
	private String strAudioPath = "";
	private String fileAudioName = "";
	/**
	 * Empty until a video returns; the play-video button tests this the same way.
	 */
	private String strVideoPath = "";
	private String fileVideoName = "";
	private ResourceBundle mResourceBundle;
	
	/**
	 * Camera output URI from startCamera; saved in the instance state so the photo can still be
	 * found if the activity is recreated while the camera is open.
	 */
	private Uri imageUri;
	private Uri audioUri;
	private Uri videoUri;
	private ArcGISTiledMapServiceLayer arcgisMapTileLayer;
	private MapView arcgisMapView;
	/**
	 * Coordinates as decimal strings, empty until the first fix, a marker drag or a map tap sets
	 * them.
	 */
	private String laititude = "";
	private String longitude = "";
	private ReceiveLocationHandler locationHandler;

	// 处理部门展开状态标识
	private int clickCount2 = 0;
	/**
	 * Builds the progress dialog shown while departments load.
	 */
	private ProgressUtil progressUtil=new ProgressUtil();

	/**
	 * True until the affair branch places its first marker; afterwards the old marker is removed
	 * before each new one is added.
	 */
	private boolean isfirst=true;

	/**
	 * Login user id read from preferences in onCreate (null if absent), sent as operid and kept
	 * across recreation.
	 */
	private String mOperid;

	private BaiduMap mBaiduMap;

	private com.baidu.mapapi.map.MapView mMapView;

	/**
	 * The draggable Baidu position marker; onMarkerDragEnd reads its position.
	 */
	private Marker mMarker;

	/**
	 * Icon for the Baidu marker, created with the activity and recycled in onDestroy.
	 */
	BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.location_markview);

	/**
	 * ArcGIS graphics layer holding the single position graphic; it is cleared before each new one
	 * is drawn.
	 */
	private GraphicsLayer gLayerPos;

	private PictureMarkerSymbol locationSymbol;

	private View detailInfors;

	/**
	 * Unit label for affair and municipal; its tag holds the per-unit deduction value used when a
	 * count is picked.
	 */
	private TextView unit_textview;

	/**
	 * Created once and never replaced, so the same instance is handed to the map response handlers
	 * and read by the area detail dialogs under the keys areaname, areamap and inspectors.
	 */
	private JSONObject areajson=new JSONObject(); //显示区域信息；

	/**
	 * Overwritten in onCreate from the eventType intent extra; initUI calls equals on it, so the
	 * extra must be present.
	 */
	private String eventType="event";

	private ProgressUtil mProgressUtil=new ProgressUtil();

	/**
	 * Server base URL, reset before each area request and joined with mActionUrl.
	 */
	private String mServerUrl=null;

	private String mActionUrl=null;

	/**
	 * Keeps orientation current; enabled in initParams and disabled in onDestroy.
	 */
	private OrientationEventListener mOrientationListener;
	
	/**
	 * Activity创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sp_event_report);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("事件上报");
		// The login id comes from the private preferences file gchw under loginUserId and is null
		// when none is stored.
		SharedPreferences userArg = getSharedPreferences("gchw",Context.MODE_PRIVATE);
		 mOperid = userArg.getString("loginUserId", null);
		Intent intent = getIntent();
		eventType = intent.getStringExtra("eventType");
		
		// initParams runs first because initUI sizes the bottom buttons from screenWidth; location
		// is requested last, after handInBtn and the map exist, since location callbacks use both.
		initParams();
		// 初始化UI
		initUI();
		// 初始化地图（保定使用ArcGIS地图）
		if(PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")){
			// Only one map is created, ArcGIS for the baoding package and Baidu otherwise, which
			// is why the lifecycle methods null-check both map fields.
			initArcgisMap();
		}else{
			//百度地图
			initMap();
		}
		// 初始化位置服务组件
		initLocate();
	}

	/**
	 * 初始化相关参数<br>
	 */
	private void initParams() {
		// Tracks device tilt in degrees; -1 means the orientation cannot be determined, for
		// example when lying flat, and keeps the last value.
		mOrientationListener = new OrientationEventListener(this) {
	        @Override
	        public void onOrientationChanged(int orientation) {
	            if (orientation == -1) {
	                return;
	            }
	            // Rounds to the nearest multiple of 90: 100 gives (145/90)*90 = 90, 44 gives 0,
	            // and 350 gives 360 rather than 0. The value goes to MediaManageUtil.setImg with
	            // each photo.
	            SPEventReportActivity.this.orientation = ((orientation + 45) / 90 * 90);
	        }
	    };
	    mOrientationListener.enable();

		Display display = getWindowManager().getDefaultDisplay();
		// Width in pixels at creation; the hand-in and cancel buttons each take half of it.
		screenWidth = display.getWidth();
	}

	/**
	 * 初始化UI<br>
	 */
	private void initUI() {
		userInterfaceLayout=(ScrollView) findViewById(R.id.event_report_layout_first);
		createMultLayout = (LinearLayout) findViewById(R.id.event_report_create_mult_layout);
		createPhotoBtn = (Button) findViewById(R.id.event_report_create_photo_btn);
		createAudioBtn = (Button) findViewById(R.id.event_report_create_audio_btn);
		createVideoBtn = (Button) findViewById(R.id.event_report_create_video_btn);

		createPhotoBtn.setOnClickListener(createPhotoBtnListener);
		createAudioBtn.setOnClickListener(createAudioBtnListener);
		createVideoBtn.setOnClickListener(createVideoBtnListener);
		
		checkPhotoBtn = (Button) findViewById(R.id.event_report_check_photo_btn);
		checkAudioBtn = (Button) findViewById(R.id.event_report_check_audio_btn);
		checkVideoBtn = (Button) findViewById(R.id.event_report_check_video_btn);

		checkPhotoBtn.setOnClickListener(checkPhotoBtnListener);
		checkAudioBtn.setOnClickListener(checkAudioBtnListener);
		checkVideoBtn.setOnClickListener(checkVideoBtnListener);
		
		// The view and play buttons start disabled and are enabled in onActivityResult once a
		// matching capture returns.
		checkPhotoBtn.setEnabled(false);
		checkAudioBtn.setEnabled(false);
		checkVideoBtn.setEnabled(false);
		
		// 事件类型
		eventTypeLayout = (LinearLayout) findViewById(R.id.event_report_eventtype_layout);
		// 页面控件
		// 选中事件类型及事件类型提示语
		eventTypeTxt = (TextView) findViewById(R.id.event_report_eventtype_choosetype_textview);
		// 隐藏 存储所选事件类型ID
		eventTypeIdTxt = (TextView) findViewById(R.id.event_report_eventtype_typeid_textview);
		// 隐藏 显示所选事件类型描述
		eventTypeDescTxt = (TextView) findViewById(R.id.event_report_eventtype_typeDesc_textview);
		
		// 非保定版本隐藏地址标记
        if (!PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
        	TextView dressmarker=(TextView) findViewById(R.id.event_report_address_marker);
        	dressmarker.setVisibility(View.GONE);
        }
		// Affair and municipal forms add an event count, a deduction, an area detail button and a
		// relocate button.
		if(eventType.equals("affair")||eventType.equals("municipal")){
			jimoeventnuber_text=(TextView) findViewById(R.id.event_report_numberchose_textview);
			unit_textview=(TextView) findViewById(R.id.event_report_unit_textview);
			jimodeduction_layout=(LinearLayout) findViewById(R.id.event_report_deduction_layout);
			jimodeduction_layout.setVisibility(View.VISIBLE);
			jimodeduction_text=(TextView) findViewById(R.id.event_report_deductioncode_textview);
			View jimonumber=(View) findViewById(R.id.baoding_event_number_layout_dr);
			jimonumber.setVisibility(View.VISIBLE);
			View jimodeduction=(View) findViewById(R.id.baoding_event_deduction_layout_dr);
			// Count and deduction both start at 1 before any type is chosen.
			jimoeventnuber_text.setText("1");
			unit_textview.setText("平方米");
			jimodeduction.setVisibility(View.VISIBLE);
			jimodeduction_text.setText("1");
			jimoeventnumber_layout=(LinearLayout) findViewById(R.id.event_report_number_layout);
			areadesc=(Button) findViewById(R.id.arer_descriptiom);
			hangleLocation=(Button) findViewById(R.id.handle_location);
			jimoeventnumber_layout.setVisibility(View.VISIBLE);
			jimoeventnumber_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A count is offered only once eventTypeTxt is non-empty; otherwise a toast
					// asks for the type first.
					if(!eventTypeTxt.getText().toString().equals("")){
						final String[] descArr = getResources().getStringArray(R.array.array_eventnumber);
						LayoutInflater inflater = getLayoutInflater();
						// The list layout is inflated anew on each tap so every dialog gets a
						// fresh view.
						detailInfors = inflater.inflate(R.layout.sp_event_infor_detaillist, (ViewGroup) findViewById(R.id.event_detaillist_layout));
						allDetails = (ListView) detailInfors.findViewById(R.id.detail_list_listview);
						allDetails.setAdapter(new ArrayAdapter<String>(SPEventReportActivity.this, R.layout.sp_event_detaillist_item,descArr));
						final AlertDialog dialog = new AlertDialog.Builder(SPEventReportActivity.this).setTitle("请选择事件个数").setView(detailInfors).setNegativeButton("关闭", null).show();
						allDetails.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View v,
									int position, long id) {
								jimoeventnuber_text.setText(descArr[position]);
								String numberstr=descArr[position]; 
								// Entries of array_eventnumber must be integers or parseInt
								// throws. Example: picking 3 with a unit tag of 0.5 gives 1.5;
								// with no tag the per-unit value stays 0 and the deduction shows
								// 0.
								int number=Integer.parseInt(numberstr);
								double _singermark=0;
								double a=0;
								if(unit_textview.getTag()!=null){
									 _singermark=Double.parseDouble(unit_textview.getTag().toString());
								}
								a=number*_singermark;
								// The pattern #.## keeps at most two decimals and drops trailing
								// zeros, so 2.0 shows as 2 and 0.333 as 0.33.
								DecimalFormat   df   =   new   DecimalFormat( "#.##");  
								jimodeduction_text.setText(""+df.format((a)));	
								dialog.dismiss();
							}
						});
					}else{
						Toast.makeText(SPEventReportActivity.this, "请先选择事件类型", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Shows areajson's details in a bottom dialog; all three keys are read before any text
			// is set, so one missing key prints the JSONException and leaves every field unset.
			areadesc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					LayoutInflater inflater = getLayoutInflater();
					view = inflater.inflate(R.layout.event_area_desc, (ViewGroup) findViewById(R.id.event_area_description));
					TextView area_name=(TextView) view.findViewById(R.id.arer_name);
					TextView area_map=(TextView) view.findViewById(R.id.area_map);
					TextView view2=(TextView) view.findViewById(R.id.grid_person);
					TextView inspectors=(TextView) view.findViewById(R.id.inspectors);
					try {
						if(areajson!=null){
						String areaname=areajson.getString("areaname");
						String areamap=areajson.getString("areamap");
						String inspector=areajson.getString("inspectors");
						area_name.setText(areaname);
						area_map.setText(areamap+"平方米");
						inspectors.setText(inspector);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AlertDialog aDialog = new AlertDialog.Builder(SPEventReportActivity.this).setTitle("区域详情").setView(view).setNegativeButton("取消", null).create();
					aDialog.getWindow().setGravity(Gravity.BOTTOM);
					aDialog.show();
				}
			});
			hangleLocation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Requests a fresh fix and clears isReceiveLocationFlag so receiveLocationInfo
					// processes the next position instead of ignoring it.
					locationExport.getLocation();
					isReceiveLocationFlag=false;
				}
			});
		}
		// Chongqing adds a principal chooser, a media-return checkbox and the same area detail
		// button.
		if(eventType.equals("chongqing")){
		//重庆责任人级联
		cqingPrincipalLayout=(LinearLayout)findViewById(R.id.event_report_cqing_principal_layout);
		cqingPrincipalChooseText=(TextView)findViewById(R.id.event_report_cqing_principalchoose_textview);
		cqingPrincipalIdText=(TextView)findViewById(R.id.event_report_cqing_principalid_textview);
		cqingGridIdText=(TextView)findViewById(R.id.event_report_cqing_gridid_textview);
		cqingPrincipalNameText=(TextView)findViewById(R.id.event_report_cqing_principalname_textview);
		View cqingPrincipalView=(View)findViewById(R.id.event_report_cqing_principal_view);
		
		cqingBackmediaLayout=(LinearLayout)findViewById(R.id.event_report_cqing_backmedia_layout);
		cqingBackMediaCheck=(CheckBox)findViewById(R.id.event_report_cqing_backmedia_check);
		View cqingBackmediaView=(View)findViewById(R.id.event_report_cqing_backmedia_view);

		cqingPrincipalLayout.setVisibility(View.VISIBLE);
		cqingPrincipalView.setVisibility(View.VISIBLE);
		cqingBackmediaLayout.setVisibility(View.VISIBLE);
		cqingBackmediaView.setVisibility(View.VISIBLE);
		areadesc=(Button) findViewById(R.id.arer_descriptiom);
		areadesc.setVisibility(View.VISIBLE);
		areadesc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.event_area_desc, (ViewGroup) findViewById(R.id.event_area_description));
				TextView area_name=(TextView) view.findViewById(R.id.arer_name);
				TextView area_map=(TextView) view.findViewById(R.id.area_map);
				TextView view2=(TextView) view.findViewById(R.id.grid_person);
				TextView inspectors=(TextView) view.findViewById(R.id.inspectors);
				
				try {
					if(areajson!=null){
					String areaname=areajson.getString("areaname");
					String areamap=areajson.getString("areamap");
					String inspector=areajson.getString("inspectors");
					area_name.setText(areaname);
					area_map.setText(areamap+"平方米");
					inspectors.setText(inspector);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AlertDialog aDialog = new AlertDialog.Builder(SPEventReportActivity.this).setTitle("区域详情").setView(view).setNegativeButton("取消", null).create();
				aDialog.getWindow().setGravity(Gravity.BOTTOM);
				aDialog.show();
			}
		});

		// The chooser gets the principal text and id views; the same id view is also passed to
		// SPHandInListener.
		cqingPrincipalLayout.setOnClickListener(new CQingOrgPersionListener(SPEventReportActivity.this,
				alertDialog, cqingPrincipalChooseText,
				cqingPrincipalIdText, orgContents, orgNameMap,eventType));
		}
		// 根据事件类型加载相应的事件分类
	        
		if (PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")) {
			// The baoding package takes precedence over eventType here; otherwise affair,
			// municipal and chongqing use ActivitiEventTypeListener and any other type uses
			// SPEventTypeListener.
			evaluatenormalView=(TextView) findViewById(R.id.baoding_event_normal_view);
			eventTypeLayout.setOnClickListener(new BaodingEventcodeListener(
					SPEventReportActivity.this, alertDialog, eventTypeTxt,evaluatenormalView));
		}else if(eventType.equals("affair")||eventType.equals("municipal")||eventType.equals("chongqing")){
			// Only this listener gets the unit, count and deduction views, and these are null when
			// eventType is chongqing.
			eventTypeLayout.setOnClickListener(new ActivitiEventTypeListener(SPEventReportActivity.this,
					alertDialog, eventTypeTxt, eventTypeIdTxt, eventTypeDescTxt,unit_textview,jimoeventnuber_text,jimodeduction_text,"",eventType));
		} else {
			eventTypeLayout.setOnClickListener(new SPEventTypeListener(SPEventReportActivity.this,
					alertDialog, eventTypeTxt, eventTypeIdTxt, eventTypeDescTxt,""));
		}
		// 事件简要信息控件
		eventDetailLayou = (LinearLayout) findViewById(R.id.event_report_detailinformation_layout);
		// Toggles the brief-information editor; see EventDetailClick.
		eventDetailLayou.setOnClickListener(new EventDetailClick());
		eventDetailEditText = (EditText) findViewById(R.id.event_report_detailinformation_edit_edittext);
		// screenWidth * 0 is 0, so the editor gets no minimum width of its own.
		eventDetailEditText.setMinWidth(screenWidth * 0);
		eventDetailEditText.addTextChangedListener(new   SPEventTextChange(  
				SPEventReportActivity.this, eventDetailEditText));
		
		eventDetailListInforImageView = (ImageView) findViewById(R.id.event_report_detailinformation_listinfor_imageview);
		eventDetailListInforImageView.setOnClickListener(eventDetailListInforImageViewListener);
		
		eventDetailCleanImageView = (ImageView) findViewById(R.id.event_report_detailinformation_cleaninfor_imageview);
		eventDetailCleanImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				eventDetailEditText.setText("");
			}
		});
		// 保定版本隐藏简要信息选择及清除按钮
		if (PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")) {
			// Baoding has no preset picker or clear icon, and EventDetailClick never shows them
			// for it.
			eventDetailListInforImageView.setVisibility(View.GONE);
			eventDetailCleanImageView.setVisibility(View.GONE);
		}
	    TextView eventDetailMarker=(TextView) findViewById(R.id.event_report_detailinformation_listtext_marker);
	    if (!PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")) {
	    	eventDetailMarker.setVisibility(View.GONE);
	    }

		addressLayout = (LinearLayout) findViewById(R.id.event_report_address_layout);
		addressEditText=(EditText)findViewById(R.id.event_report_address_edittext);
		// Tapping the address row toggles the address editor.
		addressLayout.setOnClickListener(new EventAddressClick());
		addressEditText.addTextChangedListener(new   SPEventTextChange(  
				SPEventReportActivity.this, addressEditText));
		departmentLayout = (LinearLayout) findViewById(R.id.event_report_department__layout);
		departmentBtn=(Button) findViewById(R.id.button);
		departmentText=(TextView) findViewById(R.id.text);
		scorelayout=(RelativeLayout) findViewById(R.id.score_layout);
		scoreEditText=(EditText)findViewById(R.id.score_edit_text);
		scoreSpinner=(Spinner) findViewById(R.id.score_spinner);

		// Only the zhangqiu package shows the department and score section.
		if(PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.zhangqiu")){
			//设置处理部门
			departmentLayout.setVisibility(View.VISIBLE);
			departmentLayout.setOnClickListener(new EventDepartmentClick());
			departmentBtn.setOnClickListener(new OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					//departmentBtn:按钮，departmentText处理部门显示框
					String serverURL = ServerConnectionUtil.getServerConnectionURL(SPEventReportActivity.this);
					// The department path comes from key getDepartmentUrl in the event_servlet_url
					// bundle and is appended to the server base URL; no body is sent.
					ResourceBundle bundle = ResourceBundle.getBundle("event_servlet_url");
					String actionUrl = bundle.getString("getDepartmentUrl");
					ProgressDialog pd = progressUtil.getShowingProgressDialog(SPEventReportActivity.this, true);
					// The reply goes to DepartmentHandler, which dismisses pd when it handles the
					// reply.
					new HttpServiceThread(SPEventReportActivity.this, serverURL + actionUrl, null, new DepartmentHandler(SPEventReportActivity.this, pd, departmentText)).start();
				}
			});
			//事件分值设定，及spinner加载
			chooseScore();
		}
		// The hand-in and cancel buttons are built in code, each half the screen wide, and
		// appended to event_btn_layout in that order.
		handInBtn = new Button(this, null);
		handInBtn.setWidth(screenWidth / 2);
		handInBtn.setText(R.string.event_handin);
		handInBtn.setGravity(Gravity.CENTER);
		handInBtn.setBackgroundResource(R.drawable.event_common_btn);
		handInBtn.setTextColor(Color.BLACK);

		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.event_btn_layout);
		btnLayout.addView(handInBtn);

		Button cancelBtn = new Button(this, null);
		cancelBtn.setWidth(screenWidth / 2);
		cancelBtn.setText(R.string.event_cancle_btn);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setBackgroundResource(R.drawable.event_common_btn);
		cancelBtn.setTextColor(Color.BLACK);
		btnLayout.addView(cancelBtn);
		cancelBtn.setOnClickListener(new CancleListener());
		
		if (PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")) {
			evaluatenormal=(LinearLayout) findViewById(R.id.baoding_event_normal_layout);
			eventobjecttype=(LinearLayout) findViewById(R.id.baoding_event_objecttype_layout);
			eventobjecttypeview=(TextView) findViewById(R.id.baoding_event_objecttype);
			eventreport=(LinearLayout) findViewById(R.id.baoding_event_report_layout);
			eventreportview=(TextView) findViewById(R.id.baoding_event_report_view);
			evaluatenormal.setVisibility(View.VISIBLE);
			eventobjecttype.setVisibility(View.VISIBLE);
			eventreport.setVisibility(View.VISIBLE);
			LinearLayout emergency_layout=(LinearLayout) findViewById(R.id.baoding_ergency_report_layout);
			emergency_check=(CheckBox) findViewById(R.id.baoding_ergency_report_view);
			View emergency_view=(View) findViewById(R.id.baoding_ergency_report_layout_dr);
			emergency_view.setVisibility(View.VISIBLE);
			emergency_layout.setVisibility(View.VISIBLE);
			// Hand-in listeners take media paths and coordinates as constructor arguments, so this
			// first one holds the empty initial values; later captures, fixes, drags and taps
			// install a new listener with the current ones.
			handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt,evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
					laititude, longitude,strAudioPath,fileAudioName,strVideoPath,fileVideoName,mOperid,addressEditText,emergency_check));
			evaluatenormal.setOnClickListener(new BaodingEventnormalListener(SPEventReportActivity.this, eventTypeTxt, evaluatenormalView));
			eventobjecttype.setOnClickListener(new BaodingEventobjecttypeListener(SPEventReportActivity.this, alertDialog, eventobjecttypeview));
			eventreport.setOnClickListener(new BaodingEventreportListener(SPEventReportActivity.this, alertDialog, eventreportview));
			View evaluatenormalDr=(View) findViewById(R.id.baoding_event_normal_layout_dr);
			evaluatenormalDr.setVisibility(View.VISIBLE);
			View eventobjecttypeDr=(View) findViewById(R.id.baoding_event_objecttype_layout_dr);
			eventobjecttypeDr.setVisibility(View.VISIBLE);
			View eventreportDr=(View) findViewById(R.id.baoding_event_report_layout_dr);
			eventreportDr.setVisibility(View.VISIBLE);
		}else{
			// imagPathlist and fileNamelist are still null at this point, and the chongqing views
			// are null unless eventType is chongqing.
			handInBtn.setOnClickListener(new SPHandInListener(
					SPEventReportActivity.this, alertDialog, eventTypeIdTxt,
					eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist,
					laititude,longitude,strAudioPath,fileAudioName,strVideoPath,fileVideoName,mOperid,addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
		}
	}


	/**
	 * Shows the Baidu map at zoom 14 and listens for drags of the position marker; the marker
	 * itself is added later by ReceiveLocationHandler.
	 */
	private void initMap(){
		mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.eventreport_eventmap_mapview);
		mMapView.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();

		//地图的缩放
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {

			public void onMarkerDrag(Marker arg0) {
				System.out.println();

			}

			public void onMarkerDragEnd(Marker arg0) {
				// Reads the dropped position from mMarker and recentres the map on it.
				LatLng _latLng = mMarker.getPosition();

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(_latLng);
				mBaiduMap.animateMapStatus(u);

				// Converts the Baidu BD-09 position to WGS-84 before it is stored or sent.
				if (_latLng != null) {
					Position _target = new Position(_latLng.longitude,_latLng.latitude, 0);
					Position target = PositionConvertor.getInstance().bd09ToWgs84(_target);
					// The rizhao package shifts the result by fixed amounts (latitude -0.00013,
					// longitude +0.0001) and sends no request; affair and chongqing instead ask
					// the server for area data at the new point.
					if (PackageName.getInstance().isTargetPackage(SPEventReportActivity.this, "com.bridavio.dcm.rizhao")) {
						target.setLatitude(target.getLatitude() + -0.00013);
						target.setLongitude(target.getLongitude() + 0.0001);
					}
					else if (eventType.equals("affair")) {

						mServerUrl=ServerConnectionUtil.getServerConnectionURL(SPEventReportActivity.this);

						mResourceBundle =ResourceBundle.getBundle("activiti_servlet_url");

						mActionUrl = mResourceBundle.getString("GetJimomapUrl");
						ProgressDialog progressDialog=mProgressUtil.getShowingProgressDialog(SPEventReportActivity.this,true);

						// Body of the area request: lat and lng in WGS-84 plus operid. A put
						// failure is only printed, so the request still goes out with whatever
						// keys were set.
						JSONObject jo=new JSONObject();
						try {
							jo.put("lat", target.getLatitude());
							jo.put("lng", target.getLongitude());
							jo.put("operid", mOperid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// JimoMapDisplayHander gets the map and areajson to show the returned
						// area.
						new HttpServiceThread(SPEventReportActivity.this,mServerUrl+mActionUrl,jo.toString(),new JimoMapDisplayHander(SPEventReportActivity.this,progressDialog,mBaiduMap,areajson)).start();
					}else if (eventType.equals("chongqing")) {
						mServerUrl=ServerConnectionUtil.getServerConnectionURL(SPEventReportActivity.this);
						
						mResourceBundle =ResourceBundle.getBundle("activiti_servlet_url");
						
						mActionUrl = mResourceBundle.getString("AffairAreaCqUrl");
						ProgressDialog progressDialog=mProgressUtil.getShowingProgressDialog(SPEventReportActivity.this,true);
						
						JSONObject jo=new JSONObject();
						try {
							jo.put("lat", target.getLatitude());
							jo.put("lng", target.getLongitude());
							jo.put("operid", mOperid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The chongqing reply goes to CqingInitPrincipalHandler, which also gets
						// the principal and grid views.
						new HttpServiceThread(SPEventReportActivity.this,mServerUrl+mActionUrl,jo.toString(),new CqingInitPrincipalHandler(SPEventReportActivity.this,progressDialog,cqingPrincipalChooseText,cqingPrincipalIdText,cqingGridIdText,mBaiduMap,areajson)).start();					
					}
					
					// Example: a drop converting to 36.1 and 120.4 stores "36.1" and "120.4", and
					// the hand-in listener is rebuilt so it sends the new point.
					laititude = target.getLatitude() + "";
					longitude = target.getLongitude() + "";
					// Always SPHandInListener, since the Baidu map and its marker exist only
					// outside the baoding package.
					handInBtn.setOnClickListener(new SPHandInListener(
							SPEventReportActivity.this, alertDialog, eventTypeIdTxt,
							eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist,
							laititude,longitude,strAudioPath,fileAudioName,strVideoPath,fileVideoName,mOperid,addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
				}
			}

			public void onMarkerDragStart(Marker arg0) {
				System.out.println();
			}

		});

	} 
	
	/**
	 * arcgis地图初始化
	 */
	private void initArcgisMap(){
		// ArcGIS map for the baoding package: a tiled base layer, then a graphics layer for the
		// position symbol, added second so it draws on top.
		arcgisMapView = (MapView) findViewById(R.id.eventreport_eventmap_mapview_arcgis);
		arcgisMapView.setVisibility(View.VISIBLE);
		//0.ArcGIS初始化
		arcgisMapTileLayer = new ArcGISTiledMapServiceLayer("http://203.0.113.10:6080/arcgis/rest/services/Data2/MapServer");
		arcgisMapView.addLayer(arcgisMapTileLayer);
		gLayerPos = new GraphicsLayer();
		arcgisMapView.addLayer(gLayerPos);
		//当前位置标记
		locationSymbol = new PictureMarkerSymbol(this.getResources().getDrawable(R.drawable.location));
		//设置地图缩放级别,初始0.0
		arcgisMapView.setResolution(0.0);
	}

	/**
	 * 初始化定位服务，定位结果经回调交由ReceiveLocationHandler显示
	 */
	private void initLocate(){
		//定位结果处理Handler
		locationHandler = new ReceiveLocationHandler();
		//定位请求服务类
		locationExport = new LocationExport(this);
		// The first fix is handled in receiveLocationInfo, so locationHandler is created before
		// this call.
		locationExport.getLocation();
	}

	/**
	 * ActionBar菜单点击事件，处理地图显示大小<br>
	 * 
	 * @param item
	 */
	private void reSetMapSize(MenuItem item){
		//显示
		if(userInterfaceLayout.getVisibility() != View.VISIBLE){
			// When showing, the form is made visible first so the slide-in animation can be seen.
			userInterfaceLayout.setVisibility(View.VISIBLE);
			item.setIcon(R.drawable.event_infor_map_small);

			Animation an = AnimationUtils.loadAnimation(this, R.anim.event_infor_in_from_up);
			userInterfaceLayout.startAnimation(an);
		}else{	//隐藏
			// When hiding, the form stays visible while it slides out and becomes GONE only in
			// onAnimationEnd.
			item.setIcon(R.drawable.event_infor_map_big);

			Animation an = AnimationUtils.loadAnimation(this, R.anim.event_infor_out_to_up);
			userInterfaceLayout.startAnimation(an);
			an.setAnimationListener(new AnimationListener(){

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
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflates the menu holding the map-size item handled by onOptionsItemSelected.
		super.onCreateOptionsMenu(menu1);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.event_infor_actionbar_menu, menu1);
		return true;
	}

	/**
	 * Item选择回调
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);                 
		// Home, the up arrow enabled in onCreate, closes the form; the map item toggles the form.
		// Every item returns true.
		if (item.getItemId() == android.R.id.home)
			finish();
		else if(item.getItemId() == R.id.event_infor_map_row){
			reSetMapSize(item);
		}
		return true;
	}

	/**
	 * 横竖屏切换，Activity生命周期会再执行一遍，故需要保存或还原数据。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the camera URI and login id so a photo result delivered after recreation can
		// still be read.
		imageUri = savedInstanceState.getParcelable("imageUri");
		mOperid=savedInstanceState.getString("mOperid");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 横竖屏切换，Activity生命周期会再执行一遍，故需要保存或还原数据。
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only imageUri and mOperid survive recreation; captured paths, coordinates and photo
		// lists start empty again in the new instance.
		outState.putParcelable("imageUri", imageUri);
		outState.putString("mOperid", mOperid);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both single-photo fields are cleared when a photo is returned. Afterwards they describe
		// only the photo delivered by this return, if any. Audio, video and cancelled returns keep
		// them. The accumulated photo lists are not cleared.
		if(requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK){
			strImgPath = "";
			fileName = "";
		}
		if(requestCode == IMAGE_CAPTURE){		//拍照返回，保存照片文件信息
			if (resultCode == RESULT_OK) {
				// The photo path is imageUri's path; setImg gets the rounded orientation and
				// returns the full saved name, with null or empty treated as failure.
				String filepath = imageUri.getPath();
				String imgFullName = new MediaManageUtil().setImg(this,filepath, orientation);
				if (imgFullName != null && !imgFullName.equals("")) {
					// Splits at the last "/": "/sd/img/a.jpg" gives folder "/sd/img/" and name
					// "a.jpg"; a name without "/" gives an empty folder and the whole string as
					// name.
					strImgPath = imgFullName.substring(0, imgFullName.lastIndexOf("/") + 1);
					fileName = imgFullName.substring(imgFullName.lastIndexOf("/") + 1);
					// 将文件路径记录保存
					photoimagPathlist.add(strImgPath);
					// 将文件名称记录保存
					photoNamelist.add(fileName);
					//分配到事件List
					imagPathlist = photoimagPathlist;
					fileNamelist = photoNamelist;
					if(!checkPhotoBtn.isEnabled()){
						checkPhotoBtn.setEnabled(true);
					}
					if(PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")){
						// The baoding listener takes only the latest single photo, not the lists.
						handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt, evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
								laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText,emergency_check));
					}else{
						handInBtn.setOnClickListener(new SPHandInListener(SPEventReportActivity.this, alertDialog, eventTypeIdTxt, eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist, laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
					}
				} else {
					Toast.makeText(this, "拍照失败，请重新拍照。", Toast.LENGTH_LONG).show();
				}
			}
		}else if (requestCode == AUDIO_CAPTURE){	//录音返回，保存录音信息
			// Audio is handled only when the recorder returned data; its URI goes to setAudio and
			// the result is split into folder and name as for photos.
			if(resultCode == RESULT_OK && data != null && !"".equals(data)) {  
				audioUri = data.getData();
				String audioFullName = new MediaManageUtil().setAudio(this, audioUri);
				strAudioPath = audioFullName.substring(0, audioFullName.lastIndexOf("/") + 1);
				fileAudioName = audioFullName.substring(audioFullName.lastIndexOf("/") + 1);
				if(!checkAudioBtn.isEnabled()){
					checkAudioBtn.setEnabled(true);
				}
				if(PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")){
					handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt, evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
							laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText, emergency_check));
				}else{
					handInBtn.setOnClickListener(new SPHandInListener(SPEventReportActivity.this, alertDialog, eventTypeIdTxt, eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist, laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
				}
			}
		}else if (requestCode == VIDEO_CAPTURE
				&& resultCode == RESULT_OK) {		//录像返回，保存录像文件信息
			// The video URI comes from the returned intent, and the saved name is split into
			// folder and name as for photos.
			videoUri = data.getData();
			String videoFullName = new MediaManageUtil().setVideo(this, videoUri);
			strVideoPath = videoFullName.substring(0, videoFullName.lastIndexOf("/") + 1);
			fileVideoName = videoFullName.substring(videoFullName.lastIndexOf("/") + 1);
			if(!checkVideoBtn.isEnabled()){
				checkVideoBtn.setEnabled(true);
			}
			if(PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")){
				handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt, evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
						laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText,emergency_check));
			}else{
				handInBtn.setOnClickListener(new SPHandInListener(SPEventReportActivity.this, alertDialog, eventTypeIdTxt, eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist, laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
			}
		}
	}

	// 拍照按钮点击事件
	private View.OnClickListener createPhotoBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The camera starts only if the image folder exists or can be created; imageUri is
			// kept for onActivityResult.
			if(FileManager.createDir(FileManager.getMobileImagePath())){
				imageUri = new MultiplePhotoUtil().startCamera(SPEventReportActivity.this, FileManager.getMobileImagePath());
			}else{
				Toast.makeText(SPEventReportActivity.this, 
						"当前功能不可用\nSD卡被拔出并且设备不支持内部存储", Toast.LENGTH_SHORT).show();
			}

		}
	};

	// 录音按钮点击事件
	private View.OnClickListener createAudioBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			new AudioUtil().startRecord(SPEventReportActivity.this);
		}
	};

	// 录像按钮点击事件
	private View.OnClickListener createVideoBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			new VideoUtil().startVideo(SPEventReportActivity.this);
		}
	};

	// 查看相片按钮点击事件
	private View.OnClickListener checkPhotoBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows only the latest photo; earlier ones remain in the lists.
			if(strImgPath.equals("")){
				Toast.makeText(SPEventReportActivity.this, "相片还没有创建", Toast.LENGTH_SHORT).show();
			}else{
				ShowPictureUtil spu = new ShowPictureUtil(strImgPath+fileName,SPEventReportActivity.this);
				spu.show();
			}
		}
	};

	// 播放录音按钮点击事件
	private View.OnClickListener checkAudioBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(strAudioPath.equals("")){
				Toast.makeText(SPEventReportActivity.this, "录音还没有创建", Toast.LENGTH_SHORT).show();
			}else{
				new ShowAudioUtil(SPEventReportActivity.this, strAudioPath+fileAudioName).show();
			}
		}
	};

	// 播放录像按钮点击事件
	private View.OnClickListener checkVideoBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(strVideoPath.equals("")){
				Toast.makeText(SPEventReportActivity.this, "录像还没有创建", Toast.LENGTH_SHORT).show();
			}else{
				new ShowVideoUtil(SPEventReportActivity.this, strVideoPath+fileVideoName).show();
			}
		}
	};

	/**
	 * 事件简要信息点击选择按钮监听事件
	 */
	private OnClickListener eventDetailListInforImageViewListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String desc = eventTypeDescTxt.getText().toString();
			if(desc.equals("")){
				Toast.makeText(SPEventReportActivity.this, "该类型没有预置简要信息", Toast.LENGTH_SHORT).show();
			}else{
				// Example: "a;b;c" lists three choices; ticking c then a and confirming writes
				// "c;a;".
				final String[] descArr = desc.split(";");
				// A new buffer and tick list are made on each opening, so confirming never repeats
				// an earlier selection.
				final StringBuffer sb = new StringBuffer(100);
				final List<String> ticked = new ArrayList<String>();
				AlertDialog.Builder builder = new AlertDialog.Builder(SPEventReportActivity.this);
				builder.setTitle("事件简要信息");
				builder.setMultiChoiceItems(descArr, null, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Ticking adds the item and unticking removes it again. On confirm the
						// ticked items are appended in the order they were ticked, each followed
						// by ";".
						if(isChecked){
							ticked.add(descArr[which]);
						}else{
							ticked.remove(descArr[which]);
						}
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (String item : ticked) {
							sb.append(item+";");
						}
						eventDetailEditText.setText(sb.toString());
						// Moves the cursor to the end of the inserted text.
						eventDetailEditText.setSelection(eventDetailEditText.getText().length());
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the editor, including text typed before the picker opened.
						eventDetailEditText.setText("");
					}
				});
				builder.show();
			}
		}
	};
	
	/**
	 * 简要信息单击事件<br>
	 */
	class EventDetailClick implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// clickCount 0 means collapsed: the first tap shows the editor, plus its picker and
			// clear icons outside baoding, and the next tap hides them again.
			if (clickCount == 0) {
				if (!PackageName.getInstance().isTargetPackage(SPEventReportActivity.this, "com.bridavio.dcm.baoding")) {
					eventDetailListInforImageView.setVisibility(View.VISIBLE);
					eventDetailCleanImageView.setVisibility(View.VISIBLE);
				}
				eventDetailEditText.setVisibility(View.VISIBLE);
				clickCount = 1;
			} else {
				if (!PackageName.getInstance().isTargetPackage(SPEventReportActivity.this, "com.bridavio.dcm.baoding")) {
					eventDetailListInforImageView.setVisibility(View.GONE);
					eventDetailCleanImageView.setVisibility(View.GONE);
				}
				eventDetailEditText.setVisibility(View.GONE);
				clickCount = 0;
			}
		}
	}
	
	class EventAddressClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Toggles by current visibility; isShown is also false when a parent is hidden, in
			// which case the editor is made visible.
			if(addressEditText.isShown()){
				addressEditText.setVisibility(View.GONE);
			}else{
				addressEditText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 处理部门展开/收起单击事件<br>
	 * 
	 */
	class EventDepartmentClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// clickCount2 follows the same 0/1 toggle for the department button, department text
			// and score layout together.
			if (clickCount2 == 0) {
				departmentBtn.setVisibility(View.VISIBLE);
				departmentText.setVisibility(View.VISIBLE);
				scorelayout.setVisibility(View.VISIBLE);
				clickCount2 = 1;
			} else {
				departmentBtn.setVisibility(View.GONE);
				departmentText.setVisibility(View.GONE);
				scorelayout.setVisibility(View.GONE);
				clickCount2 = 0;
			}
		}
	}
	
	/**
	 * 取消上报点击事件<br>
	 */
	class CancleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SPEventReportActivity.this.finish();
		}

	}
	
	/**
	 * 查看相片点击事件
	 */
	class CheckPicListener implements OnClickListener{
		private String picPath;
		
		public CheckPicListener(String picPath) {
			this.picPath = picPath;
		}

		@Override
		public void onClick(View arg0) {
			ShowPictureUtil spu = new ShowPictureUtil(picPath,SPEventReportActivity.this);
			spu.show();
		}
		
	}


	/**
	 * 地图显示Handler<br>
	 */
	@SuppressLint("HandlerLeak")
	private class ReceiveLocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) 
		{
			// msg.obj is a Position: for baoding it was already converted in receiveLocationInfo,
			// otherwise it is the raw fix.
			Position position = (Position) msg.obj;
			if(PackageName.getInstance().isTargetPackage(SPEventReportActivity.this,"com.bridavio.dcm.baoding")){
				//清除覆盖物
				gLayerPos.removeAll(); 
				//接受反向地址解析返回的经纬度
				double locx = position.getLongitude();
				double locy = position.getLatitude();
				// Builds a point with longitude as x and latitude as y in WGS 84 (spatial
				// reference 4326) and projects it into the map's own spatial reference.
				com.esri.core.geometry.Point wgspoint = new com.esri.core.geometry.Point(locx,locy);  
				//将点坐标转换为系统当前地图坐标系下
				com.esri.core.geometry.Point mapPoint=(com.esri.core.geometry.Point) GeometryEngine.project(wgspoint, SpatialReference.create(4326), arcgisMapView.getSpatialReference());
				//1.标记GPS获取的当前位置
				Graphic graphic = new Graphic(mapPoint,locationSymbol);
				gLayerPos.addGraphic(graphic);
				//2.地图中心移动
				arcgisMapView.centerAt(mapPoint, true);
				//3.设置地图缩放级别
				arcgisMapView.setResolution(1.19432856685505);
				//4.当前位置标记事件
				DrawGraphicTouchListener drawgraphictouchlistener = new DrawGraphicTouchListener(SPEventReportActivity.this, arcgisMapView);
				// Replaces the touch listener so later taps on the map move the marker and update
				// the coordinates.
				arcgisMapView.setOnTouchListener(drawgraphictouchlistener);
			}else if(eventType.equals("affair")){
				// Affair shows the area and relocate buttons only once a fix has arrived.
				areadesc.setVisibility(View.VISIBLE);
				hangleLocation.setVisibility(View.VISIBLE);
				if(!isfirst){
					// On every fix after the first, which the relocate button makes possible, the
					// old marker is removed before the new one is added.
					mMarker.remove();
				}
				// Subtracts the PositionManager offsets for this device before placing the Baidu
				// marker.
				LatLng ll = new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(SPEventReportActivity.this),
						position.getLongitude ()-PositionManager.getLongitudeOffset(SPEventReportActivity.this));
				// 添加可拖动的位置覆盖物
				OverlayOptions oo=new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
				mMarker=(Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				isfirst=false;
				//--------------- 解析区域信息----------------
				Position _targetAdd1 = new Position(ll.longitude, ll.latitude,0);
				// The marker point is converted to WGS-84 for the area request, the same
				// conversion onMarkerDragEnd uses.
				Position targetAdd1 = PositionConvertor.getInstance().bd09ToWgs84(_targetAdd1);

				mServerUrl=ServerConnectionUtil.getServerConnectionURL(SPEventReportActivity.this);

				mResourceBundle =ResourceBundle.getBundle("activiti_servlet_url");

				mActionUrl = mResourceBundle.getString("GetJimomapUrl");
				ProgressDialog progressDialog=mProgressUtil.getShowingProgressDialog(SPEventReportActivity.this,true);

				JSONObject jo=new JSONObject();
				try {
					jo.put("lat", targetAdd1.getLatitude());
					jo.put("lng", targetAdd1.getLongitude());
					jo.put("operid", mOperid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new HttpServiceThread(SPEventReportActivity.this,mServerUrl+mActionUrl,jo.toString(),new JimoMapDisplayHander(SPEventReportActivity.this,progressDialog,mBaiduMap,areajson)).start();
			}else if(eventType.equals("chongqing")){			
				// Chongqing places the marker the same way and requests principal data from
				// AffairAreaCqUrl.
				LatLng ll = new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(SPEventReportActivity.this),
						position.getLongitude ()-PositionManager.getLongitudeOffset(SPEventReportActivity.this));
				// 添加可拖动的位置覆盖物
				OverlayOptions oo=new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
				mMarker=(Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
					//--------------- 解析组织结构信息----------------
				Position _targetAdd1 = new Position(ll.longitude, ll.latitude,0);
				Position targetAdd1 = PositionConvertor.getInstance().bd09ToWgs84(_targetAdd1);
			
				mServerUrl=ServerConnectionUtil.getServerConnectionURL(SPEventReportActivity.this);
				
				mResourceBundle =ResourceBundle.getBundle("activiti_servlet_url");
				
				mActionUrl = mResourceBundle.getString("AffairAreaCqUrl");
				ProgressDialog progressDialog=mProgressUtil.getShowingProgressDialog(SPEventReportActivity.this,true);
				
				JSONObject jo=new JSONObject();
				try {
					jo.put("lat", targetAdd1.getLatitude());
					jo.put("lng", targetAdd1.getLongitude());
					jo.put("operid", mOperid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new HttpServiceThread(SPEventReportActivity.this,mServerUrl+mActionUrl,jo.toString(),new CqingInitPrincipalHandler(SPEventReportActivity.this,progressDialog,cqingPrincipalChooseText,cqingPrincipalIdText,cqingGridIdText,mBaiduMap,areajson)).start();				
			}else{
				// Any other type only places the marker and centres the map on it.
				LatLng ll = new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(SPEventReportActivity.this),
						position.getLongitude ()-PositionManager.getLongitudeOffset(SPEventReportActivity.this));
				// 添加可拖动的位置覆盖物
				OverlayOptions oo=new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
				mMarker=(Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			
		}
	}
	
	/**
	 * 地图触屏事件监听类，内部类 ， 此类用于当前位置标注，当地图发生点击事件时，位置也得到更新，以供发布。
	 */
	public class DrawGraphicTouchListener extends MapOnTouchListener {
		public DrawGraphicTouchListener(Context context, MapView view) {
			super(context, view);
		}
		//实现单击事件
		@Override
		public boolean onSingleTap(MotionEvent point) {
			// 1.去除之前的位置显示
			gLayerPos.removeAll(); 
			// The tap's screen pixels become a map point, which is marked and then projected back
			// to 4326, so latitude is y and longitude is x.
			float x = point.getX();
			float y = point.getY();
			//通过屏幕坐标获得地图坐标
			com.esri.core.geometry.Point ptCurrent = arcgisMapView.toMapPoint(x, y);
			//地图中标注出来
			Graphic pGraphic = new Graphic(ptCurrent,locationSymbol);
			gLayerPos.addGraphic(pGraphic);
			//地图坐标再次转换为原始坐标系
			com.esri.core.geometry.Point target = (com.esri.core.geometry.Point)GeometryEngine.project(ptCurrent, arcgisMapView.getSpatialReference(), SpatialReference.create(4326));			
			//原始坐标保存为经纬度
			laititude = target.getY() + "";
			longitude = target.getX() + "";
			// Only the baoding ArcGIS map uses this listener, so the baoding hand-in listener is
			// rebuilt with the tapped point.
			handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt, evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
					laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText, emergency_check));
			return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 是否已接收到位置的标识<br>
	 */
	private boolean isReceiveLocationFlag = false;
	/** 
	 * 接收位置接口的实现类<br>
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		// Handles only the first non-null fix; later ones are ignored until the relocate button
		// clears isReceiveLocationFlag.
		if(position != null && !isReceiveLocationFlag){
			isReceiveLocationFlag = true;
			// Applies the PositionManager offsets, then converts from BD-09 to WGS-84; the stored
			// strings are the converted values.
			LatLng latAdd1 = new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(this),
					position.getLongitude ()-PositionManager.getLongitudeOffset(this));
			Position _target = new Position(latAdd1.longitude, latAdd1.latitude,0);
			Position target = PositionConvertor.getInstance().bd09ToWgs84(_target);
			
			laititude = target.getLatitude() + "";
			longitude = target.getLongitude() + "";
			//保定版本执行
			if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
				handInBtn.setOnClickListener(new BaodingHandInListener(SPEventReportActivity.this, alertDialog, eventTypeTxt, evaluatenormalView, eventobjecttypeview, eventreportview, eventDetailEditText,strImgPath,fileName,
						laititude, longitude, strAudioPath, fileAudioName, strVideoPath, fileVideoName, mOperid, addressEditText, emergency_check));			
			}else {		
				// Outside baoding the user is told the marker can be dragged by a long press.
				Toast.makeText(this, "长按图标可以拖动！", Toast.LENGTH_SHORT).show();
				handInBtn.setOnClickListener(new SPHandInListener(
						SPEventReportActivity.this, alertDialog, eventTypeIdTxt,
						eventDetailEditText,strImgPath,imagPathlist,fileName,fileNamelist,
						laititude,longitude,strAudioPath,fileAudioName,strVideoPath,fileVideoName,mOperid,addressEditText,departmentText,scoreEditText,jimoeventnuber_text,jimodeduction_text,eventType,cqingPrincipalIdText,cqingBackMediaCheck,cqingGridIdText));
			}
			// The message is posted 100 ms later to locationHandler and handled on the thread that
			// created it in initLocate.
			Message msg = new Message();
			//保定ArcGIS地图使用转换后的坐标
			if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
				// Baoding receives the converted point for its projection; the other branches
				// receive the raw fix and apply the offsets themselves.
				msg.obj = target;				
			}else{
				msg.obj = position;
			}
			
			//初始化地图显示数据,延迟显示位置
			locationHandler.sendMessageDelayed(msg,100);
		}
	}

	/**
	 * 生命周期pause事件处理<br>
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// Only one of the two maps exists, hence the two separate null checks.
		if (arcgisMapView != null) {
			arcgisMapView.pause();
		}
		if(mMapView != null){
			mMapView.onPause();
		}
		super.onPause();
	}
	/**
	 * 生命周期resume事件处理<br>
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		if (arcgisMapView != null) {
			arcgisMapView.unpause();
		}
		if(mMapView != null){
			mMapView.onResume();
		}
		super.onResume();
	}
	
	/**
	 * 生命周期destroy事件处理<br>
	 */
	@Override
	protected void onDestroy() {
		// Stops orientation callbacks started in initParams.
		mOrientationListener.disable();
		arcgisMapView=null;
		if(mMapView != null){
			mMapView.onDestroy();
		}
		// Frees the marker icon's bitmap after the Baidu map has been destroyed.
		bitmapDescriptor.recycle();
		if (locationExport != null){
			locationExport.close();
		}
		super.onDestroy();
	}

	/**
	 * 选择处理部门相应分值
	 */
	private void chooseScore() {
		// items and itemStr are parallel: the label at index i maps to the value at index i.
		items=getResources().getStringArray(R.array.array_file_type);
		final String[] itemStr=getResources().getStringArray(R.array.array_file_id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items){

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.sp_event_department_spinner_item, parent, false);
				TextView label = (TextView) view.findViewById(R.id.text1_0);
				label.setText(items[position]);
				view.setBackgroundColor(0xFFFFFFFF);
				// Highlights the currently selected row in the drop-down and leaves the others
				// white.
				if (scoreSpinner.getSelectedItemPosition() == position) {
					view.setBackgroundColor(0xFFFFB90F);
				}
				return view;
			}
		};
		scoreSpinner.setAdapter(adapter);
		scoreSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Writes the value for the chosen label into scoreEditText; Android spinners also
				// report their initial selection, so the first value is usually filled in without
				// a tap.
				scoreEditText.setText(itemStr[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * 请求事件处理部门处理Handler
	 */
	class DepartmentHandler extends Handler{
		/**
		 * Built per request with the progress dialog it must dismiss and the view to fill.
		 */
		private Context context;
		private ProgressDialog progressDialog;
		private List<SPDepartmentModel> deptModelList = new ArrayList<SPDepartmentModel>();
		private String[] deptContents;
		private TextView deptText;
		
		public DepartmentHandler(Context context, ProgressDialog progressDialog, TextView deptText){
			this.context = context;
			this.progressDialog = progressDialog;
			this.deptText = deptText;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Acts only while the progress dialog is still showing, so a reply arriving after it
			// was closed is dropped.
			if(this.progressDialog.isShowing()){
				try {
					Object object = msg.obj;
					// A null reply means the request failed.
					if (object == null) {
						Toast.makeText(context, "获取处理部门失败，请重试", Toast.LENGTH_LONG).show();
					}
					else{
						JSONArray ja = new JSONArray(object.toString());
						deptModelList.clear();
						// The array is sized to the whole reply and trimmed to the parsed rows after
						// the loop. An element that fails to parse is skipped, so names stay aligned
						// with deptModelList.
						deptContents = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								
								SPDepartmentModel eModel = new SPDepartmentModel();
								// Ids are read as ints and stored as strings; a missing
								// organizationId, name or parentId skips that element.
								eModel.setDeptId(jSONObject.getInt("organizationId") + "");
								eModel.setDeptName(jSONObject.getString("name"));
								eModel.setParentId(jSONObject.getInt("parentId") + "");

								deptModelList.add(eModel);
								deptContents[deptModelList.size() - 1] = eModel.getDeptName();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Example: three elements with the second failing give [A, C, null],
						// trimmed to [A, C], matching deptModelList.
						deptContents = Arrays.copyOf(deptContents, deptModelList.size());
						new AlertDialog.Builder(context).setTitle("选择事件部门")
						.setItems(deptContents,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// As constructed in this activity, deptText is departmentText
								// itself; the name is shown and the department id is stored as its
								// tag.
								deptText.setText(deptContents[which]);
								departmentText.setText(deptContents[which]);
								departmentText.setTag(deptModelList.get(which).getDeptId());
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", null).show();
					}
				} catch (Exception e) {
					// Any other failure, such as a reply that is not a JSON array, shows an error
					// toast.
					Toast.makeText(context,
							"数据异常，请联系管理员！", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}finally{
					// The progress dialog is dismissed on every path once the handler acts.
					progressDialog.dismiss();
				}
			}
		}
	}
}
