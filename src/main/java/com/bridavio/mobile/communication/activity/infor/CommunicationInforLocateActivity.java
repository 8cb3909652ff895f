/*
 * Map screen that marks a target place taken from the passed-in model and the device's own
 * position on a Baidu map. It shows the distance between the two and an address popup when a
 * marker is tapped. The target is the first CommunicationInforModel in the intent's "data" bundle;
 * it is converted from WGS-84 to GCJ-02, shifted by PositionManager offsets and drawn on every
 * onStart. Fixes arrive in receiveLocationInfo, which moves the own marker, updates the distance
 * label and starts a reverse geocode. Each geocoder's answer builds the popup for its marker, and
 * the marker click listener toggles those popups. Back or home returns to
 * CommunicationInforTabActivity with loadFlag set to false.
 */
package com.bridavio.mobile.communication.activity.infor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.help.LocateHelpActivity;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;

import java.lang.reflect.Field;
import java.util.List;

public class CommunicationInforLocateActivity extends SherlockActivity implements IPositionReceive{
	
	//toobar
	private ActionBar actionBar;
	
	//地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	//标注图标 
	BitmapDescriptor bitmapTarget = BitmapDescriptorFactory.fromResource(R.drawable.communication_markview);
	BitmapDescriptor bitmapMine = BitmapDescriptorFactory.fromResource(R.drawable.task_map);
	//展示的标记
	private Marker mineMarker = null;
	/**
	 * Both stay null until first drawn; after that, drawMark and receiveLocationInfo move the
	 * existing marker instead of adding another overlay, and the click listener tells them apart
	 * by reference.
	 */
	private Marker targetMarker = null;
	//UI控件
	private TextView querTv;
	//获取数据用
	private Bundle dataBundle;
	//接收的业务数据
	CommunicationInforModel model;
	private String taskId;
	//Infowindow
	InfoWindow targetInfoWindow;
	/**
	 * Each is built only when its reverse geocode returns an address; while null, tapping that
	 * marker shows a toast instead.
	 */
	InfoWindow mineInfoWindow;
	/**
	 * Remember which popup is open for each marker, so that hiding one popup can re-show the
	 * other.
	 */
	private boolean isTargetInfoWindowShow;
	private boolean isMineInfoWindowShow;
	
	
	LayoutInflater inflater;
	
	//存储地理位置
	LatLng mineLatLng=null;
	/**
	 * Stay null until drawMark or the first fix sets them, and while null the matching centre
	 * button does nothing.
	 */
	LatLng targetLatLng=null;
	
	//地址查询相关
	GeoCoder mSearch1 = null; 
	/**
	 * Two geocoders keep the answers apart: mSearch1 with listener1 resolves the target, and
	 * mSearch2 with listener2 resolves the own position.
	 */
	GeoCoder mSearch2 = null; 
	
	Handler handler ;
	
	//定位相关
	private LocationExport locationExport;
	
	private Button querMineBtn;
	private Button querTargetBtn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// processExtraData and the geocoders are set up here, before onStart calls drawMark, which
		// reads model and uses mSearch1.
		super.onCreate(savedInstanceState);
		//初始化actvity 
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.communication_locate_maplayout);
		
		
		//初始化toolbar 
		actionBar = getSupportActionBar(); // 取得Toolbar，请注意此处使用getSupportActionBar()
		actionBar.setDisplayHomeAsUpEnabled(true); // 是否作为顶级页面,来决定要不要应用程序图标
		actionBar.setTitle("位置查看");
		
		//读取上一活动传递的参数数据
		processExtraData();
		
		//初始化地图
		initMap();
		inflater=getLayoutInflater();
		
		//开启定位
		locationExport=new LocationExport(this);
		// Location updates start here and are closed in onDestroy.
		locationExport.getLocation();
		
		//init ui
		initUI();
		
		//解析
		mSearch1 = GeoCoder.newInstance();
	    mSearch1.setOnGetGeoCodeResultListener(listener1);
	    mSearch2 = GeoCoder.newInstance();
	    mSearch2.setOnGetGeoCodeResultListener(listener2);
	    
	    isTargetInfoWindowShow=false;
	    isMineInfoWindowShow=false;
	    
	    forceShowOverflowMenu();

	}
	/**
	 * Clears ViewConfiguration's private sHasPermanentMenuKey flag by reflection so the action bar
	 * offers its overflow button even on devices with a hardware menu key. If the field is absent,
	 * getDeclaredField throws NoSuchFieldException, which is caught and only printed, leaving the
	 * platform's default.
	 */
	private void forceShowOverflowMenu() {

		try {

		ViewConfiguration config = ViewConfiguration.get(this);

		Field menuKeyField = ViewConfiguration.class

		.getDeclaredField("sHasPermanentMenuKey");

		if (menuKeyField != null) {

		menuKeyField.setAccessible(true);

		menuKeyField.setBoolean(config, false);

		}

		} catch (Exception e) {

		e.printStackTrace();

		}

		}  
	@Override
	protected void onNewIntent(Intent intent) {
		//必须设置要不旧的intent
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
		
	}
	private void processExtraData(){
		dataBundle = getIntent().getBundleExtra("data");
		// The "model" entry must be a List of CommunicationInforModel, and only its first element
		// is used; an empty list makes get(0) throw IndexOutOfBoundsException.
		model=((List<CommunicationInforModel>) dataBundle.getSerializable("model")).get(0);
		taskId=dataBundle.getString("taskId");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.communication_actionbar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		// Home, the up arrow enabled in onCreate, leaves through exit(), and the help item opens
		// LocateHelpActivity; every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			//退出
			exit();
		}
		else if(item.getItemId()==R.id.communication_locate_help_menu){
			Intent intent=new Intent(this,LocateHelpActivity.class);
			startActivity(intent);
		}	
		return true;
	}
	
	/**
	 * 初始化ui
	 */
	private void initUI(){
		querTv=(TextView)findViewById(R.id.locate_quer_dis);
		querTargetBtn=(Button)findViewById(R.id.locate_quer_target);
		querMineBtn=(Button)findViewById(R.id.locate_quer_mine);
		//按钮事件
		querTargetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Centring needs a known position, so before drawMark sets the target the tap has
				// no effect.
				if(targetLatLng!=null){
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(targetLatLng);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		querMineBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard for the own position, which is set only after the first non-null fix.
				if(mineLatLng!=null){
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(mineLatLng);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
	}
	
	
	/**
	 * 退出
	 */
	private void exit(){
		Intent intent=new Intent(this,CommunicationInforTabActivity.class);
		// Writes into the same dataBundle object that onSaveInstanceState stores, so the flag
		// stays in it afterwards.
		dataBundle.putBoolean("loadFlag", false);
		intent.putExtra("data",dataBundle);
		startActivity(intent);
		
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the bundle across recreation, and onRestoreInstanceState puts it back into
		// dataBundle.
		outState.putBundle("data",dataBundle);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		dataBundle=savedInstanceState.getBundle("data");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen redraws the target and re-centres on
		// it.
		drawMark();
	}
	
	/**
	 * Places or moves the target marker, starts a reverse geocode whose answer in listener1 builds
	 * targetInfoWindow, and pans the map to the target.
	 */
	private void drawMark(){
		//--------------------------
		if(model!=null){
			//画图标
			double x_cd=Double.parseDouble(model.getX_cd());
			double y_cd=Double.parseDouble(model.getY_cd());
			// y_cd is passed as the first argument of Position and x_cd as the second; the point
			// is then converted and has the offsets subtracted before becoming targetLatLng.
			Position point = new Position(y_cd,x_cd,0);
			//--------------------------------------------------------
			//转换为火星坐标(GCG02坐标 )
			point=PositionConvertor.getInstance().wgs84ToGcj02(point);
			//修正偏移量
			//纬度偏移量
			point.setLatitude(point.getLatitude()-PositionManager.getLatitudeOffset(this));
			//经度偏移量
			point.setLongitude(point.getLongitude()-PositionManager.getLongitudeOffset(this));
			//---------------------------------------------------------
			targetLatLng=new LatLng(point.getLatitude(), point.getLongitude());
			//画在地图上
			if(targetMarker==null){
				//construct a overlay's options
				OverlayOptions option = new MarkerOptions().position(targetLatLng).icon(bitmapTarget);
				//add the overlay to the map and return the overlay immediatly
				targetMarker = (Marker) (mBaiduMap.addOverlay(option));
			}else{
				// Moving the existing marker keeps a single target marker across repeated onStart
				// calls.
				targetMarker.setPosition(targetLatLng);
			}
			//反地理编码
			mSearch1.reverseGeoCode(new ReverseGeoCodeOption()
		    .location(targetLatLng));
			//构造状态更新对象
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(targetLatLng);
			//改变地图的状态
			mBaiduMap.animateMapStatus(u);
		}
		//-------------------------------------------------------------
	}
	
	/*************************************地图start****************************************/
	public void initMap(){
		mMapView = (MapView) findViewById(R.id.locate_mapview);
		mBaiduMap = mMapView.getMap();
		//设置初始缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		// Zoom 14 is set once here, and later newLatLng updates only move the centre, keeping this
		// zoom level.
		mBaiduMap.setMapStatus(msu);
		//设置标注点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// Example: the target popup is open, then the own marker is tapped, so its popup
				// shows and the target flag stays true. Tapping the own marker again clears its
				// flag, hides the window and re-shows the target popup, because that flag is still
				// set.
				if(marker==targetMarker){
					if(targetInfoWindow!=null){
						if(isTargetInfoWindowShow){
							isTargetInfoWindowShow=false;
							mBaiduMap.hideInfoWindow();
							if(isMineInfoWindowShow&&mineInfoWindow!=null){
								mBaiduMap.showInfoWindow(mineInfoWindow);
							}
						}else{
							isTargetInfoWindowShow=true;
							mBaiduMap.showInfoWindow(targetInfoWindow);
						}
					}else{
						Toast.makeText(CommunicationInforLocateActivity.this, "没有解析到地址信息", Toast.LENGTH_SHORT).show();
					}
				}else if(marker==mineMarker){
					if(mineInfoWindow!=null){
						if(isMineInfoWindowShow){
							isMineInfoWindowShow=false;
							mBaiduMap.hideInfoWindow();
							if(isTargetInfoWindowShow && targetInfoWindow!=null){
								mBaiduMap.showInfoWindow(targetInfoWindow);
							}
						}else{
							isMineInfoWindowShow=true;
							mBaiduMap.showInfoWindow(mineInfoWindow);
						}
					}else{
						Toast.makeText(CommunicationInforLocateActivity.this, "没有解析到地址信息", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning true marks every marker tap as consumed.
				return true;
			}
		});
	}
	OnGetGeoCoderResultListener listener1 = new OnGetGeoCoderResultListener() {
	    public void onGetGeoCodeResult(GeoCodeResult result) {
	        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
	        }else {
	        }
	    }
	    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	       if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
	    	   // A failed or null result leaves targetInfoWindow as it was, so a tap keeps showing
	    	   // the previous address or the toast.
	    	   if(targetLatLng!=null){
		           TextView popupText = new TextView(CommunicationInforLocateActivity.this);
		           popupText.setBackgroundResource(R.drawable.popup);
		           popupText.setTextColor(Color.BLACK);  
		           popupText.setTextSize(12);
		           popupText.setText(result.getAddress());
		           popupText.setPadding(10, 0, 10, 0);
		           // Only built here; the popup appears when the marker click listener shows it.
		           targetInfoWindow = new InfoWindow(popupText, targetLatLng, -55);
	    	   }
	           
	       }
	    }
	};
	OnGetGeoCoderResultListener listener2 = new OnGetGeoCoderResultListener() {
	    public void onGetGeoCodeResult(GeoCodeResult result) {
	        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
	        }else {
	        }
	    }
	    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	       if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
	    	   // Rebuilt on each successful answer, so the popup carries the address of the latest
	    	   // fix.
	    	   if(mineLatLng!=null){
		           TextView popupText = new TextView(CommunicationInforLocateActivity.this);
		           popupText.setBackgroundResource(R.drawable.popup);
		           popupText.setTextColor(Color.BLACK);  
		           popupText.setTextSize(12);
		           popupText.setText(result.getAddress());
		           popupText.setPadding(10, 0, 10, 0);
		           mineInfoWindow = new InfoWindow(popupText, mineLatLng, -55);
	    	   }
	           
	       }
	    }
	};
	
	/*************************************地图end****************************************/
	/**
	 * 定位回调函数
	 * 
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		// Null fixes are ignored; the offsets are subtracted from a fix, but unlike drawMark no
		// WGS-84 to GCJ-02 conversion is applied.
		if(position!=null){
			//修正地图偏移
			mineLatLng=new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(this),position.getLongitude()-PositionManager.getLongitudeOffset(this));
			
			if(mineMarker==null){
				OverlayOptions oo = new MarkerOptions().position(mineLatLng).icon(bitmapMine)
				.zIndex(2);
				mineMarker=(Marker)(mBaiduMap.addOverlay(oo));
			}else{
				mineMarker.setPosition(mineLatLng);
			}
			if(targetLatLng!=null&&mineLatLng!=null){
				double dis=DistanceUtil.getDistance(targetLatLng, mineLatLng);
				//异常处理
				if(dis>Integer.MAX_VALUE){
					dis=(double)Integer.MAX_VALUE;
				}
				int intDis=(int)dis;
				// The metres value from DistanceUtil is clamped to Integer.MAX_VALUE, then
				// truncated. For example, 2345.7 gives 2345, which prints as "2.345km"; 850.9
				// prints as "850m"; exactly 1000 prints as "1000m".
				if(intDis>1000){
					//转换为km
					double doubleDis=(double)intDis/1000;
					querTv.setText(String.valueOf(doubleDis)+"km");
				}else{
					querTv.setText(String.valueOf(intDis)+"m");
				}
				
			}
			// Every non-null fix starts a fresh reverse geocode, so mineInfoWindow follows the
			// latest position.
			mSearch2.reverseGeoCode(new ReverseGeoCodeOption()
		    .location(mineLatLng));
		}
	}
	
	
	/*************************************生命周期 start**************************************/
	@Override
	protected void onPause() {
		// MapView is paused and resumed together with the activity, as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// The icons are freed only after the MapView is destroyed above.
		bitmapTarget.recycle();
		bitmapMine.recycle();
		//销毁定位资源
		locationExport.close();
		//释放资源
		mSearch1.destroy();
		mSearch2.destroy();
		super.onDestroy();
		
	}
	/*************************************生命周期 end**************************************/
	
	
	//重写手机返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also goes through exit(), and super.onKeyDown still runs afterwards, so the default
		// back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
