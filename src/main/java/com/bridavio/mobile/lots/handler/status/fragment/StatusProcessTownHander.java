/*
 * Loads town areas and draws them on the Baidu map, running on the thread that owns this Handler.
 * While the progress dialog is still showing, and the shared firstState is 11, it parses msg.obj
 * as a JSON array into the fragment's shared mListTown. It then clears the map and draws each town
 * as a translucent polygon with its name at the polygon's center. Finally it animates the map at
 * zoom 12 to the center of the middle town. In state 12 it asks the host activity to move on to
 * state 21; any failure is toasted and reported through onExamineHttpError(0), and the dialog is
 * dismissed in the finally block.
 */
package com.bridavio.mobile.lots.handler.status.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsStatusFragment;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇的回调函数
 *
 */
public class StatusProcessTownHander extends Handler {
	
	private BaiduMap mBaiduMap;// 百度地图对象
	/**
	 * Host activity, used as the Toast context and cast to
	 * ExamineLotsStatusFragment.onExamineListener; if it does not implement that interface, the
	 * cast throws into the catch below.
	 */
	private Activity mActivity;
	private ProgressDialog mProgressDialog;// 显示ProgressDialog对象
	private LatLng centerLatLng;	//定位地图中心指向的经纬度


	public StatusProcessTownHander(Activity activity, ProgressDialog progressDialog, BaiduMap baiduMap) {
		mActivity = activity;
		mProgressDialog = progressDialog;
		mBaiduMap = baiduMap;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Replies that arrive after the progress dialog has been dismissed are ignored, so a load
		// that has finished or been cancelled never redraws the map.
		if (mProgressDialog.isShowing()) {
			String resultCode = "";
			try {
				// Only state 11 reparses the reply; any other state skips straight to redrawing
				// the towns that mListTown already holds.
				switch (ExamineLotsStatusFragment.mReStore.firstState) {
					case 11:
						Object obj = msg.obj;
						if (null == obj) {
							resultCode = "获取数据失败，请重试";
							// Returning here still runs the finally block, which toasts
							// resultCode, reports the error to the activity and dismisses the
							// dialog.
							return;
						} else {
							if (obj.equals("[]")) {
								resultCode = "没有数据";
								return;
							}
							JSONArray ja = null;
							try {
								ja = new JSONArray(obj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
								resultCode = "解析数据失败，请重试";
								return;
							}
							// The list is cleared only after the array has parsed, so a malformed
							// reply leaves the previously loaded towns in place.
							ExamineLotsStatusFragment.mAreaModelList.mListTown.clear();
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jO = null;
								try {
									jO = (JSONObject) ja.get(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ExamineLotsAreaModel areaModel = new ExamineLotsAreaModel();
								areaModel = areaModel.transFromJson(jO,mActivity);
								ExamineLotsStatusFragment.mAreaModelList.mListTown.add(areaModel);
							}
						}
						break;
	
					default:
						break;
				}
				
				//首先清空地图
				mBaiduMap.clear();
				
				for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListTown.size(); i++ ) {
					List<LatLng> listLatLng = ExamineLotsStatusFragment.mAreaModelList.mListTown.get(i).getLatLngList();
					String str = ExamineLotsStatusFragment.mAreaModelList.mListTown.get(i).getColor();
					// Drops the first two characters and adds alpha aa: a color of "0x3366CC"
					// becomes "#aa3366CC", a partly transparent fill; a string shorter than two
					// characters throws into the catch.
					str = str.substring(2,str.length());
					int color = Color.parseColor( "#aa" + str );
					OverlayOptions ooPolygon = new PolygonOptions().points(listLatLng).fillColor(color);
					mBaiduMap.addOverlay(ooPolygon);
					
					//显示地图上的文字 
					LatLng centerPoint = MapUntil.getCenterPoint(listLatLng);//获得多边形的中心点
					OverlayOptions option = new TextOptions().fontSize(24).fontColor(0xFFFF00FF)
							.text( ExamineLotsStatusFragment.mAreaModelList.mListTown.get(i).getName() ).position(centerPoint);
					mBaiduMap.addOverlay(option);
				}
				
				// Centers on the town at index size/2; with 5 towns that is index 2. An empty list
				// throws IndexOutOfBoundsException, which the catch turns into the administrator
				// error toast.
				List<LatLng> listTemp = ExamineLotsStatusFragment.mAreaModelList.mListTown.get((ExamineLotsStatusFragment.mAreaModelList.mListTown.size()/2)).getLatLngList();
				centerLatLng = MapUntil.getCenterPoint(listTemp);
				MapStatus mMapStatus = new MapStatus.Builder()
			    	.target(centerLatLng)
			    	.zoom(12)
			        .build();
			    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			    mBaiduMap.animateMapStatus(msu);// 改变地图状态
				
				// 回调接口，触发Fragment跳转到下一个Fragment
				if ( ExamineLotsStatusFragment.mReStore.firstState == 12 ) {
					ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
					listener.onExamineReceiveChange(ExamineLotsStatusFragment.mReStore.firstState, 21, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			} finally {
				// A non-empty resultCode marks any failure, including the early returns inside the
				// switch.
				if (!resultCode.equals("")) {
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
					// 回调接口，通知获取网络数据出错
					ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
					listener.onExamineHttpError(0);
				}
				mProgressDialog.dismiss();
			}
		}
		
	}

}
