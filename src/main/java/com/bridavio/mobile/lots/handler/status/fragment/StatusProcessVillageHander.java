/*
 * Loads village areas and draws them on the Baidu map, running on the thread that owns this
 * Handler. While the progress dialog is showing and firstState is 11, it parses the JSON array in
 * msg.obj into the fragment's shared mListVillage. It then clears the map, draws each village as a
 * translucent polygon labelled with its name, and animates the map at zoom 13 to the center of the
 * middle village. After drawing, it always reports state 23 to the host activity. Failures only
 * show a Toast; the dialog is dismissed in the finally block.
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

public class StatusProcessVillageHander extends Handler {

	private BaiduMap mBaiduMap;// 百度地图对象
	private Activity mActivity;
	private ProgressDialog mProgressDialog;// 显示ProgressDialog对象
	private LatLng centerLatLng;	//定位地图中心指向的经纬度
	
	public StatusProcessVillageHander(Activity activity, ProgressDialog progressDialog, BaiduMap baiduMap) {
		mActivity = activity;
		mProgressDialog = progressDialog;
		mBaiduMap = baiduMap;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Replies that arrive after the dialog was dismissed are ignored, so a cancelled or
		// finished load leaves the map untouched.
		if (mProgressDialog.isShowing()) {
			String resultCode = "";
			try {
				// State 11 reparses the reply into mListVillage; any other state redraws the
				// villages already stored there.
				switch (ExamineLotsStatusFragment.mReStore.firstState) {
					case 11:
						Object obj = msg.obj;
						if (null == obj) {
							resultCode = "获取数据失败，请重试";
							return;
						} else {
							// Matches only when obj is the String "[]". An empty reply ends with
							// the "没有数据" toast, and the map and list are left unchanged.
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
							// Cleared only once the array parsed, so a malformed reply keeps the
							// earlier villages.
							ExamineLotsStatusFragment.mAreaModelList.mListVillage.clear();
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jO = null;
								try {
									jO = (JSONObject) ja.get(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ExamineLotsAreaModel areaModel = new ExamineLotsAreaModel();
								areaModel = areaModel.transFromJson(jO,mActivity);
								ExamineLotsStatusFragment.mAreaModelList.mListVillage.add(areaModel);
							}
						}
						break;
	
					default:
						break;
				}
				
				//首先清空地图
				mBaiduMap.clear();
				
				for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListVillage.size(); i++ ) {
					List<LatLng> listLatLng = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getLatLngList();
					String str = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getColor();
					// Turns a color such as "0x3366CC" into "#aa3366CC", a fill with alpha aa. A
					// string of fewer than two characters throws into the catch.
					str = str.substring(2,str.length());
					int color = Color.parseColor( "#aa" + str );
					OverlayOptions ooPolygon = new PolygonOptions().points(listLatLng).fillColor(color);
					mBaiduMap.addOverlay(ooPolygon);
					
					//显示地图上的文字 
					LatLng centerPoint = MapUntil.getCenterPoint(listLatLng);//获得多边形的中心点
					OverlayOptions option = new TextOptions().fontSize(24).fontColor(0xFFFF00FF)
							.text( ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getName() ).position(centerPoint);
					mBaiduMap.addOverlay(option);
				}
				
				// Targets the village at index size/2, e.g. index 3 of 7, at zoom 13. An empty
				// list throws here, so the listener call below is skipped and only a toast is
				// shown.
				List<LatLng> listTemp = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get((ExamineLotsStatusFragment.mAreaModelList.mListVillage.size()/2)).getLatLngList();
				centerLatLng = MapUntil.getCenterPoint(listTemp);
				MapStatus mMapStatus = new MapStatus.Builder()
			    	.target(centerLatLng)
			    	.zoom(13)
			        .build();
			    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			    mBaiduMap.animateMapStatus(msu);// 改变地图状态

			    // 回调接口，触发Fragment跳转到下一个Fragment
			    ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
				listener.onExamineReceiveChange(ExamineLotsStatusFragment.mReStore.firstState, 23, null);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			} finally {
				// On failure only a toast is shown; no error callback is made to the activity.
				if (!resultCode.equals("")) {
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
				}
				mProgressDialog.dismiss();
			}
		}

	}

}
