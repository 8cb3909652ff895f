/*
 * Shows the device's current position on a map and, on request, a dialog with the details of the
 * last fix. onCreate sets up an ArcGIS map when the app runs as the target package and a Baidu map
 * otherwise, then starts one location request through LocationExport. The result arrives in
 * receiveLocationInfo, which stores it and posts it to locateHandler so the map is drawn on the
 * thread that created the activity. The lifecycle callbacks pause, resume and destroy whichever
 * map was created and release the locator.
 */
package com.bridavio.mobile.locate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.bridavio.mobile.locate.R;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.AvoidMultiClickUtil;

import java.math.BigDecimal;

/**
 * 功能描述：定位
 */
public class LocateActivity extends Activity implements IPositionReceive{

	private com.baidu.mapapi.map.MapView mMapView;
	private Button myLocateBtn;
	private LocationExport locationExport;
	private BaiduMap mBaiduMap; 
	/**
	 * Set after the request starts in onCreate and cleared by the callback whether or not it
	 * succeeded; while it is true the button only shows a toast.
	 */
	private boolean isLocating; // 是否在定位
	/**
	 * Last successful fix; a failed callback leaves the previous value in place, so the dialog can
	 * still show an older position.
	 */
	private Position position;
	private AlertDialog dialog;
	/**
	 * Null until the first Baidu fix; after that the same marker is moved instead of a new overlay
	 * being added for each fix.
	 */
	private Marker mMarker; // 记录当前点
	private MKOLUpdateElement mKOLUpdateElement;
	//ArcGIS地图所需
	private static MapView arcgisMapView;//地图控件
	private static ArcGISTiledMapServiceLayer arcgisMapTileLayer;//地图图层
	private static GraphicsLayer gLayerPos;//定位要素图层
	private static Point arcgisPoint;
	private Symbol locationSymbol = null;
	
	/**
	 * Marker icon shared by every Baidu fix; it is recycled in onDestroy, so it must not be used
	 * after that.
	 */
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.locate_mark);
	MKOfflineMap mOffline = null;
	private static final int CITY_ID = 307;  //城市ID
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locate_maplayout); 
        // Only one of the two map views is initialised and the other field stays null, which is
        // why the lifecycle methods null-check each map.
        if(PackageName.getInstance().isTargetPackage(LocateActivity.this,"com.bridavio.dcm.baoding")){
        	initArcgisMap();
        }else{
        	initMap();
        }
        initWegit();
        locationExport = new LocationExport(this);
        // Starts the location request; this activity implements IPositionReceive, whose
        // receiveLocationInfo handles the result.
        locationExport.getLocation();
        isLocating = true;
    }
    
    public void initMap(){
    	mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.locate_mapview);
    	mMapView.setVisibility(View.VISIBLE); 
        mBaiduMap = mMapView.getMap();
        
		// If an offline city package is present the map first animates to that package's centre
		// point; if not, a toast asks for a download and the method returns before the zoom is
		// set.
		if(PackageName.getInstance().isTargetPackage(LocateActivity.this,"com.bridavio.dcm.baoding")){
			mOffline = new MKOfflineMap();
			mOffline.init(mMapListener);
			mKOLUpdateElement = mOffline.getUpdateInfo(CITY_ID);		
			if(mKOLUpdateElement == null){
				Toast.makeText(this, "请先下载离线地图", Toast.LENGTH_LONG).show();
				return;
			}    
			LatLng p = new LatLng(mKOLUpdateElement.geoPt.latitude,mKOLUpdateElement.geoPt.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
			mBaiduMap.animateMapStatus(u);
		}
		// Zoom level 14 is applied with setMapStatus, so it takes effect at once without
		// animation.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
	}
    //初始化地图
    private void initArcgisMap(){
    	arcgisMapView = (MapView) findViewById(R.id.baoding_eventreport_eventmap_mapview_arcgis);
		arcgisMapView.setVisibility(View.VISIBLE);
		
		arcgisMapTileLayer = new ArcGISTiledMapServiceLayer("http://arcgis.example:6080/arcgis/rest/services/Data2/MapServer");
		arcgisMapView.addLayer(arcgisMapTileLayer);
		// The start point is given in WGS84 (spatial reference 4326) and projected into the map's
		// own spatial reference before the map is centred on it.
		arcgisPoint = (Point) GeometryEngine.project(new Point(40.805,111.661), SpatialReference.create(4326), arcgisMapView.getSpatialReference());
		arcgisMapView.centerAt(arcgisPoint, true); 

		// Added after the tile layer so the position graphic draws above the tiles; handleMessage
		// empties and refills it for each fix.
		gLayerPos = new GraphicsLayer();
		arcgisMapView.addLayer(gLayerPos);
    }
    public void initWegit(){
    	myLocateBtn = (Button) findViewById(R.id.locate_refreshlocate_btn);
    	myLocateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps reported as fast double clicks are ignored; any other tap opens a dialog
				// that replaces one already open.
				if(!AvoidMultiClickUtil.isFastDoubleClick()){
					if(isLocating){
						Toast.makeText(LocateActivity.this, "正在定位，请稍后……", Toast.LENGTH_LONG).show();
					}else{
						dialog = getDialog();
					}
				}
			}
		});
    }

	@Override
	public void receiveLocationInfo(Position position) {
		// Cleared even when position is null, so the button works again and can open the failure
		// dialog.
		isLocating = false;
		if(position != null){ // 定位成功
			this.position = position;
			// Passing the fix to locateHandler moves the map update onto the handler's thread, the
			// one that created the activity, whatever thread this callback runs on.
			Message msg = locateHandler.obtainMessage();
			msg.obj = position;
			locateHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler locateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Position position = (Position)msg.obj;
			if(PackageName.getInstance().isTargetPackage(LocateActivity.this,"com.bridavio.dcm.baoding")){
				gLayerPos.removeAll();
				// The fix is rebuilt with longitude first and a third value of 0.0, then converted
				// from GCJ-02 to WGS84 so it can be projected from 4326 like the start point.
				Position _target = new Position(position.getLongitude(),position.getLatitude(),0.0);
				Position target = PositionConvertor.getInstance().gcj02ToWgs84(_target);
				
				double locx = target.getLongitude();
				double locy =  target.getLatitude();
				Point wgspoint = new Point(locx,locy);
				Point mapPoint = (Point) GeometryEngine.project(wgspoint, SpatialReference.create(4326),
						arcgisMapView.getSpatialReference());
				
				Graphic graphic = new Graphic(mapPoint,locationSymbol);
				gLayerPos.addGraphic(graphic);
				
				// Centres on the new point and sets a fixed resolution, so every fix also resets
				// the zoom.
				arcgisMapView.centerAt(mapPoint, true);
				arcgisMapView.setResolution(1.19432856685505);
				arcgisMapView.setOnZoomListener(new OnZoomListener() {
					
					@Override
					public void preAction(float arg0, float arg1, double arg2) {
						
					}
					
					@Override
					public void postAction(float arg0, float arg1, double arg2) {
						// Turns the map scale into a distance label: a scale of 250000 gives 2500,
						// which is above 1000 and becomes 2.5 with unit 千米, while 50000 gives 500
						// 米; the value is then rounded half-up to two decimals.
						double scale = arcgisMapView.getScale() / 100;
						
						String unit = "米";
						if (scale > 1000) {
							unit = "千米";
							scale = scale / 1000;
						}
						
						scale = new BigDecimal(scale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						String s = new StringBuilder().append(scale).append(unit).toString();
					}
				});
			}else{
				
				/** ------------------------百度地图显示位置start--------------------------------- */
				LatLng ll = new LatLng(position.getLatitude()-PositionManager.getLatitudeOffset(LocateActivity.this),
						position.getLongitude()-PositionManager.getLongitudeOffset(LocateActivity.this)); // 手动纠正偏移
				if(mMarker == null){
					OverlayOptions oo = new MarkerOptions().position(ll)
							.icon(bitmapDescriptor).zIndex(0);
					mMarker = (Marker) mBaiduMap.addOverlay(oo);
				}else{
					mMarker.setPosition(ll);
				}
				
				// The camera follows every fix with an animated move to the point after the
				// PositionManager offsets have been subtracted.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				/** ------------------------百度地图显示位置end--------------------------------- */
			}
		}
		
	};
	MKOfflineMapListener mMapListener = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
		}
	};
	/** 获取对话框
	 * @return AlertDialog
	 */
	private AlertDialog getDialog(){
		// Builds the text from the last successful fix; a location type of 61 is labelled
		// satellite positioning and any other type base-station positioning.
		TextView textView = new TextView(this);
		if(position != null){ // 定位有效
			double errRadius = position.getDistance(); // 误差半径
			textView.setText("误差半径：" + errRadius + "\n" + 
					"卫星个数：" + position.getSatelliteNumber() + "\n" +
					"现在采用的是" + (position.getLocType() == 61 ? "卫星定位" : "基站定位") + "\n" +
					"经度：" + position.getLongitude() + "\n" + 
					"维度：" + position.getLatitude());
		}else{ // 定位无效
			textView.setText("定位失败！" + "\n" + 
					"请开启GPS!" + "\n" +
					"如定位效果较差，请打开AGPS和其他辅助定位功能。");
		}
		
		// Dismissing the earlier dialog first keeps at most one open; show() returns the new
		// dialog, which the click handler stores in dialog for the next call.
		if(dialog != null && dialog.isShowing()){ // 隐藏上一次的对话框
			dialog.dismiss();
		}
		
		return new AlertDialog.Builder(this)
				.setTitle("误差半径").setView(textView)
				.setPositiveButton("确定",null)
				.show();
		
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if(mOffline!= null){
			// The offline map exists only if initMap created it, and is paused for CITY_ID before
			// the map views and super.onPause.
			mOffline.pause(CITY_ID);
		}
		if(arcgisMapView!=null){
			arcgisMapView.pause();
		}
		if(mMapView!=null){
			mMapView.onPause();
		}
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if(arcgisMapView!=null){
			arcgisMapView.unpause();
		}
		if(mMapView!=null){
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(mOffline != null){
			mOffline.destroy();
		}
		if(mMapView != null){
			mMapView.onDestroy();
		}
		// Recycled in every case, including the ArcGIS case in which no marker used it.
		bitmapDescriptor.recycle();
		
		if(locationExport != null){
			// Closes the PositionManager behind the locator.
			locationExport.close();
		}
		// The view is held in a static field, so clearing it stops the destroyed activity's view
		// from outliving the activity, unless a newer instance has already replaced it.
		if (arcgisMapView != null && arcgisMapView.getContext() == this) {
			arcgisMapView = null;
		}
		super.onDestroy();
	}
    
    
}
