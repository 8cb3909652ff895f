/*
 * Shows a Baidu map with a draggable marker at the device's first reported location, and opens a
 * web map at the chosen coordinates. onCreate starts orientation tracking, wires the button, sets
 * up the map and its drag listener, and requests a location through LocationExport, which calls
 * back receiveLocationInfo. The first non-null fix is shifted by PositionManager's offsets and
 * converted from BD-09 to WGS-84 into the laititude/longitude strings. It is then posted to
 * ReceiveLocationHandler, which shows the button and places the marker. Dragging the marker
 * recomputes the strings, and pressing the button opens a browser URL with them and clears the
 * accept flag.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.util.common.ProgressUtil;

/**
 * 事件定位Activity
 * 
 */
public class EventLocationActivity extends SherlockActivity implements IPositionReceive{
	
    private OrientationEventListener mOrientationListener;
	private int orientation;							//方向
	private ScrollView userInterfaceLayout;
	private BaiduMap mBaiduMap;
	/**
	 * True until the first marker is placed, which tells the handler there is no previous marker
	 * to remove.
	 */
	private boolean isfirst = true;
	private Marker mMarker;
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.location_markview);
	/**
	 * Stored as WGS-84 text, and empty until a fix or a drag sets them, in which case the URL
	 * carries empty lat and lng values.
	 */
	private String laititude = "";
	private String longitude = "";
	private int clickCount2 = 0;
	private ProgressUtil progressUtil = new ProgressUtil();
	/**
	 *  MapView 是地图主控件
	 */
	private MapView mMapView;
	private LocationExport locationExport;
	/**
	 * Created on the UI thread in onCreate, so marker and map updates posted to it run there.
	 */
	private ReceiveLocationHandler locationHandler;
	private Button hangleLocation;
	/**
	 * Set once a fix is accepted so later callbacks are ignored; the button click clears it, so a
	 * later fix is taken again if one arrives.
	 */
	private boolean isReceiveLocationFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("事件定位");
		setContentView(R.layout.event_location_report);
		initParams();
		initUI();
		initMap();
		initLocate();
	}
	
	private void initParams(){
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN)
					return;
				// Rounds to the nearest multiple of 90: 44 gives 89/90*90 = 0, 50 gives 95/90*90 =
				// 90, and 350 gives 395/90*90 = 360, which is not wrapped to 0.
				orientation = (((rotation + 45) / 90) * 90);
			}
		};
		mOrientationListener.enable();
	}
	
	/** UI 初始化 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		hangleLocation=(Button) this.findViewById(R.id.handle_location);
		hangleLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isReceiveLocationFlag = false;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The coordinates are the WGS-84 strings from the last accepted fix or drag, not
				// the raw map position.
				Uri content_url =Uri.parse("http://203.0.113.10:6070/dsp-ipadmap/test/testmap.zul?lat="+laititude+"&lng="+longitude);
				intent.setData(content_url);
				EventLocationActivity.this.startActivity(intent);
			}
		});
	};
	

	private void initMap() {
		mMapView = (MapView) this.findViewById(R.id.eventreport_eventmap_mapview);
		mMapView.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker arg0) {
				System.out.println();
			}
			
			@Override
			public void onMarkerDragEnd(Marker arg0) {
				// Reads the mMarker field rather than the callback argument; the handler keeps
				// only one marker, so they refer to the same drag target.
				LatLng _latLng = mMarker.getPosition();
	            MapStatusUpdate u = MapStatusUpdateFactory
	                    .newLatLng(_latLng);
	            mBaiduMap
	                    .animateMapStatus(u);
	            if(_latLng!=null){
	            	// Position takes longitude before latitude, and the map's BD-09 point is
	            	// converted to WGS-84 the same way as in receiveLocationInfo.
	            	Position _target = new Position(_latLng.longitude, _latLng.latitude, 0);
	            	Position target = PositionConvertor.getInstance().bd09ToWgs84(_target);
	            	laititude = target.getLatitude()+"";
	            	longitude = target.getLongitude()+"";
	            }
			}
			
			@Override
			public void onMarkerDrag(Marker arg0) {
				System.out.println();
			}
		});
	}
	/**
	 * 初始化定位
	 */
	private void initLocate(){
		locationHandler=new ReceiveLocationHandler();
		locationExport=new LocationExport(this);
		locationExport.getLocation();
	}
	
	class CancleListener implements OnClickListener {

		public void onClick(View v) {
			EventLocationActivity.this.finish();
		}
	}

	/**
	 * 定位回调函数
	 * @param p
	 */
	public void receiveLocationInfo(Position p){
		if(p != null && !isReceiveLocationFlag){
			isReceiveLocationFlag = true;
			//减去偏移量
            LatLng latAdd1 = new LatLng(p.getLatitude() - PositionManager.getLatitudeOffset(this), p.getLongitude()-PositionManager.getLongitudeOffset(this));
            
            Position _target = new Position(latAdd1.longitude, latAdd1.latitude, 0);
        	Position target = PositionConvertor.getInstance().bd09ToWgs84(_target);
        	laititude = target.getLatitude()+"";
        	longitude = target.getLongitude()+"";
        	
        	 Message msg=new Message();
			 // The raw position is passed on, and the handler applies the offsets again itself.
			 msg.obj = p;
			 // Map and view changes are posted to the UI-thread handler after 100 ms instead of
			 // being made in the location callback.
			 locationHandler.sendMessageDelayed(msg, 100);
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private class ReceiveLocationHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			Position position=(Position) msg.obj;
			hangleLocation.setVisibility(View.VISIBLE);
			// The previous marker is removed before a new one is added, so at most one marker is
			// on the map.
			if(!isfirst){
				mMarker.remove();
			}
            
            LatLng ll = new LatLng(position.getLatitude() - PositionManager.getLatitudeOffset(EventLocationActivity.this), position.getLongitude() - PositionManager.getLongitudeOffset(EventLocationActivity.this));
            OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(0).draggable(true);
            mMarker = (Marker) (mBaiduMap
                    .addOverlay(oo));
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            mBaiduMap
                    .animateMapStatus(u);
            isfirst = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			// The map view follows the activity lifecycle by being paused, resumed and destroyed
			// alongside it.
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// The marker icon is recycled only after the map view that drew it has been destroyed.
		bitmapDescriptor.recycle();
		if(locationExport!=null){
			locationExport.close();
		}
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
	}
}
