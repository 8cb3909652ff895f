/*
 * Draws area polygons on a Baidu map from a JSON array reply. When firstState is 11 the reply
 * replaces the shared mListDistrict. Then, in every state, each entry is drawn as a translucent
 * polygon labelled with its name at its centre, and the map animates to the middle entry at zoom
 * 12. Finally the activity is notified through onExamineListener.onExamineReceiveChange. As in the
 * other status handlers, this needs a showing progress dialog, which finally dismisses.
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

/**
 * 显示地块控件
 */
public class StatusProcessDistrictHander2 extends Handler {
	//地图管理类
	private BaiduMap mBaiduMap;
	//Activity
	private Activity mActivity;
	//ProgressDialog
	private ProgressDialog mProgressDialog;
	
	//中点位置
	private LatLng centerLatLng;

	/**
	 * 构造方法
	 * 接收Activity
	 * @param tActivity
	 */
	public StatusProcessDistrictHander2(Activity tActivity,ProgressDialog mProgressDialog,BaiduMap mBaiduMap){
		mActivity = tActivity;
		this.mProgressDialog = mProgressDialog;
		this.mBaiduMap = mBaiduMap;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//dialog显示时才处理数据
		if (mProgressDialog.isShowing()) {
			//清除已有地块
			mBaiduMap.clear();
			//提示信息
			String resultCode = "";
			// The map was cleared above, before the try, so an early return leaves the map blank
			// even though mListDistrict may still hold the previous areas.
			try {
				//根据当前页面状态确认返回对象
				switch(ExamineLotsStatusActivity.mReStore.firstState){
				case 11://显示地块
					if(msg.obj==null){
						resultCode= "获取数据失败，请重试";
						return;
					}else if(msg.obj.equals("[]")){
						resultCode = "没有数据";
						return;
					}
					JSONArray ja = null;
					try {
						ja = new JSONArray(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						resultCode = "解析数据失败，请重试";
						return;
					}
					ExamineLotsStatusActivity.mAreaModelList.mListDistrict.clear();
					for(int i=0;i<ja.length();i++){
						JSONObject jo = null;
						try {
							jo = (JSONObject) ja.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jo,mActivity);
						ExamineLotsStatusActivity.mAreaModelList.mListDistrict.add(model);
					}
					// Only this case rebuilds the list. In any other state the drawing below
					// redraws whatever mListDistrict already holds.
					break;
				default:
					break;
				}
				//显示地块
				for(int i=0;i<ExamineLotsStatusActivity.mAreaModelList.mListDistrict.size();i++){
					List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListDistrict.get(i).getLatLngList();
				
					//更换地块显示颜色
					String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListDistrict.get(i).getColor();
					// Drops the first two characters of the stored colour and keeps the rest as
					// RGB digits; for example "0x33cc99" becomes "33cc99".
					colorStr = colorStr.substring(2, colorStr.length());
					// The "#aa" prefix gives an alpha of 0xaa (170 of 255), so "#aa33cc99" fills
					// about two-thirds opaque. Text that is not valid hex throws
					// IllegalArgumentException and ends in the generic toast.
					int color = Color.parseColor("#aa"+colorStr);
					//初始化
					OverlayOptions polygonOption = new PolygonOptions().points(pts).fillColor(color);
					//绘制
					mBaiduMap.addOverlay(polygonOption);
					//多边形中心坐标
					LatLng center = MapUntil.getCenterPoint(pts);					
					//定义标注内容
					OverlayOptions textOption = new TextOptions()
						.fontSize(24)
						.fontColor(0xFFFF00FF)
						.text(ExamineLotsStatusActivity.mAreaModelList.mListDistrict.get(i).getName())
						.position(center);
					//绘制标注
					mBaiduMap.addOverlay(textOption);
				}
				//地图显示中心
				List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListDistrict.get(ExamineLotsStatusActivity.mAreaModelList.mListDistrict.size()/2).getLatLngList();
				//多边形中心坐标
				centerLatLng = MapUntil.getCenterPoint(pts);		
				//初始化地图位置及显示参数
				MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(12.0f).build();
				//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
				//改变地图状态
				mBaiduMap.animateMapStatus(msu);
				//回调接口
				onExamineListener listener = (onExamineListener) mActivity;
				// This line is reached only after drawing and the camera move succeed. The centre
				// came from entry size/2 (5 areas give index 2, 1 gives 0). An empty list throws
				// at that lookup, which skips this callback.
				listener.onExamineReceiveChange(
						ExamineLotsStatusActivity.mReStore.firstState,
						22,
						null);
			} catch (Exception e) {
				e.printStackTrace();
				// Polygons and labels added before the exception stay on the map.
				resultCode = "获取数据失败，请联系管理员";
			}finally{
				//如果异常，提示信息
				if(!resultCode.equals("")){
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
				}				
				//关闭dialog
				mProgressDialog.dismiss();
			}
		}
	}
}
