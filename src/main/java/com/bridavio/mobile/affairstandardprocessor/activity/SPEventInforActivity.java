/*
 * Shows one work-flow event's details and lets the user act on it. The launch intent's loadType
 * picks a path: 0 and 3 fetch data from the server on HttpServiceThread workers, and 1 and 2 show
 * a model that is already held. Each request hands this activity to a handler, and the implemented
 * callbacks carry the chain on. For taskType 0 a unit-sign record is fetched first, then the event
 * details. The show methods fill text rows, the three media buttons and up to three operation
 * buttons, then post a delayed message that marks the event on a Baidu or ArcGIS map. The first
 * device fix becomes the navigation start and the event position the end. Many fields are static,
 * so the newest instance's models, URLs and map objects are shared with any other live instance.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.callbak.ActivitiEventGetUnitModelCallback;
import com.bridavio.mobile.affairstandardprocessor.callbak.ActivitiEventGetUnitSignModelCallback;
import com.bridavio.mobile.affairstandardprocessor.callbak.SPEventGetUnitModelCallback;
import com.bridavio.mobile.affairstandardprocessor.callbak.SPEventGetUnitSignModelCallback;
import com.bridavio.mobile.affairstandardprocessor.callbak.SPEventImagesCallback;
import com.bridavio.mobile.affairstandardprocessor.handler.ActivitiEventUnitInfoHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.ActivitiEventUnitSignHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.JimoMapDisplayHander;
import com.bridavio.mobile.affairstandardprocessor.handler.SPEventUnitInfoHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.SPEventUnitSignHandler;
import com.bridavio.mobile.affairstandardprocessor.listener.SPEventListener;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventMenuModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventUnitSignModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPOperModel;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiCommonModel;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiDetilModel;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiUnitSignModel;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.util.NetUtil;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.LocalFileUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.dialog.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPEventInforActivity extends SherlockActivity implements SPEventGetUnitSignModelCallback,
		ActivitiEventGetUnitModelCallback, ActivitiEventGetUnitSignModelCallback, SPEventGetUnitModelCallback,
		SPEventImagesCallback, IPositionReceive {

	/**
	 * Folder created under the external storage root by initDirs and passed to the navigation
	 * engine's init.
	 */
	private static final String APP_FOLDER_NAME = "wechat";
	/**
	 * Bundle key under which onJumpToNavigator hands the route's start node to BNGuideActivity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Static registry. initNavi adds this activity once, onDestroy removes it, and
	 * onJumpToNavigator scans it by class name so a second guide screen is not started.
	 */
	public static List<Activity> activityList = new LinkedList<>();
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	public static final String VOID_MODE = "voidMode";
	private LinearLayout addressLayout;
	private TextView addressEditText;
	private LinearLayout eventDescLayout;
	private ActionBar actionBar;
	private TextView createTime;
	private TextView endTime;
	private TextView eventtype;
	private TextView department;
	private TextView eventStatus;
	private TextView eventDescribe;
	private TextView eventOpinions;
	private TextView expireTime;
	private LinearLayout eventOpinionsLayout;
	/**
	 * Info panel that reSetMapSize slides in and out to give the map more room.
	 */
	LinearLayout eventInforLayout;
	private Button opennavi;
	/**
	 * Read from the intent for loadType 0 and 3. Values 0, 1 and 2 select which server URL key
	 * loadEvent or loadActivitiEvent uses.
	 */
	int taskType;
	/**
	 * Rebuilt from the treatment list by the show methods. It starts empty, so if the first parse
	 * fails the summary code sees no entries and shows an empty summary.
	 */
	private String[] comments = new String[] {};
	/**
	 * Alias of this for use inside anonymous listeners, where this would mean the listener.
	 */
	Activity activity = this;
	/**
	 * Handed to JimoMapDisplayHander with the area request. The area dialog reads its areaname,
	 * areamap and inspectors keys.
	 */
	private JSONObject areajson = new JSONObject();
	private ProgressUtil progressUtil = new ProgressUtil();
	/**
	 * Taken from the intent. The media-button setup may overwrite it with the process definition
	 * id's prefix, and initNavi compares it with "examine".
	 */
	private String querytype = "";
	private Button areadesc;
	/**
	 * Newest created instance; mapPositionHandler uses it as the Context for its package check.
	 */
	static SPEventInforActivity instance;
	private Button picBeforeBtn;
	private Button picAfterBtn;
	private Button picCheckBtn;
	private Button operBtn1;
	private Button operBtn2;
	private Button operBtn3;

	private Button returnBtn;
	/**
	 * Menu model from the intent in loadType 0; it supplies the workItemId for requests and the
	 * receive time shown.
	 */
	SPEventMenuModel SPMModel;
	/**
	 * Unit-sign result for loadType 0; its applist defines the operation buttons in showEvent.
	 */
	SPEventUnitSignModel SPUSModel;
	/**
	 * Static. Set from the intent (loadType 1) or by eventGetUnitModel, so it survives into later
	 * instances.
	 */
	static SPEventModel taskModel;
	/**
	 * Static. Set by activitiGetUnitModel before showActiviti reads it.
	 */
	static ActivitiDetilModel activitimodel;
	/**
	 * Unit-sign result for loadType 3; its applist defines the operation buttons in showActiviti.
	 */
	ActivitiUnitSignModel ACUModel;
	/**
	 * Task model from the intent in loadType 3, giving taskId, procDefId and create time.
	 */
	ActivitiCommonModel ACModel;
	/**
	 * The intent's extras; onCreate reads loadEventType from it.
	 */
	Bundle bundle = null;
	/**
	 * Static. 0 and 3 fetch from the server; 1 and 2 show a model already held. It is also
	 * forwarded to SPEventListener and to the operation activities.
	 */
	private static int loadType;
	/**
	 * Request code for every operation activity. onActivityResult ignores the code and looks only
	 * at the returned data.
	 */
	private static final int STEP1 = 7;
	private String mOperid;
	/**
	 * Static server base URL; each request appends actionUrl to it.
	 */
	static String serverURL;
	/**
	 * Static. processExtraData loads one of two URL property bundles depending on loadType.
	 */
	static ResourceBundle resourceBundle;
	/**
	 * Static, shared by every request method. Each one overwrites it just before building its URL.
	 */
	static String actionUrl;
	/**
	 * ArcGIS graphics layer holding the single event marker; mapPositionHandler clears it before
	 * each draw.
	 */
	private static GraphicsLayer gLayerPos;
	private static PictureMarkerSymbol locationSymbol;
	/**
	 * Static ArcGIS view. onDestroy clears it only when it belongs to the dying instance.
	 */
	private static MapView arcgisMapView;
	private static ArcGISTiledMapServiceLayer arcgisMapTileLayer;
	/**
	 * Static Baidu map. It stays null on the ArcGIS path, which receiveLocationInfo checks.
	 */
	private static BaiduMap mBaiduMap;
	private com.baidu.mapapi.map.MapView mMapView;
	private LocationExport locationExport;
	private ReceiveLocationHandler locationHandler;
	private Marker mLocation;
	private Marker mMarker;
	/**
	 * Icon for the device-location marker added by receiveLocationInfo.
	 */
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location);
	/**
	 * Set by the first non-null fix, so later fixes neither move startNode nor add more markers.
	 */
	private boolean isReceiveLocationFlag = false;
	/**
	 * First device fix minus the PositionManager offsets; routeplanToNavi uses it as the route
	 * start.
	 */
	LatLng startNode = null;
	/**
	 * Copied from positionLatLng when a route is planned.
	 */
	LatLng endNode = null;
	private String mSDCardPath = null;
	String authinfo = null;
	/**
	 * Count of messages ReceiveLocationHandler has handled. 0 selects its first-fix branch.
	 */
	int i = 0;
	/**
	 * Running latitude offset that ReceiveLocationHandler adds to every fix after the first.
	 */
	double lat = 0.00001;
	/**
	 * Running longitude offset that ReceiveLocationHandler adds to every fix after the first.
	 */
	double lng = 0.0001;
	/**
	 * Event coordinate in map coordinates, set by showEvent or showActiviti. mapPositionHandler
	 * reads it as the marker position and routeplanToNavi as the route end.
	 */
	private static LatLng positionLatLng;
	/**
	 * Image URLs split from PicHandler's response. currentImgId indexes into it.
	 */
	String[] imgId;

	/**
	 * Created as a daemon timer, so its thread does not keep the process alive.
	 */
	private Timer timer = new Timer(true);
	private ImageView imageView = null;
	private Button previous = null;
	private Button next = null;
	/**
	 * Index of the picture shown in the popup; the previous and next buttons wrap it around imgId.
	 */
	private int currentImgId = 0;



	/**
	 * Order matters here. actionBar must be set before processExtraData, which sets the action-bar
	 * title for loadType 0. initUI must run before any data path, because mapPositionHandler later
	 * shows opennavi and areadesc.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		instance = this;
		setContentView(R.layout.sp_event_infor);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("\u4e8b\u4ef6\u4fe1\u606f");
		// Default operator id from preferences, "0" if none is saved. processExtraData replaces it
		// with the intent's operId for loadType 0 and 3.
		mOperid = getSharedPreferences("gchw", 0).getString("loginUserId", "0");
		processExtraData();
		initUI();
		// Only one map is set up: ArcGIS for one target package, Baidu otherwise. Only that view
		// is made visible here.
		if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
			initArcgisMap();
		} else {
			initMap();
		}
		initLocate();
		String strImgPath = null;
		// Clears the local media folder on each start. deleteAll removes every file but leaves the
		// folder and its subfolders in place.
		strImgPath = LocalFileUtil.getPath(this, "mediaFile");
		File file = new File(strImgPath);
		if (file.exists()) {
			deleteAll(file);
		}

		// Dispatch example: loadType 0 with taskType 0 and loadEventType 2 calls loadUnitSign. Its
		// callback standardProcessorGetUnitSignModel then calls loadEvent, and eventGetUnitModel
		// finally calls showEvent.
		switch (loadType) {
		case 0:
			switch (taskType) {
			case 0:
				// loadEventType 1 skips the unit-sign request. Every other value fetches the unit
				// sign first, which defines the operation buttons.
				int eType = bundle.getInt("loadEventType");
				if (eType == 1) {
					loadEvent();
				} else {
					loadUnitSign();
				}
				break;
			case 1:
			case 2:
				loadEvent();
				break;
			default:
				break;
			}
			break;
		case 1:
		case 2:
        	// loadType 1 and 2 show the static taskModel directly. processExtraData assigns it
        	// only for loadType 1, so loadType 2 shows whatever the field already holds.
        	int eType = bundle.getInt("loadEventType");
        	if(eType == 1){
        		// With no operation list, showEvent's non-zero loadType branch hides all three
        		// operation buttons.
        		taskModel.setOperList(null);
        	}
        	showEvent();
        	break;
		case 3:
			switch (taskType) {
			case 0:
				loadActivitiUnitSign();
				break;
			case 1:
			case 2:
				loadActivitiEvent();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * LocationExport is built with this activity, which implements IPositionReceive.
	 * receiveLocationInfo takes the first fix and stores it as the navigation start.
	 */
	private void initLocate() {
		locationHandler = new ReceiveLocationHandler();
		locationExport = new LocationExport(this);
		locationExport.getLocation();
	}

	/**
	 * Re-reads the extras into the fields, but starts no request and redraws nothing, so the views
	 * keep their current content.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processExtraData();
	}

	/**
	 * Copies extras into fields. Only loadType 0 and 3 set the operator, taskType, title, server
	 * URL and URL bundle, and only loadType 1 sets taskModel.
	 */
	private void processExtraData() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// A missing loadType extra defaults to 0, the server-fetch path that needs a taskModel
		// extra of type SPEventMenuModel.
		loadType = intent.getIntExtra("loadType", 0);
		querytype = intent.getStringExtra("querytype");
		switch (loadType) {
		case 0:
			mOperid = intent.getStringExtra("operId");
			taskType = intent.getIntExtra("taskType", 0);
			SPMModel = (SPEventMenuModel) intent.getExtras().getSerializable("taskModel");
			// Depends on actionBar, which onCreate sets before calling here.
			actionBar.setTitle("\u4e8b\u4ef6\u5904\u7f6e\u6d41\u7a0b\uff1a" + SPMModel.getActivityName());
			serverURL = ServerConnectionUtil.getServerConnectionURL(this);
			// URL keys such as getSingleTaskUrl are looked up in this bundle later by loadUnitSign
			// and loadEvent.
			resourceBundle = ResourceBundle.getBundle("standardprocessor_servlet_url");
			break;
		case 1:
			taskModel = (SPEventModel) intent.getExtras().get("taskModel");
			break;
		case 3:
			mOperid = intent.getStringExtra("operId");
			taskType = intent.getIntExtra("taskType", 0);
			ACModel = (ActivitiCommonModel) intent.getExtras().getSerializable("taskModel");
			// Sets the activity title instead of the action bar's, unlike the loadType 0 branch.
			setTitle("\u4e8b\u4ef6\u5904\u7f6e\u6d41\u7a0b\uff1a" + ACModel.getTaskName());
			serverURL = ServerConnectionUtil.getServerConnectionURL(this);
			// The Activiti request methods read their keys, including GetJimomapUrl, from this
			// bundle.
			resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
			break;
		default:
			break;
		}
	}

	private void initUI() {
		eventInforLayout = (LinearLayout) findViewById(R.id.eventtask_eventinformation_infor_layout);
		createTime = (TextView) findViewById(R.id.event_createtime_textview);
		endTime = (TextView) findViewById(R.id.event_endtime_textview);
		expireTime = (TextView) findViewById(R.id.event_expireTime_textview);
		eventtype = (TextView) findViewById(R.id.event_eventtype_textview);
		department = (TextView) findViewById(R.id.event_department_textview);
		eventStatus = (TextView) findViewById(R.id.event_status_textview);
		eventDescribe = (TextView) findViewById(R.id.event_detail_textview);
		eventDescLayout = (LinearLayout) findViewById(R.id.event_detail_layout);
		eventOpinions = (TextView) findViewById(R.id.event_opinions_textview);
		eventOpinionsLayout = (LinearLayout) findViewById(R.id.event_opinions_layout);
		picBeforeBtn = (Button) findViewById(R.id.eveninfo_before_pic_btn);
		picAfterBtn = (Button) findViewById(R.id.eveninfo_after_pic_btn);
		picCheckBtn = (Button) findViewById(R.id.eveninfo_check_pic_btn);
		operBtn1 = (Button) findViewById(R.id.eveninfo_oper1_btn);
		operBtn2 = (Button) findViewById(R.id.eveninfo_oper2_btn);
		operBtn3 = (Button) findViewById(R.id.eveninfo_oper3_btn);
		returnBtn = (Button) findViewById(R.id.eveninfo_event_return_btn);
		addressLayout = (LinearLayout) findViewById(R.id.event_infor_address_layout);
		addressEditText = (TextView) findViewById(R.id.event_infor_address_textview);

		areadesc = (Button) findViewById(R.id.event_infor_descriptiom);
		// All three getString calls run before any setText. If any key is missing, the
		// JSONException leaves all three fields empty and the dialog still opens.
		areadesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.event_area_desc, (ViewGroup) findViewById(R.id.event_area_description));

				TextView area_name = (TextView) view.findViewById(R.id.arer_name);
				TextView area_map = (TextView) view.findViewById(R.id.area_map);
				TextView view2 = (TextView) view.findViewById(R.id.grid_person);
				TextView inspectors = (TextView) view.findViewById(R.id.inspectors);

				try {
					if (areajson != null) {
						String areaname = areajson.getString("areaname");
						String areamap = areajson.getString("areamap");
						String inspector = areajson.getString("inspectors");
						area_name.setText(areaname);
						area_map.setText(areamap);
						inspectors.setText(inspector);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AlertDialog aDialog = new AlertDialog.Builder(SPEventInforActivity.this).setTitle("\u533a\u57df\u8be6\u60c5").setView(view)
						.setNegativeButton("\u53d6\u6d88", null).create();
				// Places the dialog at the bottom of the screen instead of the centre.
				aDialog.getWindow().setGravity(Gravity.BOTTOM);
				aDialog.show();
			}

		});
		
		// Hidden until mapPositionHandler draws the event on the Baidu map. A tap does nothing
		// unless initNavi's loadType or querytype check passes.
		opennavi = (Button) findViewById(R.id.event_open_navi);
		opennavi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initNavi();
			}

		});


	}

	/**
	 * Shows the Baidu view and sets zoom 14; the event marker is added later by
	 * mapPositionHandler.
	 */
	private void initMap() {
		mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.eventinfo_eventmap_mapview);
		mMapView.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
	}

	/**
	 * The tile layer is added before the graphics layer, so the event marker is drawn above the
	 * tiles.
	 */
	private void initArcgisMap() {
		arcgisMapView = (MapView) findViewById(R.id.eventinfo_eventmap_mapview_arcgis);
		arcgisMapView.setVisibility(View.VISIBLE);
		arcgisMapTileLayer = new ArcGISTiledMapServiceLayer(
				"http://203.0.113.10:6080/arcgis/rest/services/Data2/MapServer");
		arcgisMapView.addLayer(arcgisMapTileLayer);
		// Marker symbol that mapPositionHandler uses for the event position on the ArcGIS map.
		locationSymbol = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.location));
		gLayerPos = new GraphicsLayer();
		arcgisMapView.addLayer(gLayerPos);
	}

	/**
	 * Sends {"operId","workItemId"} to the unit-sign URL. The shown progress dialog goes to
	 * SPEventUnitSignHandler, and standardProcessorGetUnitSignModel continues with loadEvent.
	 */
	private void loadUnitSign() {
		actionUrl = resourceBundle.getString("getSingleTaskUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperid);
			jo.put("workItemId", SPMModel.getWorkItemId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		new HttpServiceThread(this, serverURL + actionUrl, jo.toString(), new SPEventUnitSignHandler(this,
				progressDialog)).start();
	}

	/**
	 * taskType chooses the URL key. For example, taskType 2 uses GetEventSingleEndTaskUrl; any
	 * other value leaves actionUrl as the previous request set it.
	 */
	private void loadEvent() {
		switch (taskType) {
		case 0:
			actionUrl = resourceBundle.getString("GetEventAppUnitInfoUrl");
			break;
		case 1:
			actionUrl = resourceBundle.getString("GetEventSingleOverTaskUrl");
			break;
		case 2:
			actionUrl = resourceBundle.getString("GetEventSingleEndTaskUrl");
			break;
		default:
			break;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperid);
			jo.put("workItemId", SPMModel.getWorkItemId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		// The result comes back through eventGetUnitModel, which shows it with showEvent.
		new HttpServiceThread(this, serverURL + actionUrl, jo.toString(), new SPEventUnitInfoHandler(this,
				progressDialog)).start();

	}

	/**
	 * The Activiti task id is sent under the key workItemId here, while loadActivitiEvent sends it
	 * as taskId.
	 */
	private void loadActivitiUnitSign() {
		actionUrl = resourceBundle.getString("ActivitiGetSingleTaskUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperid);
			jo.put("workItemId", ACModel.getTaskId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		new HttpServiceThread(this, serverURL + actionUrl, jo.toString(), new ActivitiEventUnitSignHandler(this,
				progressDialog)).start();
	}

	/**
	 * procDefId equal to "municipalFlow" selects the Municipal keys and anything else the Affair
	 * keys. For example, taskType 1 with "municipalFlow" uses MunicipalGetSingleOverTaskUrl. The
	 * match is exact, so an id with a suffix falls to the Affair keys.
	 */
	private void loadActivitiEvent() {
		if (ACModel.getProcDefId().equals("municipalFlow")) {
			switch (taskType) {
			case 0:
				actionUrl = resourceBundle.getString("MunicipalGetCommonUnitInfoUrl");
				break;
			case 1:
				actionUrl = resourceBundle.getString("MunicipalGetSingleOverTaskUrl");
				break;
			case 2:
				actionUrl = resourceBundle.getString("MunicipalGetSingleEndTaskUrl");
				break;
			default:
				break;
			}
		} else {
			switch (taskType) {
			case 0:
				actionUrl = resourceBundle.getString("AffairGetCommonUnitInfoUrl");
				break;
			case 1:
				actionUrl = resourceBundle.getString("AffairGetSingleOverTask");
				break;
			case 2:
				actionUrl = resourceBundle.getString("AffairGetSingleEndTaskUrl");
				break;
			default:
				break;
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperid);
			jo.put("taskId", ACModel.getTaskId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		// ActivitiEventUnitInfoHandler is given this activity, whose activitiGetUnitModel shows
		// the result with showActiviti or finishes with a reload request.
		new HttpServiceThread(this, serverURL + actionUrl, jo.toString(), new ActivitiEventUnitInfoHandler(this,
				progressDialog)).start();
	}

	/**
	 * Fills the views from ACModel and the static activitimodel. It also sets up the media and
	 * operation buttons and queues the map marker.
	 */
	private void showActiviti() {
		createTime.setText("\u521b\u5efa\u65f6\u95f4\uff1a" + ACModel.getCreateTime());
		eventtype.setText("\u4e8b\u4ef6\u7c7b\u578b\uff1a" + activitimodel.getBcatalog() + "-" + activitimodel.getScatalog());
		LinearLayout layout = (LinearLayout) findViewById(R.id.event_department_layout);
		// 8 is View.GONE; the department and status rows are hidden for this kind of event.
		layout.setVisibility(8);

		LinearLayout eventlay = (LinearLayout) findViewById(R.id.event_status_layout);
		eventlay.setVisibility(8);


		expireTime.setText("\u5904\u7406\u65f6\u9650\uff1a" + activitimodel.getExpireTime());

		String endTimeStr = activitimodel.getEndTime();
		if (endTimeStr != null && !(endTimeStr.equals(""))) {
			endTime.setText("\u7ed3\u6848\u65f6\u95f4\uff1a" + endTimeStr);
		} else {
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.event_endtime_layout);
			endTime.setText("\u7ed3\u6848\u65f6\u95f4\uff1a\u672a\u7ed3\u6848");
		}
		final String desc = activitimodel.getDescription();
		String descShort = desc;
		// Texts of 20 or more characters are cut. A 25-character description shows its first 10
		// characters plus "...", while a 19-character one shows whole. desc must not be null.
		if (desc.length() >= 20) {
			descShort = desc.substring(0, 10) + "...";
		}
		eventDescribe.setText("\u4e8b\u4ef6\u63cf\u8ff0\uff1a" + descShort);
		eventDescLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new MessageDialog(activity, "\u4e8b\u4ef6\u63cf\u8ff0", desc, null).show();
			}
		});

		String treatmentStr = activitimodel.getTreatmentLs();

		// A null, empty or "[]" treatment list shows a placeholder and gets no click listener, so
		// there is no full-list dialog.
		if (treatmentStr == null || treatmentStr.equals("") || treatmentStr.equals("[]")) {
			eventOpinions.setText("\u5904\u7406\u8fc7\u7a0b\uff1a\u6682\u65e0\u5904\u7406\u8fc7\u7a0b\uff01");
		} else {
			try {
				// Each entry becomes taskName and opinion joined by a separator. optString gives
				// "" for a missing key.
				JSONArray treatmentArr = new JSONArray(activitimodel.getTreatmentLs().toString());
				comments = new String[treatmentArr.length()];
				for (int i = 0; i < treatmentArr.length(); i++) {
					JSONObject obj = (JSONObject) treatmentArr.get(i);
					String temp1 = obj.optString("taskName");
					if (temp1 == null || temp1.equals("")) {
						temp1 = obj.optString("taskName");
					}
					String temp2 = obj.optString("opinion");
					if (temp2 == null || temp2.equals("")) {
						temp2 = obj.optString("opinion");
					}
					comments[i] = temp1 + "\uff1a" + temp2;
				}
			} catch (JSONException e1) {
				System.out.println("\u610f\u89c1\u5217\u8868\u8f6c\u6362\u683c\u5f0f\u5931\u8d25");
				e1.printStackTrace();
			}
			// The summary row shows only the first entry. An entry longer than 11 characters, say
			// 15, shows 11 characters plus "...".
			String cooment = "";
			if (comments.length > 0) {
				cooment = new String(comments[0]);
			}
			if (cooment.length() > 11) {
				cooment = cooment.substring(0, 11) + "...";
			}
			eventOpinions.setText("\u5904\u7406\u8fc7\u7a0b\uff1a" + cooment);
			// The dialog text joins every entry, with a newline between entries and none before
			// the first.
			final StringBuffer sb = new StringBuffer();
			String newLine = "";
			for (int i = 0; i < comments.length; i++) {
				sb.append(newLine + comments[i]);
				newLine = "\n";
			}
			eventOpinionsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new MessageDialog(activity, "\u5904\u7406\u8fc7\u7a0b", sb.toString(), null).show();
				}
			});
		}

		final String address = activitimodel.getAddress();
		String addressShort = address;
		// Unlike showEvent, a null or empty address is checked here and shows a placeholder with
		// no click listener.
		if (address != null && !(address.equals(""))) {
			if (address.length() >= 20) {
				addressShort = address.substring(0, 10) + "...";
			}
			addressEditText.setText("\u4f4d\u7f6e\u4fe1\u606f\uff1a" + addressShort);
			addressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(activity, "\u4f4d\u7f6e\u4fe1\u606f", address.toString(), null).show();
				}
			});
		} else {
			addressEditText.setText("\u4f4d\u7f6e\u4fe1\u606f\uff1a\u6682\u65e0\u4f4d\u7f6e\u4fe1\u606f");
		}
		if (activitimodel.getPosition() != null) {
			// Position takes longitude before latitude. The result is converted from WGS84 to BD09
			// for the Baidu map, and the marker is drawn 500 ms later by mapPositionHandler.
			Position srcPosition = new Position(activitimodel.getPosition().getLongitude(), activitimodel.getPosition().getLatitude(), 0.0D);
			Position desPosition = PositionConvertor.getInstance().wgs84ToBd09(srcPosition);
			positionLatLng = new LatLng(desPosition.getLatitude(), desPosition.getLongitude());
			Message msg = mapPositionHandler.obtainMessage();
			mapPositionHandler.sendMessageDelayed(msg, 500);
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "\u8be5\u4e8b\u4ef6\u6ca1\u6709\u5750\u6807", 0).show();
		}

		// The before button is disabled only when its picture, audio and video lists are all
		// empty. Otherwise its listener gets the first entry of each list, or "0" / "" where a
		// list is empty.
		if (activitimodel.getBeforePicLs().size() < 1 && activitimodel.getBeforeAudioLs().size() < 1
				&& activitimodel.getBeforeVideoLs().size() < 1) {
			picBeforeBtn.setEnabled(false);
		} else {
			String picStr = "0";
			// For affairFlow queries, querytype becomes the procDefId part before the first ':'.
			// For example, "abc:2:100" gives "abc". The new value stays in the field for later
			// listeners and the navigation check.
			if (querytype != null && querytype.equals("affairFlow")) {
				String procdefid = ACModel.getProcDefId();
				if (procdefid != null && !procdefid.equals("")) {
					procdefid = procdefid.split(":")[0];
					querytype = procdefid;
				}

				if (activitimodel.getBeforePicLs().size() > 0) {
					picStr = activitimodel.getBeforePicLs().get(0);
				}
			} else {
				if (activitimodel.getBeforePicLs().size() > 0) {
					picStr = activitimodel.getBeforePicLs().get(0);
				}
			}
			String audStr = "";
			if (activitimodel.getBeforeAudioLs().size() > 0) {
				audStr = activitimodel.getBeforeAudioLs().get(0);
			}
			String vidStr = "";
			if (activitimodel.getBeforeVideoLs().size() > 0) {
				vidStr = activitimodel.getBeforeVideoLs().get(0);
			}
			picBeforeBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}
		if (activitimodel.getAfterPicLs().size() < 1 && activitimodel.getAfterAudioLs().size() < 1
				&& activitimodel.getAfterVideoLs().size() < 1) {
			picAfterBtn.setEnabled(false);
		} else {
			String picStr = "";
			if (activitimodel.getAfterPicLs().size() > 0) {
				picStr = activitimodel.getAfterPicLs().get(0);
			}
			String audStr = "";
			if (activitimodel.getAfterAudioLs().size() > 0) {
				audStr = activitimodel.getAfterAudioLs().get(0);
			}
			String vidStr = "";
			if (activitimodel.getAfterVideoLs().size() > 0) {
				vidStr = activitimodel.getAfterVideoLs().get(0);
			}
			picAfterBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}
		// Always hidden; a listener is still attached below when check media exists.
		picCheckBtn.setVisibility(View.GONE);
		if (activitimodel.getCheckPicLs().size() < 1 && activitimodel.getCheckAudioLs().size() < 1
				&& activitimodel.getCheckVideoLs().size() < 1) {
			picCheckBtn.setEnabled(false);
		} else {
			String picStr = "";
			if (activitimodel.getCheckPicLs().size() > 0) {
				picStr = activitimodel.getCheckPicLs().get(0);
			}
			String audStr = "";
			if (activitimodel.getCheckAudioLs().size() > 0) {
				audStr = activitimodel.getCheckAudioLs().get(0);
			}
			String vidStr = "";
			if (activitimodel.getCheckVideoLs().size() > 0) {
				vidStr = activitimodel.getCheckVideoLs().get(0);
			}
			picCheckBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}

		// applist entries 0, 1 and 2 configure operBtn1 to operBtn3 in order, and any further
		// entries get no button. Each click starts the activity class named by operPath with
		// request code STEP1.
		if (ACUModel != null && ACUModel.getApplist().size() > 0) {
			for (int i = 0; i < ACUModel.getApplist().size(); i++) {
				SPOperModel operModel = ACUModel.getApplist().get(i);
				final String path = operModel.getOperPath();
				final String operType = operModel.getOperId();
				if (i == 0) {
					operBtn1.setVisibility(Button.VISIBLE);
					operBtn1.setText(operModel.getOperName());
					operBtn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("eventId", activitimodel.getAffairId());
							intent.putExtra("taskId", ACModel.getTaskId());
							intent.putExtra("loadType", loadType);
							intent.putExtra("procInstId", ACModel.getProcDefId());
							intent.putExtra("operType", operType);
							intent.putExtra("isBackMul", activitimodel.getIsBackMul());
							try {
								intent.setClass(activity, Class.forName(path));
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							activity.startActivityForResult(intent, STEP1);
						}
					});
				} else if (i == 1) {
					operBtn2.setVisibility(Button.VISIBLE);
					operBtn2.setText(operModel.getOperName());
					operBtn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("eventId", activitimodel.getAffairId());
							intent.putExtra("taskId", ACModel.getTaskId());
							intent.putExtra("loadType", loadType);
							intent.putExtra("procInstId", ACModel.getProcDefId());
							intent.putExtra("operType", operType);
							intent.putExtra("isBackMul", activitimodel.getIsBackMul());
							try {
								intent.setClass(activity, Class.forName(path));
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							activity.startActivityForResult(intent, STEP1);
						}
					});
				} else if (i == 2) {
					operBtn3.setVisibility(Button.VISIBLE);
					operBtn3.setText(operModel.getOperName());
					operBtn3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("eventId", activitimodel.getAffairId());
							intent.putExtra("taskId", ACModel.getTaskId());
							intent.putExtra("loadType", loadType);
							intent.putExtra("procInstId", ACModel.getProcDefId());
							intent.putExtra("operType", operType);
							intent.putExtra("isBackMul", activitimodel.getIsBackMul());
							try {
								intent.setClass(activity, Class.forName(path));
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							activity.startActivityForResult(intent, STEP1);
						}
					});
				}
			}
			// Hides the buttons with no entry: size 1 hides buttons 2 and 3, size 2 hides button
			// 3, and size 3 or more shows all three.
			if (ACUModel.getApplist().size() == 1) {
				operBtn2.setVisibility(Button.GONE);
				operBtn3.setVisibility(Button.GONE);
			} else if (ACUModel.getApplist().size() == 2) {
				operBtn3.setVisibility(Button.GONE);
			}
		} else {
			operBtn1.setVisibility(Button.GONE);
			operBtn2.setVisibility(Button.GONE);
			operBtn3.setVisibility(Button.GONE);
		}
		// Only closes this screen; no result is set, so the caller gets no reload request.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Toggles the info panel. The icon swaps between the small- and large-map versions each time.
	 */
	private void reSetMapSize(MenuItem item) {

		if (eventInforLayout.getVisibility() != View.VISIBLE) {
			eventInforLayout.setVisibility(View.VISIBLE);
			item.setIcon(R.drawable.event_infor_map_small);
			Animation an = AnimationUtils.loadAnimation(activity, R.anim.event_infor_in_from_up);
			eventInforLayout.startAnimation(an);
		} else {
			// When hiding, the panel stays visible while the out-animation plays and is set to
			// GONE only in onAnimationEnd.
			item.setIcon(R.drawable.event_infor_map_big);
			Animation an = AnimationUtils.loadAnimation(activity, R.anim.event_infor_out_to_up);
			eventInforLayout.startAnimation(an);
			an.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					eventInforLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		super.onCreateOptionsMenu(menu1);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.event_infor_actionbar_menu, menu1);
		return true;
	}

	/**
	 * Home closes the screen and the map item toggles the panel. It returns true for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.event_infor_map_row) {
			reSetMapSize(item);
		}
		return true;
	}

	/**
	 * A result carrying "reload" is passed on to this screen's caller and this screen finishes.
	 * Any other result, or no data, leaves it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String reload = data.getStringExtra("reload");
			if ("reload".equals(reload)) {
				Intent it = new Intent();
				it.putExtra("reload", "reload");
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	/**
	 * Forwards pause to whichever map view exists, since only one is set up.
	 */
	@Override
	protected void onPause() {
		if (arcgisMapView != null) {
			arcgisMapView.pause();
		}
		if (mMapView!=null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/**
	 * Forwards resume to whichever map view exists, matching onPause.
	 */
	@Override
	protected void onResume() {
		if (arcgisMapView != null) {
			arcgisMapView.unpause();
		}
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	
	/**
	 * Deletes files and leaves directories. For a folder a/ with x.jpg and sub/y.jpg, both images
	 * go while a/ and sub/ remain. The path must exist, because a non-file whose listFiles is null
	 * cannot be iterated.
	 */
	public static void deleteAll(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		} else {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteAll(files[i]);
				// Non-directory children were already deleted by the recursive call, so this
				// delete repeats it.
				if (!files[i].isDirectory()) {
					files[i].delete();
				}
			}
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed map draw so it does not run against this destroyed activity.
		mapPositionHandler.removeCallbacksAndMessages(null);
		activityList.remove(this);
		if (arcgisMapView != null && arcgisMapView.getContext() == this) {
			// arcgisMapView is static. Clearing it stops the view from being held past this
			// activity, unless a newer instance has already replaced it.
			arcgisMapView = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * A null model is ignored and the screen stays unfilled. The Activiti callbacks instead finish
	 * with a reload request.
	 */
	@Override
	public void eventGetUnitModel(SPEventModel model) {
		if (model != null) {
			taskModel = model;
			showEvent();
		}
	}

	/**
	 * Receive time comes from SPMModel on the fetch path (loadType 0), otherwise from taskModel.
	 */
	private void showEvent() {
		String reveiceTime = "";
		if (loadType == 0) {
			reveiceTime = SPMModel.getReceiveTime();
		} else {
			reveiceTime = taskModel.getReceiveTime();
		}
		createTime.setText("\u63a5\u6536\u65f6\u95f4\uff1a" + reveiceTime);
		eventtype.setText("\u4e8b\u4ef6\u7c7b\u578b\uff1a" + taskModel.getEventType());

		String departmentTxt = taskModel.getDepartment();
		// An empty department hides both its row and its divider; the placeholder text is still
		// set on the hidden view.
		if (departmentTxt == null || departmentTxt.equals("")) {
			departmentTxt = "(\u672a\u5206\u914d)";
			LinearLayout layout = (LinearLayout) findViewById(R.id.event_department_layout);
			layout.setVisibility(8);
			View dr = (View) findViewById(R.id.event_department_layout_dr);
			dr.setVisibility(8);
		}
		department.setText("\u5904\u7406\u90e8\u95e8\uff1a" + departmentTxt);

		String statusTxt = taskModel.getStatus();
		if (statusTxt == null || statusTxt.equals("")) {
			statusTxt = "(\u672a\u5f00\u59cb)";
			LinearLayout layout = (LinearLayout) findViewById(R.id.event_status_layout);
			layout.setVisibility(8);
			View dr = (View) findViewById(R.id.event_status_layout_dr);
			dr.setVisibility(8);
		}
		eventStatus.setText("\u4e8b\u4ef6\u72b6\u6001\uff1a" + statusTxt);
		String expireTimeStr = taskModel.getExpireTime();
		if (expireTimeStr != null && !(expireTimeStr.equals(""))) {
			expireTime.setText("\u5904\u7406\u65f6\u9650\uff1a" + taskModel.getExpireTime());
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.event_expireTime_layout);
			layout.setVisibility(8);
			View dr = (View) findViewById(R.id.event_expireTime_layout_dr);
			dr.setVisibility(8);
			expireTime.setText("\u5904\u7406\u65f6\u9650\uff1a\u6682\u65e0\u65f6\u9650");
		}

		String endTimeStr = taskModel.getEndTime();
		if (endTimeStr != null && !(endTimeStr.equals(""))) {
			endTime.setText("\u7ed3\u6848\u65f6\u95f4\uff1a" + endTimeStr);
		} else {
			endTime.setText("\u7ed3\u6848\u65f6\u95f4\uff1a\u672a\u7ed3\u6848");
		}
		// desc and, below, address are used without a null check.
		final String desc = taskModel.getDescription();
		String descShort = desc;
		if (desc.length() >= 20) {
			descShort = desc.substring(0, 10) + "...";
		}
		eventDescribe.setText("\u4e8b\u4ef6\u63cf\u8ff0\uff1a" + descShort);
		eventDescLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new MessageDialog(activity, "\u4e8b\u4ef6\u63cf\u8ff0", desc, null).show();
			}
		});

		try {
			// Accepts two field schemes: handlercode with auditcomments, else taskName with
			// opinion. For example {"taskName":"A","opinion":"B"} yields A, a separator and B. A
			// parse error leaves comments as it was, initially empty.
			JSONArray treatmentArr = new JSONArray(taskModel.getTreatmentLs());
			comments = new String[treatmentArr.length()];
			for (int i = 0; i < treatmentArr.length(); i++) {
				JSONObject obj = (JSONObject) treatmentArr.get(i);
				String temp1 = obj.optString("handlercode");
				if (temp1 == null || temp1.equals("")) {
					temp1 = obj.optString("taskName");
				}
				String temp2 = obj.optString("auditcomments");
				if (temp2 == null || temp2.equals("")) {
					temp2 = obj.optString("opinion");
				}
				comments[i] = temp1 + "\uff1a" + temp2;
			}
		} catch (JSONException e1) {
			System.out.println("\u610f\u89c1\u5217\u8868\u8f6c\u6362\u683c\u5f0f\u5931\u8d25");
			e1.printStackTrace();
		}
		String cooment = "";
		if (comments.length > 0) {
			cooment = new String(comments[0]);
		}
		if (cooment.length() > 11) {
			cooment = cooment.substring(0, 11) + "...";
		}
		eventOpinions.setText("\u5904\u7406\u8fc7\u7a0b\uff1a" + cooment);

		final StringBuffer sb = new StringBuffer();
		String newLine = "";
		for (int i = 0; i < comments.length; i++) {
			sb.append(newLine + comments[i]);
			newLine = "\n";
		}
		eventOpinionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new MessageDialog(activity, "\u5904\u7406\u8fc7\u7a0b", sb.toString(), null).show();
			}
		});

		final String address = taskModel.getAddress();
		String addressShort = address;
		// Same rule as the description: 20 or more characters show the first 10 plus "...".
		if (address.length() >= 20) {
			addressShort = address.substring(0, 10) + "...";
		}
		addressEditText.setText("\u4f4d\u7f6e\u4fe1\u606f\uff1a" + addressShort);

		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MessageDialog(activity, "\u4f4d\u7f6e\u4fe1\u606f", address.toString(), null).show();
			}
		});
		if (taskModel.getPosition() != null) {

			Position srcPosition = new Position(taskModel.getPosition().getLongitude(), taskModel.getPosition()
					.getLatitude(), 0.0D);
			// Converts WGS84 to GCJ-02, then subtracts the PositionManager offsets.
			// receiveLocationInfo adjusts device fixes by the same offsets.
			Position desPosition = PositionConvertor.getInstance().wgs84ToGcj02(srcPosition);
			desPosition.setLatitude(desPosition.getLatitude() - PositionManager.getLatitudeOffset(this));
			desPosition.setLongitude(desPosition.getLongitude() - PositionManager.getLongitudeOffset(this));
			positionLatLng = new LatLng(desPosition.getLatitude(), desPosition.getLongitude());
			Message msg = mapPositionHandler.obtainMessage();
			mapPositionHandler.sendMessageDelayed(msg, 500);
		} else {
			Toast.makeText(this, "\u8be5\u4e8b\u4ef6\u6ca1\u6709\u5750\u6807", 0).show();
		}

		if (taskModel.getBeforePicLs().size() < 1 && taskModel.getBeforeAudioLs().size() < 1
				&& taskModel.getBeforeVideoLs().size() < 1) {
			picBeforeBtn.setEnabled(false);
		} else {
			String picStr = "0";
			// Same procDefId-prefix rule as in showActiviti. This branch reads ACModel and
			// activitimodel, which only the loadType 3 path sets.
			if (querytype != null && querytype.equals("affairFlow")) {
				String procdefid = ACModel.getProcDefId();
				if (procdefid != null && !procdefid.equals("")) {
					procdefid = procdefid.split(":")[0];
					querytype = procdefid;
				}
				if (taskModel.getBeforePicLs().size() > 0) {
					picStr = activitimodel.getBeforePicLs().get(0);
				}
			} else {
				if (taskModel.getBeforePicLs().size() > 0) {
					picStr = taskModel.getBeforePicLs().get(0);
				}
			}

			String audStr = "";
			if (taskModel.getBeforeAudioLs().size() > 0) {
				audStr = taskModel.getBeforeAudioLs().get(0);
			}
			String vidStr = "";
			if (taskModel.getBeforeVideoLs().size() > 0) {
				vidStr = taskModel.getBeforeVideoLs().get(0);
			}
			picBeforeBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}
		if (taskModel.getAfterPicLs().size() < 1 && taskModel.getAfterAudioLs().size() < 1
				&& taskModel.getAfterVideoLs().size() < 1) {
			picAfterBtn.setEnabled(false);
		} else {
			String picStr = "";
			if (taskModel.getAfterPicLs().size() > 0) {
				picStr = taskModel.getAfterPicLs().get(0);
			}
			String audStr = "";
			if (taskModel.getAfterAudioLs().size() > 0) {
				audStr = taskModel.getAfterAudioLs().get(0);
			}
			String vidStr = "";
			if (taskModel.getAfterVideoLs().size() > 0) {
				vidStr = taskModel.getAfterVideoLs().get(0);
			}
			picAfterBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}
		if (taskModel.getCheckPicLs().size() < 1 && taskModel.getCheckAudioLs().size() < 1
				&& taskModel.getCheckVideoLs().size() < 1) {
			picCheckBtn.setEnabled(false);
		} else {
			String picStr = "";
			if (taskModel.getCheckPicLs().size() > 0) {
				picStr = taskModel.getCheckPicLs().get(0);
			}
			String audStr = "";
			if (taskModel.getCheckAudioLs().size() > 0) {
				audStr = taskModel.getCheckAudioLs().get(0);
			}
			String vidStr = "";
			if (taskModel.getCheckVideoLs().size() > 0) {
				vidStr = taskModel.getCheckVideoLs().get(0);
			}
			picCheckBtn.setOnClickListener(new SPEventListener(this, picStr, audStr, vidStr, loadType, querytype));
		}
		// On the fetch path all three buttons are hidden first, then one is revealed for each of
		// the first three applist entries.
		if (loadType == 0) {
			if (SPUSModel != null && SPUSModel.getApplist().size() > 0) {
				operBtn1.setVisibility(Button.GONE);
				operBtn2.setVisibility(Button.GONE);
				operBtn3.setVisibility(Button.GONE);

				for (int i = 0; i < SPUSModel.getApplist().size(); i++) {
					SPOperModel operModel = SPUSModel.getApplist().get(i);
					final String path = operModel.getOperPath();
					final String operType = operModel.getOperId();
					if (i == 0) {
						operBtn1.setVisibility(Button.VISIBLE);
						operBtn1.setText(operModel.getOperName());
						operBtn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", SPMModel.getWorkItemId());
								intent.putExtra("loadType", loadType);
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					} else if (i == 1) {
						operBtn2.setVisibility(Button.VISIBLE);
						operBtn2.setText(operModel.getOperName());
						operBtn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", SPMModel.getWorkItemId());
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								intent.putExtra("loadType", loadType);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					} else if (i == 2) {
						operBtn3.setVisibility(Button.VISIBLE);
						operBtn3.setText(operModel.getOperName());
						operBtn3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", SPMModel.getWorkItemId());
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					}
				}
				if (SPUSModel.getApplist().size() == 1) {
					operBtn2.setVisibility(Button.GONE);
					operBtn3.setVisibility(Button.GONE);
				} else if (SPUSModel.getApplist().size() == 2) {
					operBtn3.setVisibility(Button.GONE);
				}
			} else {
				operBtn1.setVisibility(Button.GONE);
				operBtn2.setVisibility(Button.GONE);
				operBtn3.setVisibility(Button.GONE);

			}
		} else {
			// Other load types take the buttons from taskModel's operation list and also pass each
			// operation's isBackMul. Visibility is not set to VISIBLE here, so used buttons keep
			// the visibility they already have.
			if (taskModel.getOperList() != null && taskModel.getOperList().size() > 0) {


				for (int j = 0; j < taskModel.getOperList().size(); j++) {
					String name = taskModel.getOperList().get(j).getOperName();
					final String path = taskModel.getOperList().get(j).getOperPath();
					final String operType = taskModel.getOperList().get(j).getOperId();
					final String isBackMul = taskModel.getOperList().get(j).getIsBackMul();
					if (j == 0) {
						operBtn1.setText(name);
						operBtn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", taskModel.getWorkItemId());
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								intent.putExtra("isBackMul", isBackMul);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					} else if (j == 1) {
						operBtn2.setText(name);
						operBtn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", taskModel.getWorkItemId());
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								intent.putExtra("isBackMul", isBackMul);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					} else if (j == 2) {
						operBtn3.setText(name);
						operBtn3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("eventId", taskModel.getEventId());
								intent.putExtra("taskId", taskModel.getWorkItemId());
								intent.putExtra("procInstId", taskModel.getProcInstId());
								intent.putExtra("operType", operType);
								intent.putExtra("isBackMul", isBackMul);
								try {
									intent.setClass(activity, Class.forName(path));
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								activity.startActivityForResult(intent, STEP1);
							}
						});
					}
				}
				// Same hiding rule as above: one entry hides buttons 2 and 3, two entries hide
				// button 3.
				if (taskModel.getOperList().size() == 1) {
					operBtn2.setVisibility(Button.GONE);
					operBtn3.setVisibility(Button.GONE);
				} else if (taskModel.getOperList().size() == 2) {
					operBtn3.setVisibility(Button.GONE);
				}
			} else {
				operBtn1.setVisibility(Button.GONE);
				operBtn2.setVisibility(Button.GONE);
				operBtn3.setVisibility(Button.GONE);
			}
		}

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Created on the UI thread during construction, so it draws on the UI thread. The show methods
	 * post to it after 500 ms, and onDestroy removes those posts.
	 */
	private Handler mapPositionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On this package the ArcGIS map is used. It reads the raw WGS84 position of
			// activitimodel for loadType 3, otherwise of taskModel, rather than positionLatLng,
			// so that model must hold a position here.
			if (PackageName.getInstance().isTargetPackage(instance, "com.bridavio.dcm.baoding")) {
				gLayerPos.removeAll();
				double locx;
				double locy;
				if (loadType == 3) {
					locx = activitimodel.getPosition().getLongitude();
					locy = activitimodel.getPosition().getLatitude();
				} else {
					locx = taskModel.getPosition().getLongitude();
					locy = taskModel.getPosition().getLatitude();
				}

				// Projects from WGS84 (wkid 4326) to the map view's own spatial reference before
				// placing and centring the marker.
				Point wgspoint = new Point(locx, locy);
				Point mapPoint = (Point) GeometryEngine.project(wgspoint, SpatialReference.create(4326),
						arcgisMapView.getSpatialReference());

				Graphic graphic = new Graphic(mapPoint, locationSymbol);
				gLayerPos.addGraphic(graphic);
				arcgisMapView.centerAt(mapPoint, true);
				arcgisMapView.setResolution(1.19432856685505);

			} else {
				// Adds a new marker overlay without removing earlier ones, centres on
				// positionLatLng and reveals the navigation button.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(positionLatLng);
				LatLng p1 = new LatLng(positionLatLng.latitude, positionLatLng.longitude);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.markview);
				OverlayOptions option = new MarkerOptions().position(p1).icon(bitmap);
				mBaiduMap.addOverlay(option);
				mBaiduMap.animateMapStatus(u);
				opennavi.setVisibility(View.VISIBLE);
				// Only Activiti events outside the municipal flow show the area button and request
				// area data. The request carries the model's raw WGS84 lat and lng, not
				// positionLatLng, and overwrites the shared actionUrl.
				if (loadType == 3 && !ACModel.getProcDefId().equals("municipalFlow")) {
					areadesc.setVisibility(View.VISIBLE);
					double lng = activitimodel.getPosition().getLongitude();
					double lat = activitimodel.getPosition().getLatitude();
					actionUrl = resourceBundle.getString("GetJimomapUrl");
					ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(SPEventInforActivity.this, true);
					JSONObject jo = new JSONObject();
					try {
						jo.put("lat", lat);
						jo.put("lng", lng);
						jo.put("operid", mOperid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new HttpServiceThread(SPEventInforActivity.this, serverURL + actionUrl, jo.toString(), new JimoMapDisplayHander(
							SPEventInforActivity.this, progressDialog, mBaiduMap, areajson)).start();
				}

			}

		}
	};

	/**
	 * A null model means the task could not be loaded. The caller gets RESULT_OK with reload set
	 * and this screen closes.
	 */
	@Override
	public void activitiGetUnitModel(ActivitiDetilModel model) {
		if (model == null) {
			Intent it = new Intent();
			it.putExtra("reload", "reload");
			setResult(RESULT_OK, it);
			finish();
		} else {
			activitimodel = model;
			showActiviti();
		}
	}

	/**
	 * Second step of the loadType 0 chain. The unit sign is stored for showEvent's buttons before
	 * the event itself is requested; a null model stops the chain.
	 */
	@Override
	public void standardProcessorGetUnitSignModel(SPEventUnitSignModel model) {
		if (model != null) {
			SPUSModel = model;
			loadEvent();
		}
	}

	/**
	 * Second step of the loadType 3 chain. A null model finishes with a reload request, otherwise
	 * the event details are requested.
	 */
	@Override
	public void activitiProcessorGetUnitSignModel(ActivitiUnitSignModel model) {
		if (model == null) {
			Intent it = new Intent();
			it.putExtra("reload", "reload");
			setResult(RESULT_OK, it);
			finish();
		} else {
			ACUModel = model;
			loadActivitiEvent();
		}
	}

	/**
	 * Null fixes are ignored without setting the flag, so the first non-null fix becomes
	 * startNode. It is stored even on the ArcGIS path, where no marker is drawn.
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		if (position != null) {

			if (!isReceiveLocationFlag) {
				isReceiveLocationFlag = true;
			} else {
				return;
			}
			startNode = new LatLng(position.getLatitude() - PositionManager.getLatitudeOffset(this),
					position.getLongitude() - PositionManager.getLongitudeOffset(this));
			if (mBaiduMap != null) {
				OverlayOptions oo = new MarkerOptions().position(startNode).icon(bitmapDescriptor).zIndex(0)
						.draggable(true);
				mLocation = (Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(startNode);
				mBaiduMap.animateMapStatus(u);
			}
		}

	}

	/**
	 * Each message must carry a Position in obj, and mBaiduMap must exist. The first message marks
	 * the fix itself; every later one adds a marker shifted by growing offsets.
	 */
	@SuppressLint("HandlerLeak")
	private class ReceiveLocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Position position = (Position) msg.obj;
			BitmapDescriptor bitmapDescriptor = null;
			if (i == 0) {
				bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location);
			} else {
				bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.locate_mark);
			}
			if (i == 0) {
				OverlayOptions oo;
				LatLng ll = new LatLng(position.getLatitude() - PositionManager.getLatitudeOffset(SPEventInforActivity.this),
						position.getLongitude() - PositionManager.getLongitudeOffset(SPEventInforActivity.this));
				oo = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
				mMarker = (Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			} else {
				// Offsets grow per message. After the second message lat is 0.00124 and lng
				// 0.00255; after the third they are 0.00247 and 0.005.
				lat += 0.00123;
				lng += 0.00245;
				OverlayOptions oo;
				LatLng ll = new LatLng(position.getLatitude() - PositionManager.getLatitudeOffset(SPEventInforActivity.this) + lat,
						position.getLongitude() - PositionManager.getLongitudeOffset(SPEventInforActivity.this) + lng);
				oo = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
				mMarker = (Marker) mBaiduMap.addOverlay(oo);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				System.out.println("eselseiiii=========" + i + "ll.getLatitude()==" + ll.latitude
						+ "ll.getLongitude()==" + ll.longitude);
			}
			i++;
		}

	}

	/**
	 * Posts ids as the request body to url. PicHandler turns the response into the picture viewer.
	 */
	@Override
	public void getPicStrs(final String url, final String ids, final AlertDialog builder) {
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);
		new HttpServiceThread(this, url, ids, new PicHandler(progressDialog, builder)).start();
	}

	private class PicHandler extends Handler {

		private AlertDialog builder1;

		private ProgressDialog progressDialog;
		boolean isPro = false;
		private Object object;

		public PicHandler(ProgressDialog progressDialog, AlertDialog builder) {
			this.progressDialog = progressDialog;
			this.builder1 = builder;
		}

		@Override
		public void handleMessage(Message msg) {
			// A response that arrives after its progress dialog has closed is dropped.
			if (progressDialog != null && !progressDialog.isShowing()) {
				return;
			}
			try {
				object = msg.obj;
				if (object == null) {
					Toast.makeText(activity.getApplicationContext(), "\u7167\u7247\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
					return;
				}
				// The response is either "picnull", an empty string, or one or more image URLs
				// joined by commas.
				if ("picnull".equals(object.toString())) {
					new android.app.AlertDialog.Builder(activity).setTitle("\u7167\u7247").setMessage("\u6ca1\u6709\u4e0a\u4f20\u7167\u7247\uff01\uff01").setNegativeButton("\u786e\u5b9a",
							null).show();
				} else if ("".equals(object.toString())) {
					new android.app.AlertDialog.Builder(activity).setTitle("\u7167\u7247").setMessage("\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u6216\u5df2\u4e22\u5931\uff01").setNegativeButton(
							"\u786e\u5b9a", null).show();
				} else {
					// Marks that a download is starting, so the finally block leaves the dialog
					// for ReturnBitmap to dismiss.
					isPro = true;
					String urls = object.toString();
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.sp_image_detaillist, null);
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The empty BitmapDrawable
					// background is what lets outside touches close the popup.
					PopupWindow menuWindow = new PopupWindow(layout, -1, -2);
					menuWindow.setFocusable(true);
					menuWindow.setOutsideTouchable(true);
					menuWindow.setBackgroundDrawable(new BitmapDrawable());
					menuWindow.showAsDropDown(layout);

					imageView = (ImageView) layout.findViewById(R.id.imageView);
					previous = (Button) layout.findViewById(R.id.previous);
					next = (Button) layout.findViewById(R.id.next);
					previous.setOnClickListener(listener);
					next.setOnClickListener(listener);
					// "a,b,c" gives three entries and a URL with no comma gives one. split drops
					// trailing empty parts, so "a,b," gives two.
					if(urls.indexOf(",")!=-1){
						imgId=new String[urls.split(",").length];
						for (int i = 0; i < urls.split(",").length; i++) {
							imgId[i]=urls.split(",")[i].toString();
						}
					}else{
						imgId=new String[1];
						imgId[0]=urls.toString();
					}
					// Only the first entry is fetched here. The previous/next buttons
					// fetch the others through listener.
					currentImgId = 0;
					new ReturnBitmap(imgId[currentImgId].toString(), progressDialog).start();
				}
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} finally {
				// Dismisses here only when no download was started, that is, on the message, error
				// and exception paths.
				if (!isPro && progressDialog != null) {
					progressUtil.dismissDialog(progressDialog);
				}
			}

		}

		// Not called anywhere.
		private View findViewById(int id) {
			return findViewById(R.id.event_eventbutton_1_layout);
		}
	}

	/**
	 * Downloads one image on its own thread, then shows it on the UI thread. A failed or
	 * undecodable download shows the notfind image, and the progress dialog is dismissed either
	 * way.
	 */
	class ReturnBitmap extends Thread {
		String url;
		ProgressDialog progressDialog;

		public ReturnBitmap(String url, ProgressDialog progressDialog) {
			this.url = url;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			try {
				final Bitmap bitmap = returnBitMap(SPEventInforActivity.this, url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (imageView != null) {
							if (bitmap == null) {
								imageView.setImageResource(R.drawable.notfind);
							} else {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

	 /**
	  * Runs on the calling thread with 6-second connect and read timeouts. It returns null when
	  * decoding fails or on IOException, and disconnects in every case.
	  */
	 Bitmap returnBitMap(final Context context,
	 final String url) {
		 Bitmap bm = null;
		 HttpURLConnection conn = null;
		 try {
		 conn = new NetUtil(context).getHttpURLConnection(url);
		 conn.setReadTimeout(6000);
		 conn.setConnectTimeout(6000);
		 conn.connect();
		 InputStream in = conn.getInputStream();
		 bm = BitmapFactory.decodeStream(in);
		 in.close();
		 } catch (IOException e) {
		 e.printStackTrace();
		 } finally {
		 if (conn != null) {
		 conn.disconnect();
		 }
		 }
		 return bm;
		 }

	  /**
	   * Message 1 re-runs initLocate on this handler's thread, which is the UI thread it was
	   * created on.
	   */
	  private Handler handler = new Handler() {    
	        @Override
	        public void handleMessage(Message msg) {   
	            super.handleMessage(msg);    
	            if (msg.what == 1) {    
	            	initLocate();  
	            }    
	        }    
	    };
	     
		/**
		 * Runs on the timer's thread, so it only posts message 1 to handler instead of calling
		 * initLocate itself.
		 */
		private TimerTask task = new TimerTask() {    
		    @Override
		    public void run() {    
		        Message message = new Message();    
		        message.what = 1;  
		        System.out.println("dddddddddddddddddd");
		        handler.sendMessage(message);    
		    }    
		};  
	/**
	 * Navigation runs only for loadType 3 or examine queries. The activity is registered once in
	 * activityList and a storage folder must be available.
	 */
	private void initNavi() {

		if (loadType == 3 || "examine".equals(querytype)) {
			if (!activityList.contains(this)) {
				activityList.add(this);
			}
			if (initDirs()) {
				initNaviBegin();
			}
		}

	}

	/**
	 * Consumes every TTS message from the navigation engine without acting on it.
	 */
	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			default:
				return;
			}
		}
	};

	/**
	 * Returns false only when storage is not mounted or mkdir throws. A mkdir that merely returns
	 * false still yields true.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Initialisation results arrive on the listener. initSuccess goes on to initSetting and route
	 * planning, and the auth toast is posted to the UI thread.
	 */
	private void initNaviBegin() {

		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					authinfo = "key\u6821\u9a8c\u6210\u529f!";
				} else {
					authinfo = "key\u6821\u9a8c\u5931\u8d25, " + msg;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Duration 1 is Toast.LENGTH_LONG.
						Toast.makeText(SPEventInforActivity.this, authinfo, 1).show();
					}
				});
			}

			@Override
			public void initSuccess() {
				Toast.makeText(SPEventInforActivity.this, "\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u6210\u529f", 0).show();
				initSetting();
			}

			@Override
			public void initStart() {
				Toast.makeText(SPEventInforActivity.this, "\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u5f00\u59cb", 0).show();
			}

			@Override
			public void initFailed() {
				Toast.makeText(SPEventInforActivity.this, "\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25", 0).show();
			}
		}, null , ttsHandler, null);

	}

	/**
	 * Applies fixed engine settings and then plans the route with BD09LL as the node coordinate
	 * type.
	 */
	private void initSetting() {
		BNaviSettingManager.setDayNightMode(2);
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setPowerSaveMode(2);
		BNaviSettingManager.setRealRoadCondition(1);
		routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
	}

	/**
	 * Posts to the UI thread, so it can be called from worker threads.
	 */
	public void showToastMsg(final String msg) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SPEventInforActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Without a device fix the method returns and no route is planned. positionLatLng must already
	 * be set by a show method, since it becomes the end node.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		endNode = positionLatLng;
		if (startNode == null) {
			return;
		}
		BNRoutePlanNode sNode = new BNRoutePlanNode(startNode.longitude, startNode.latitude, null, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(endNode.longitude, endNode.latitude, null, null, coType);

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// Plans the route from sNode to eNode. The listener receives sNode so it can pass it
			// on to the guide screen.
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new activiRoutePlanListener(sNode));
		}
	}

	/**
	 * Logs each engine call under the tag test_TTS. playTTSText and getTTSState return 1.
	 */
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

		@Override
		public void stopTTS() {
			Log.e("test_TTS", "stopTTS");
		}

		@Override
		public void resumeTTS() {
			Log.e("test_TTS", "resumeTTS");
		}

		@Override
		public void releaseTTSPlayer() {
			Log.e("test_TTS", "releaseTTSPlayer");
		}

		@Override
		public int playTTSText(String speech, int bPreempt) {
			Log.e("test_TTS", "playTTSText" + "_" + speech + "_" + bPreempt);

			return 1;
		}

		@Override
		public void phoneHangUp() {
			Log.e("test_TTS", "phoneHangUp");

		}

		@Override
		public void phoneCalling() {
			Log.e("test_TTS", "phoneCalling");
		}

		@Override
		public void pauseTTS() {
			Log.e("test_TTS", "pauseTTS");
		}

		@Override
		public void initTTSPlayer() {
			Log.e("test_TTS", "initTTSPlayer");

		}

		@Override
		public int getTTSState() {
			Log.e("test_TTS", "getTTSState");
			return 1;
		}
	};

	/**
	 * Receives route-planning results. It keeps the start node for the guide screen's bundle.
	 */
	public class activiRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public activiRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Returns early if any registered activity's class name ends with BNGuideActivity, so
			// only one guide screen is started from here.
			for (Activity ac : activityList) {

				if (ac.getClass().getName().endsWith("BNGuideActivity")) {

					return;
				}
			}
			Intent intent = new Intent(SPEventInforActivity.this, BNGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			// Duration 0 is Toast.LENGTH_SHORT; the planning failure is only reported.
			Toast.makeText(SPEventInforActivity.this, "\u7b97\u8def\u5931\u8d25", 0).show();
		}

	}
	/**
	 * Steps through imgId with wrap-around. With three images, previous from 0 gives (0-1+3)%3 = 2
	 * and next from 2 gives 0. Each click shows a new progress dialog that ReturnBitmap dismisses.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(SPEventInforActivity.this, true);
			if (v == previous) {
				currentImgId = (currentImgId - 1 + imgId.length)
						% imgId.length;
				new ReturnBitmap(imgId[currentImgId].toString(),progressDialog).start();
			}
			if (v == next) {
				currentImgId = (currentImgId + 1) % imgId.length;
				new ReturnBitmap(imgId[currentImgId].toString(),progressDialog).start();
			}
		}
	};

}
