/*
 * Draws the villages of a town on the Baidu map from a server reply, choosing between two views.
 * When the villages carry more than one area direction, it draws the direction groups, each with a
 * large label, and fills mListDis with one village list per direction. When they do not, it draws
 * every village with its own colour and name. The lists are static fields of
 * ExamineLotsStatusActivity.mAreaModelList. State 11 refills mListVillage from msg.obj, and other
 * states redraw the stored villages. The hosting Activity must implement onExamineListener, which
 * is told state 23 for the grouped view and 25 for the plain view.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusProcessVillageHander2 extends Handler {
	
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private BaiduMap mBaiduMap;
	/**
	 * Written each time a group label or the camera is placed; nothing in this class reads it
	 * back.
	 */
	private LatLng centerLatLng;
	
	public StatusProcessVillageHander2(Activity mActivity, ProgressDialog mProgressDialog, BaiduMap mBaiduMap) {
		super();
		this.mActivity = mActivity;
		this.mProgressDialog = mProgressDialog;
		this.mBaiduMap = mBaiduMap;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Handles a message only while the dialog is showing, and the finally block dismisses it,
		// so each request gets one drawing pass.
		if(mProgressDialog.isShowing()) {
			mBaiduMap.clear();
			String resultCode = "";
			try {
				// Only state 11 replaces mListVillage and empties mListDis; any other state reuses
				// the villages already stored.
				switch (ExamineLotsStatusActivity.mReStore.firstState) {
	    		case 11:
	    			Object obj = msg.obj;
	    			if(obj == null) {
	    				resultCode = "获取数据失败，请重试";
	    				// The finally block still runs and toasts this text, but unlike the town
	    				// handler it does not call onExamineHttpError.
	    				return;
	    			}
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
	    			
	    			ExamineLotsStatusActivity.mAreaModelList.mListDis.clear();
	    			ExamineLotsStatusActivity.mAreaModelList.mListVillage.clear();
	    			for (int i = 0; i < ja.length(); i++) {
	    				JSONObject jSONObject = null;
	    				try {
							jSONObject = (JSONObject) ja.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    				ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jSONObject, mActivity);
	    				ExamineLotsStatusActivity.mAreaModelList.mListVillage.add(model);
					}
	            	break;	  
				}
				
				// mListDis is rebuilt on every message, but mListDisStr is only appended to, so
				// each direction appears once, in the order it was first met.
				ExamineLotsStatusActivity.mAreaModelList.mListDis.clear();
				// collect the distinct area directions of the villages
				for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListVillage.size(); i++) {
	    			String disStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getAreaDirection();
	    			if(!ExamineLotsStatusActivity.mAreaModelList.mListDisStr.contains(disStr)) {
	    				ExamineLotsStatusActivity.mAreaModelList.mListDisStr.add(disStr);
	    			}
	    		}
	    		// Two or more distinct directions select the grouped view; a single direction, or
	    		// none, falls through to the plain view below.
	    		if(ExamineLotsStatusActivity.mAreaModelList.mListDisStr.size() > 1) {
	    			mBaiduMap.clear();
	    			for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListVillage.size(); i++) {
	    				String disStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getAreaDirection();
	    				// Villages with direction "0" are drawn singly with their own colour and
	    				// name. All other villages are filled with their area colour and get no
	    				// name label, because the direction labels added below identify them.
	    				if(disStr.equals("0")) {
	    					List<LatLng> ptsDis = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getLatLngList();
	    					String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getColor();
	    					// The two leading characters are replaced by alpha aa, so "0x33cc66"
	    					// becomes "#aa33cc66".
	    					colorStr = colorStr.substring(2, colorStr.length());
	    					int color = Color.parseColor("#aa" + colorStr);
	    					OverlayOptions polygonOption = new PolygonOptions()
	    					.points(ptsDis).fillColor(color);
	    					mBaiduMap.addOverlay(polygonOption);
	    					LatLng center = MapUntil.getCenterPoint(ptsDis);
	    					OverlayOptions textOption = new TextOptions()
	    							.fontSize(24)
	    							.fontColor(0xFFFF00FF)
	    							.text(ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getName())
	    							.position(center);
	    					mBaiduMap.addOverlay(textOption);
	    				}else {
	    					List<LatLng> ptsDis = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getLatLngList();
	    					String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getAreaColor();
	    					colorStr = colorStr.substring(2, colorStr.length());
	    					int color = Color.parseColor("#aa" + colorStr);
	    					OverlayOptions polygonOption = new PolygonOptions()
	    					.points(ptsDis).fillColor(color);
	    					mBaiduMap.addOverlay(polygonOption);
	    				}
	    			}
	    			
	    			// The villages are collected for each direction in list order. The group is
	    			// labelled in font size 40 at the centre of its middle village (index 1 for a
	    			// group of 3), using the first member's direction name.
	    			for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListDisStr.size(); i++) {
	    				String disStr = ExamineLotsStatusActivity.mAreaModelList.mListDisStr.get(i);
	    				List<ExamineLotsAreaModel> mListDirection=new ArrayList<ExamineLotsAreaModel>();
	    				for (int j = 0; j < ExamineLotsStatusActivity.mAreaModelList.mListVillage.size(); j++) {
	        				String dirStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(j).getAreaDirection();
	        				if(disStr.equals(dirStr)) {
	        					mListDirection.add(ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(j));
	        				}
	        			}
	    				
	    				// If a direction stored in mListDisStr matches no current village,
	    				// mListDirection is empty and get throws, which the outer catch turns into
	    				// the generic error.
	    				List<LatLng> pts = mListDirection.get(mListDirection.size()/2).getLatLngList();
	        			centerLatLng = MapUntil.getCenterPoint(pts);
	        			OverlayOptions textOption = new TextOptions()
	        					.fontSize(40)
	        					.fontColor(0xFFFF00FF)
	        					.text(mListDirection.get(0).getAreaDirectionName())
	        					.position(centerLatLng);
	        			mBaiduMap.addOverlay(textOption);
	    				// The result is that mListDis holds one village list per entry of
	    				// mListDisStr, in the same order.
	    				ExamineLotsStatusActivity.mAreaModelList.mListDis.add(mListDirection);
					}
	    			
	    			// The camera goes to the middle village of the whole list, at zoom 13 instead
	    			// of the town view's 12.
	    			List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(ExamineLotsStatusActivity.mAreaModelList.mListVillage.size()/2).getLatLngList();
	    			centerLatLng = MapUntil.getCenterPoint(pts);
	    			MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(13f).build();
	    			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
	    			mBaiduMap.animateMapStatus(msu);
	    			
	    			onExamineListener listener = (onExamineListener) mActivity;
					listener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState, 23, null);
	            	// This return skips the plain drawing below, and the finally block still
	            	// dismisses the dialog.
	            	return;
	    		}
	    		
	    		// Plain view: each village gets its own colour polygon and a name label at its
	    		// centre point.
	    		mBaiduMap.clear();
				for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListVillage.size(); i++) {
	    			List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getLatLngList();
	    			String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getColor();
	    			colorStr = colorStr.substring(2, colorStr.length());
	    			int color = Color.parseColor("#aa" + colorStr);
	    			OverlayOptions polygonOption = new PolygonOptions()
					.points(pts).fillColor(color);
					mBaiduMap.addOverlay(polygonOption);
					LatLng center = MapUntil.getCenterPoint(pts);
					OverlayOptions textOption = new TextOptions()
							.fontSize(24)
							.fontColor(0xFFFF00FF)
							.text(ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getName())
							.position(center);
					mBaiduMap.addOverlay(textOption);
				}
				
				// An empty village list throws IndexOutOfBoundsException here, and the catch shows
				// the generic error message.
				List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(ExamineLotsStatusActivity.mAreaModelList.mListVillage.size()/2).getLatLngList();
    			centerLatLng = MapUntil.getCenterPoint(pts);
    			MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(13f).build();
    			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
    			mBaiduMap.animateMapStatus(msu);
    			
    			onExamineListener listener = (onExamineListener) mActivity;
				// Reporting 25 here and 23 in the grouped branch tells the listener which view was
				// drawn.
				listener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState, 25, null);
			} catch(Exception e){
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			}finally {
				// An empty resultCode means success, so only failures produce a toast.
				if (!resultCode.equals("")) {
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
				}
				mProgressDialog.dismiss();
			}
		}
	}
}
