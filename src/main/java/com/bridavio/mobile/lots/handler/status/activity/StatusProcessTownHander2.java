/*
 * Turns a server reply into one semi-transparent, labelled polygon per town on the Baidu map, then
 * animates the camera to the middle town. handleMessage runs only while the shared ProgressDialog
 * is showing, and it always dismisses that dialog when it finishes. The town list is kept in the
 * static ExamineLotsStatusActivity.mAreaModelList, so the list parsed in state 11 can be drawn
 * again later without a new reply. The hosting Activity must implement onExamineListener, because
 * it is cast to that type to report state changes and errors.
 */
package com.bridavio.mobile.lots.handler.status.activity;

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
import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusProcessTownHander2 extends Handler {
	
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private BaiduMap mBaiduMap;
	/**
	 * Set each time the camera is moved; nothing in this class reads it back.
	 */
	private LatLng centerLatLng;
	
	public StatusProcessTownHander2(Activity mActivity, ProgressDialog mProgressDialog, BaiduMap mBaiduMap) {
		super();
		this.mActivity = mActivity;
		this.mProgressDialog = mProgressDialog;
		this.mBaiduMap = mBaiduMap;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog acts as the pending-request flag, so a message that arrives after it is
		// dismissed is ignored, and the finally block below closes it after one message is
		// handled.
		if(mProgressDialog.isShowing()) {
			mBaiduMap.clear();
			String resultCode = "";
			try {
				// Only state 11 parses msg.obj and replaces mListTown; any other state skips the
				// switch and redraws whatever mListTown already holds.
				switch (ExamineLotsStatusActivity.mReStore.firstState) {
	    		case 11:
	    			Object obj = msg.obj;
	    			if(obj == null) {
	    				resultCode = "获取数据失败，请重试";
	    				// Returning inside the try still runs the finally block, which toasts
	    				// resultCode, calls onExamineHttpError(0) and dismisses the dialog.
	    				return;
	    			}
	    			// This matches only when obj is a String that is exactly "[]".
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
	    			
	    			ExamineLotsStatusActivity.mAreaModelList.mListTown.clear();
	    			for (int i = 0; i < ja.length(); i++) {
	    				JSONObject jSONObject = null;
	    				try {
							jSONObject = (JSONObject) ja.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    				ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jSONObject, mActivity);
	    				ExamineLotsStatusActivity.mAreaModelList.mListTown.add(model);
					}
	    			
	            	break;	  
				}
				
				mBaiduMap.clear();
				for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListTown.size(); i++) {
	    			List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListTown.get(i).getLatLngList();
	    			String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListTown.get(i).getColor();
	    			// The first two characters are dropped and alpha aa (170 of 255) is put in
	    			// front, so "0x33cc66" becomes "#aa33cc66".
	    			colorStr = colorStr.substring(2, colorStr.length());
	    			int color = Color.parseColor("#aa" + colorStr);
	    			OverlayOptions polygonOption = new PolygonOptions()
					.points(pts).fillColor(color);
					mBaiduMap.addOverlay(polygonOption);
					LatLng center = MapUntil.getCenterPoint(pts);
					OverlayOptions textOption = new TextOptions()
							.fontSize(24)
							.fontColor(0xFFFF00FF)
							.text(ExamineLotsStatusActivity.mAreaModelList.mListTown.get(i).getName())
							.position(center);
					mBaiduMap.addOverlay(textOption);
				}
				
				// The camera targets the middle town: with 5 towns, size/2 is index 2. An empty
				// list throws IndexOutOfBoundsException, which ends in the generic error message.
				List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListTown.get(ExamineLotsStatusActivity.mAreaModelList.mListTown.size()/2).getLatLngList();
    			centerLatLng = MapUntil.getCenterPoint(pts);
    			MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(12f).build();
    			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
    			mBaiduMap.animateMapStatus(msu);
    			
    			// In state 11 this test is false, so only a redraw in state 12 reports the move to
    			// state 21.
    			if(ExamineLotsStatusActivity.mReStore.firstState == 12) {
    				onExamineListener listener = (onExamineListener) mActivity;
    				listener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState, 21, null);
    			}
			} catch(Exception e){
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			}finally {
				// An empty resultCode means success; any message that was set is shown as a toast
				// and reported as an HTTP error.
				if (!resultCode.equals("")) {
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
					onExamineListener listener = (onExamineListener) mActivity;
					listener.onExamineHttpError(0);
				}
				mProgressDialog.dismiss();
			}
		}
	}
}
