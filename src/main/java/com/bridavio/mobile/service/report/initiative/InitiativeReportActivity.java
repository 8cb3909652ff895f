/*
 * Shows the device's current location on a map and lets the user check in by reporting that
 * position to a server. onCreate sets up the map and starts a LocationExport request. Each fix
 * arrives in receiveLocationInfo, which enables the check-in button once the fix has a usable time
 * and posts the fix to locateHandler to draw the marker. report() sends the stored fix over HTTP
 * as JSON or over a raw socket as a comma-separated line. On success, resultHander calls
 * getLastReport, and getLastReportTime shows the fetched time; current_position, progressDialog
 * and posReportIp are shared along this path.
 */
package com.bridavio.mobile.service.report.initiative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.R;
import com.bridavio.mobile.service.aop.ServiceCallback;
import com.bridavio.mobile.service.handler.ReportDataHandler;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * info:主动定位 
 */

public class InitiativeReportActivity extends Activity implements IPositionReceive,ServiceCallback{

	private Button   				reportOnBtn;
	private LocationExport 			locationExport;
	private TextView 				initiative_title_txt;
	private TextView 				initiative_infor_txt;
	private Position 				current_position;
	private String 					lastReportDate;
	/**
	 * Read from package properties. 0 selects the HTTP JSON report and 1 the socket report; any
	 * other value matches neither switch in report(), so nothing is sent.
	 */
	private int 					reportMethod;
	private String 					imei, operid, reportTime;
	private OutputStream 			socketOutputStream;
	private Socket 					socketClient;
	/**
	 * The value "no" is the fallback passed to getServerParamByName, and report() compares against
	 * it to detect a missing report address.
	 */
	private String 					posReportIp  = "no";
	ProgressDialog 					progressDialog;
	private String 					serverURL;
	private ProgressUtil 			progressUtil = new ProgressUtil();
	/**
	 * Fixed port used by socketSend together with posReportIp.
	 */
	private static final int 		port = 5377;
	BitmapDescriptor 				bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_markview);
	private MapView mMapView;  
	private BaiduMap mBaiduMap;
	ResourceBundle resourceBundle ;
	private Marker mMarker;
	
	@SuppressLint("HandlerLeak")
	private Handler locateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, so the map is only touched there.
			// Clearing the map first keeps a single marker, and the PositionManager offsets are
			// subtracted from the raw coordinates before plotting and recentring.
			Position position = (Position) msg.obj;
			mMapView.getMap().clear(); 
			LatLng point = new LatLng(position.getLatitude()- PositionManager.getLatitudeOffset(InitiativeReportActivity.this),
					                  position.getLongitude()- PositionManager.getLongitudeOffset(InitiativeReportActivity.this)); 
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor).zIndex(0);  
			mMarker =  (Marker)mBaiduMap.addOverlay(option);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);  
			mBaiduMap.animateMapStatus(u);
		}
	};
	
	/**
	 * Lines for socket reporting; report() clears it after every send.
	 */
	private Vector<String> positionsBuffer = new Vector<String>();
	Handler resultHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// socketSend posts "0" for success and "1" for failure, and the same handler receives
			// HttpServiceThread's result; only "0" goes on to fetch the last report, and the
			// progress dialog is then left for that step to close.
			if (result !=null && result.equals("0")) {
				getLastReport();
			}else{
            	Toast.makeText(InitiativeReportActivity.this, "签到失败！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
            }
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initiative_report_layout);
		// initWegit disables the check-in button, so no report can run before receiveLocationInfo
		// has stored a fix with a usable time.
		initMap();
		initParams();
		initWegit();
	}
	
	private void initParams(){
		LoginApplication application = (LoginApplication)getApplicationContext();
		imei = LoginApplication.getImei();
		reportMethod = PackagePermission.getInstance().getReportTypeFromProperties(InitiativeReportActivity.this);
		serverURL = ServerConnectionUtil.getReportPositionUrl(InitiativeReportActivity.this);
		// Extra "lastData": a value shorter than 11 characters is shown as missing permission, and
		// a value starting with "(" is shown as having no previous check-in.
		lastReportDate = getIntent().getStringExtra("lastData");
	}
	
	public void initMap (){
		mMapView = (MapView) findViewById(R.id.locate_mapview);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		locationExport = new LocationExport(InitiativeReportActivity.this);
		locationExport.getLocation();
	}

	public void initWegit() {
		reportOnBtn 		   = (Button) findViewById(R.id.initiative_on_btn);
		reportOnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				report();
			}
		});
		initiative_title_txt  = (TextView) findViewById(R.id.initiative_title_txt);
		initiative_infor_txt   = (TextView) findViewById(R.id.initiative_infor_txt);
		reportOnBtn.setEnabled(false);
	}

	@Override
	protected void onPause() {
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
		mMapView.onDestroy();
		// Releases the marker icon and stops the location source along with the map view.
		bitmapDescriptor.recycle();
		locationExport.close();
		super.onDestroy();
	}

	@Override
	public void receiveLocationInfo(Position position) {
		current_position = position;
		// An empty string (length 0) shows the permission message and never enables the button,
		// whatever the fix.
		if (lastReportDate.length()<11) {
			initiative_infor_txt.setText("您没有相应权限！");
		}else{
			if (position == null) {
				initiative_infor_txt.setText("正在进行定位……");
			} else {
				 String locateTime = current_position.getTime();
				 // An empty time or that fixed timestamp is treated as invalid; a new location
				 // request is made and the button stays disabled.
				 if (locateTime.equals("") || locateTime.equals("1970-01-01 08:00:00")) {
					 locationExport.getLocation();
					 initiative_infor_txt.setText("获取的时间格式不合法，正在重新获取！");
				 }else{
					 reportOnBtn.setEnabled(true);
					 reportOnBtn.setText("签到");
					 initiative_title_txt.setText("签到");
					 String lastTime;
					 if (lastReportDate.startsWith("(")) {
						 lastTime = "无";
					 }else{
						 lastTime = lastReportDate;
					 }
					 initiative_infor_txt.setText("您最后一次签到时间："+ lastTime);
					 Message msg = locateHandler.obtainMessage();
					 msg.obj = position;
					 locateHandler.sendMessage(msg);
				}
			}
		}
	}
	private void report(){
		// The dialog is dismissed here on each failure path; on success it is handed to
		// ReportDataHandler in getLastReport.
		progressDialog = progressUtil.getShowingProgressDialog(this,true);
		SharedPreferences sharedata = this.getSharedPreferences("gchw", 0);
		operid = sharedata.getString("loginUserId", null);
		if (operid != null && !operid.equals("")) {
			// socket reporting needs the report server address first
			switch (reportMethod) {
			case 1:
				ServerParametersUtil util = new ServerParametersUtil();
				posReportIp = util.getServerParamByName(ServerParams.posReportIp,posReportIp);
				if (posReportIp.equals("no")) {
					Toast.makeText(InitiativeReportActivity.this, "获取上报地址失败，请重新登录！", Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
					return;
				}
			}
			
			switch (reportMethod) {
			case 0:
				JSONObject params = new JSONObject();
				try {
					params.put("operid", operid);
					params.put("latitude", current_position.getLatitude());
					params.put("longitude",current_position.getLongitude());
					params.put("datetime", current_position.getTime());
					params.put("radius", current_position.getDistance());
					params.put("imei", imei);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The thread posts its outcome to resultHander; reportTime is set right after
				// starting it, not after a reply.
				new HttpServiceThread(InitiativeReportActivity.this,serverURL,params.toString(), resultHander).start();
				reportTime = current_position.getTime();
				break;
			case 1:
				String latitude  = current_position.getLatitude()  + "";
				String longitude = current_position.getLongitude() + "";
				String datetime  = current_position.getTime();
				String radius    = current_position.getDistance()  + "";
				String speed     = current_position.getSpeed();
				// Speeds below 1 are raised to 1, e.g. "0.4" becomes 1.0 and is sent as "1.0". A
				// non-numeric string makes parseFloat throw.
				float parseFloat = Float.parseFloat(speed);
				if(parseFloat<1){
					parseFloat=1;
				}
				speed =parseFloat+"";
				
				String bearing   = current_position.getBering();
				String posStr = imei +
						",";
				// Field order is imei, operid, latitude, longitude, datetime, radius, speed,
				// bearing.
				posStr = posStr + operid + "," + latitude + "," + longitude
						+ "," + datetime +","+radius	+","+ speed+","+ bearing;
				positionsBuffer.add(posStr);
				// send at most the last five buffered positions, each followed by "|"
				String total = "";
				int queueI = 0;
				// At most the last five entries go out, e.g. with 7 buffered queueI is 2 and
				// entries 2 to 6 are joined, each followed by "|".
				if (positionsBuffer.size() > 5) {
					queueI = positionsBuffer.size() - 5;
				}
				for (int i = queueI; i < positionsBuffer.size(); i++) {
					total += positionsBuffer.get(i);
					total += "|";
				}
				
				if (!total.equals("")) {
					// Encoded with the platform default charset.
					byte[] data = total.getBytes();
					socketSend(data);
				}
				positionsBuffer.clear();
				reportTime = current_position.getTime();
				break;
			}
		}else{
			Toast.makeText(InitiativeReportActivity.this, "用户ID为空，请重新登录！", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
	}
	/**
	 * Each call opens a new connection on its own background thread, writes the whole payload once
	 * and closes it.
	 */
	void socketSend(final byte[] data) {
		final byte[] d = data;
		new Thread() {
			@Override
			public void run() {
				int result = 0;
				Socket opened = null;
				try {
					// opened keeps its own reference so the finally block can close this
					// connection even if the write throws.
					socketClient = opened = new Socket(posReportIp, port);
					if (socketClient.isConnected()) {
						socketOutputStream = socketClient.getOutputStream();
						socketOutputStream.write(d);
						socketOutputStream.flush();
						socketOutputStream.close();
					}
					socketClient.close();
				} catch (Exception e) {
					result = 1;
					e.printStackTrace();
				}finally{
					if (opened != null) {
						try {
							opened.close();
						} catch (Exception ignored) {
						}
					}
					// Posted from finally, so resultHander gets "0" or "1" on every path,
					// including a failed connect.
					Message msg = resultHander.obtainMessage();
					msg.obj = result+"";
					resultHander.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * The request URL is the server base URL plus the GetWorkerCurrentPositionURL entry from the
	 * service_servlet_url resource bundle. serverURL is overwritten here, so later HTTP reports
	 * use this base URL instead of the one set in initParams.
	 */
	private void getLastReport(){
		serverURL = ServerConnectionUtil.getServerConnectionURL(InitiativeReportActivity.this);
		resourceBundle = ResourceBundle.getBundle("service_servlet_url");
		String actionUrl  = resourceBundle.getString("GetWorkerCurrentPositionURL");
		SharedPreferences sharedata = this.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		String operId = sharedata.getString("loginUserId", null);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(this,serverURL + actionUrl, jo.toString(),
				new ReportDataHandler(InitiativeReportActivity.this,
				progressDialog)).start();
	}

	@Override
	public void getLastReportTime(String lastReportTime) {
		if (!lastReportTime.startsWith("(")) {
			initiative_infor_txt.setText("您最后一次签到时间："+ "\n"+lastReportTime);
			reportTime.equals(lastReportTime);
			Toast.makeText(this, "签到成功！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "签到失败！", Toast.LENGTH_LONG).show();
		}
	}
}
