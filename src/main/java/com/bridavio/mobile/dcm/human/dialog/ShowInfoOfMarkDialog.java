/*
 * Shows one info pop-up for a tapped person marker, attached to the MapView at that person's
 * coordinates. showHumanMarkInfo is the entry point: initView inflates the pop-up once, reuses it
 * on later calls and refills its texts and call button from the given HumanMark. The map is then
 * recentred so that the pop-up has room above the marker. The exit button only detaches the view,
 * and the phoneNum field links the current mark to the call listener that was created once.
 */
package com.bridavio.mobile.dcm.human.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.util.common.CallUtil;

/**
 * 地图上点击标记接接口
 * 
 */
public class ShowInfoOfMarkDialog {
	/**
	 * Null until the first initView; after that the same instance is detached and re-added for
	 * every mark, which is why the exit listener checks it.
	 */
	private View eventdisShowHumanInfoView;
	private Activity activity;
	private MapView mMapView;
	// 当前显示人员的电话
	private String phoneNum;

	/**
	 * Looked up once when the pop-up is inflated and reused for every later mark.
	 */
	TextView eventdisHumanNameText = null;
	TextView eventdisHumanPhoneText = null;
	TextView eventdisHumanTimeText = null;
	ImageView eventdisCallText = null;
	RelativeLayout reLayout = null;
	TextView eventdisHumanTypeText = null;

	public ShowInfoOfMarkDialog(Activity activity,MapView mMapView){
		this.activity = activity;
		this.mMapView = mMapView;
	}
	
	/**
	 * Removes the pop-up from the map without discarding it, so the next showHumanMarkInfo call
	 * can add the same view back.
	 */
	private class ExitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (eventdisShowHumanInfoView != null) {
				mMapView.removeView(eventdisShowHumanInfoView);
			}
		}
	}

	private void initView(final HumanMark humanMark){
		// The call listener reads this field at click time, so it has to be refreshed on every
		// call even though the listener is only created once.
		this.phoneNum = humanMark.getHumanTelPhone();
		//如果eventdisShowHumanInfoView为空，初始化界面
		if(eventdisShowHumanInfoView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			eventdisShowHumanInfoView = inflater.inflate(R.layout.humanview_transcosmos, (ViewGroup) (activity
					.findViewById(R.id.eventdis_humanlayout)));
			
			ImageView eventdisExitImage = (ImageView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_exittext);
			eventdisExitImage.setOnClickListener(new ExitOnClickListener());
			
			eventdisHumanNameText = (TextView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_nametext);
			eventdisHumanPhoneText = (TextView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_phonetext);
			eventdisHumanTimeText = (TextView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_timetext);
			eventdisCallText = (ImageView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_call_phone);
			reLayout = (RelativeLayout) eventdisShowHumanInfoView.findViewById(R.id.relayout_call_phone);
			reLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A second guard against an empty number; the call row is also disabled for
					// that case further below.
					if(phoneNum == null||phoneNum.equals("")){
						return;
					}
					// Uses the number of whichever mark was shown last, not the one that existed
					// when the listener was created.
					CallUtil call = new CallUtil(activity,phoneNum);
					call.call();
				}
			});
			eventdisHumanTypeText = (TextView) eventdisShowHumanInfoView
					.findViewById(R.id.eventdis_human_typetext);
		}
		eventdisShowHumanInfoView.setVisibility(View.VISIBLE);
		eventdisHumanNameText.setText(humanMark.getHumanName());
		eventdisHumanTimeText.setText(humanMark.getHumanUpDate());
		// The number is trimmed, so a value made only of spaces is treated like a missing one: the
		// text shows "暂无", the grey icon is used and the call row is disabled.
		String phoneText = humanMark.getHumanTelPhone() == null ? "" : humanMark.getHumanTelPhone().trim();
		if(phoneText==""||phoneText==null||phoneText.equals("")){
			phoneText = "暂无";
			eventdisCallText.setImageResource(R.drawable.callphone_2);
			reLayout.setEnabled(false);
		}else{
			eventdisCallText.setImageResource(R.drawable.callphone_1);
			reLayout.setEnabled(true);
		}
		eventdisHumanPhoneText.setText(phoneText);
		eventdisHumanTypeText.setText(humanMark.getHumanType());
	}
	
	public void showHumanMarkInfo(HumanMark humanMark) {
		//初始化View
		initView(humanMark);
		// The pop-up is anchored in map mode at this coordinate, so it moves with the map when the
		// user pans.
		LatLng ll = new LatLng(humanMark.getLatitude(), humanMark.getLongitude());

		/***
		 * 创建LayoutParams
		 */
		MapViewLayoutParams params = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
				.position(ll)
				.build();
		// 弹出框只有一个：再次点击标注时先从地图上移除原来的
		mMapView.removeView(eventdisShowHumanInfoView);
		mMapView.addView(eventdisShowHumanInfoView, params);

		// Converts the marker to screen pixels, moves the point up by a quarter of the screen
		// height, converts it back and animates the map centre there. The marker therefore ends up
		// below the centre, leaving space for the pop-up above it.
		Point p = mMapView.getMap().getProjection().toScreenLocation(ll);
		DisplayMetrics display = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(display);

		int disHeight = display.heightPixels;

		// Integer division; for example, on a 1920-pixel-high display the point moves up 480
		// pixels.
		p.y = p.y - disHeight / 4;

		LatLng newLatLng = mMapView.getMap().getProjection().fromScreenLocation(p);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(newLatLng);
		mMapView.getMap().animateMapStatus(u);
	}
	
}
