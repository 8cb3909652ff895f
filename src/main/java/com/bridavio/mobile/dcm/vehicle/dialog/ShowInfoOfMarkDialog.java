/*
 * Shows one vehicle's details in a Baidu map info window anchored at its coordinates, and pans the
 * map so that point sits below screen centre. showVehicleMarkInfo inflates the popup view on its
 * first call and reuses it afterward, so every call rewrites each text field, the call icon and
 * the call row's enabled state. The exit icon and any earlier window are closed through the map's
 * hideInfoWindow, while mInfoWindow keeps the last window built. screenLocation shifts a mark's
 * screen position by per-type pixel offsets read from a resource bundle and projects it back to
 * coordinates.
 */
package com.bridavio.mobile.dcm.vehicle.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.util.common.CallUtil;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class ShowInfoOfMarkDialog {
	private Activity activity;
	private MapView mMapView;
	/**
	 * Null until the first showVehicleMarkInfo call; afterwards it stays non-null even after the
	 * window is closed, so each later call hides before showing.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Inflated once and shared by every popup, so values set for one vehicle remain until the next
	 * call overwrites them.
	 */
	private View eventdisShowVehicleInfoView;


	public ShowInfoOfMarkDialog(Activity activity, MapView mMapView) {
		this.activity = activity;
		this.mMapView = mMapView;
	}

	/**
	 * The window is shown before it is filled, so a numeric field that is null or not a number
	 * makes Double.parseDouble throw out of this method with the window already visible and only
	 * the earlier fields updated.
	 */
	public void showVehicleMarkInfo(VehicleMark vehicleMark) {
		if (eventdisShowVehicleInfoView == null) {
			// 在此初始化
			LayoutInflater inflater = activity.getLayoutInflater();
			eventdisShowVehicleInfoView = inflater.inflate(R.layout.vehicle_dispatch_control_view,
					(ViewGroup) activity.findViewById(R.id.eventdis_controllayout));
		}
		// Only one info window is shown at a time; the old one is hidden before the new one is
		// created.
		if (mInfoWindow != null) {
			//如果有打开的弹窗就关闭
			mMapView.getMap().hideInfoWindow();
		}
		LatLng geoPoint = new LatLng(vehicleMark.getLatitude(), vehicleMark.getLongitude());

		// The third argument is the vertical offset, 0 here, so the window is anchored exactly at
		// the vehicle's point.
		mInfoWindow = new InfoWindow(eventdisShowVehicleInfoView, geoPoint, 0);
		mMapView.getMap().showInfoWindow(mInfoWindow);
		LatLng mLocationGeoPoint = geoPoint;
		// 1.根据点的位置得到该点的屏幕坐标
		showLocation(mLocationGeoPoint);

		// 2.初始化View并赋值
		// 退出按钮
		ImageView eventdisExitImage = (ImageView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_exittext);
		eventdisExitImage.setOnClickListener(new ExitOnClickListener());
		// 车牌
		TextView eventdisChePaiText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_chepai);
		eventdisChePaiText.setText(vehicleMark.getVehicleChePai());
		// 司机姓名
		TextView eventdisDriverNameText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_sjname);
		eventdisDriverNameText.setText(vehicleMark.getVehicleDriverName());
		// 车类型
		TextView eventdisCheTypeText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_chetype);
		eventdisCheTypeText.setText(vehicleMark.getVehicleCheType());
		// 车所属组织名
		TextView eventdisCheZuZhiText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_zuzhi);
		eventdisCheZuZhiText.setText(vehicleMark.getVehicleCheZuZhi());
		// 出车时间
		TextView eventdischucheText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_chuche);
		eventdischucheText.setText(vehicleMark.getOutTime());
		// 收车时间
		TextView eventdisshoucheText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_shouche);
		eventdisshoucheText.setText(vehicleMark.getInTime());
		// 设置精度
		DecimalFormat df = new DecimalFormat("0.00");
		// 里程
		TextView eventdislichengText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_licheng);
		// The pattern "0.00" always keeps two decimals, so a mileage of "3.5" shows as "3.50".
		eventdislichengText.setText(df.format(Double.parseDouble(vehicleMark.getTravelMelliage())));
		// 速度
		TextView eventdislispeedText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_speed);
		eventdislispeedText.setText(df.format(Double.parseDouble(vehicleMark.getSpeed())));
		// 车状态
		TextView eventdisstatusText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_status);
		eventdisstatusText.setText(vehicleMark.getCarstatus());
		// 油量
		TextView eventdisCheoilText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_oil);
		eventdisCheoilText.setText(df.format(Double.parseDouble(vehicleMark.getOil())) + "升");
		// 液位高度
		TextView eventdisCheheightText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_height);
		// The height value is multiplied by 100 before the cm suffix, so "1.2" shows as
		// "120.00cm".
		eventdisCheheightText.setText(df.format(Double.parseDouble(vehicleMark.getHeight()) * 100) + "cm");
		// 罐内垃圾量
		TextView eventdisChewaterText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_water);
		eventdisChewaterText.setText(df.format(Double.parseDouble(vehicleMark.getWater())) + "m³");
		// 罐内百分比
		TextView eventdistotaltijiwaterText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_baifenbi);
		double totaltijiwater = 4.63;
		// For example, water "2.315" / 4.63 = 0.5, times 100 is 50, which is formatted with pattern
		// "0" and shown as "50%". DecimalFormat rounds half-even here.
		double baifenbi = Double.parseDouble(vehicleMark.getWater()) / totaltijiwater * 100;
		// The "0" pattern has no grouping separator, so Integer.parseInt can read its output back;
		// nothing caps the result, so a water value of "9.26" gives 200%.
		eventdistotaltijiwaterText.setText(Integer.parseInt(new DecimalFormat("0").format(baifenbi)) + "%");
		// 洗垃圾次数
		TextView eventdisChexiwuxishuText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_xiwucishu);
		eventdisChexiwuxishuText.setText(vehicleMark.getXiwucishu());
		// 洗垃圾垃圾量
		TextView eventdisChexiwuxiliangText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_xiwuciliang);
		eventdisChexiwuxiliangText.setText(vehicleMark.getXiwuliang());
		// 排垃圾次数
		TextView eventdisChepaiwucishuText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_paiwucishu);
		eventdisChepaiwucishuText.setText(vehicleMark.getPaiwucishu());
		// 排垃圾垃圾量
		TextView eventdisChepaiwuliangText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_paiwuliang);
		eventdisChepaiwuliangText.setText(vehicleMark.getPaiwuliang());
		// 更新时间
		TextView eventdisCheShiJianText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_shijian);
		eventdisCheShiJianText.setText(vehicleMark.getVehicleUpdate());
		// 位置
		TextView eventdisCheweizhiText = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_weizhi);
		eventdisCheweizhiText.setText(vehicleMark.getWeizhi());
		// 电话
		TextView eventdisPhone = (TextView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_phonetext);
		// A null phone becomes an empty string and any other is trimmed, so a number made only of
		// spaces also counts as missing below.
		String phoneText = vehicleMark.getVehiclePhone() == null ? "" : vehicleMark.getVehiclePhone().trim();
		final ImageView eventdisCallText = (ImageView) eventdisShowVehicleInfoView.findViewById(R.id.eventdis_control_call_phone);
		final RelativeLayout reLayout = (RelativeLayout) eventdisShowVehicleInfoView.findViewById(R.id.relayout_call_phone);
		// A missing number shows 暂无 with the grey call icon and a disabled row; a disabled row
		// does not deliver clicks, so a listener left from an earlier vehicle does not run.
		if (phoneText == "" || phoneText == null || phoneText.equals("")) {
			phoneText = "暂无";
			eventdisCallText.setImageResource(R.drawable.callphone_2);
			reLayout.setEnabled(false);
		} else {
			// 弹窗视图被复用，之前可能被禁用过
			reLayout.setEnabled(true);
			eventdisCallText.setImageResource(R.drawable.callphone_1);
			// The untrimmed original number is dialled, while the trimmed text is what gets
			// displayed.
			final String phoneNum = vehicleMark.getVehiclePhone();
			// Set again on every call that has a number, so the row dials the vehicle currently
			// shown.
			reLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CallUtil call = new CallUtil(activity, phoneNum);
					call.call();
				}
			});
		}
		eventdisPhone.setText(phoneText);
	}

	/**
	 * 取得屏幕坐标系的坐标
	 * 
	 * @param mark
	 *            点击点或GPS 事件点
	 * @param eventtype
	 *            事件点类型 0事件点1车2人
	 * @return 该点在屏幕坐标系中的位置
	 */
	private LatLng screenLocation(Mark mark, int eventtype) {
		// ResourceBundle.getBundle throws MissingResourceException when the bundle is absent, and
		// each skew value must parse as an int. Type 0 reads the event keys, 1 the vehicle keys
		// and 2 the human keys; any other type keeps both skews at 0 and returns the projected
		// point unchanged up to rounding.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("v_showinfoviewskew");
		LatLng geoPoint = new LatLng(mark.getLatitude(), mark.getLongitude());
		Projection projection = mMapView.getMap().getProjection();

		Point p = projection.toScreenLocation(geoPoint);
		int xSkew = 0, ySkew = 0;
		if (eventtype == 0) {
			xSkew = Integer.parseInt(resourceBundle.getString("xEventSkew"));
			ySkew = Integer.parseInt(resourceBundle.getString("yEventSkew"));
		}
		if (eventtype == 1) {
			xSkew = Integer.parseInt(resourceBundle.getString("xVehicleSkew"));
			ySkew = Integer.parseInt(resourceBundle.getString("yVehicleSkew"));
		}
		if (eventtype == 2) {
			xSkew = Integer.parseInt(resourceBundle.getString("xHumanSkew"));
			ySkew = Integer.parseInt(resourceBundle.getString("yHumanSkew"));
		}
		// Offsets are screen pixels: a point at (100, 200) with skews 10 and -20 becomes (110,
		// 180) before being projected back.
		p.x += xSkew;
		p.y += ySkew;
		return projection.fromScreenLocation(p);
	}

	/**
	 * 地图显示到对应的经纬度
	 * 
	 * @param geoPoint
	 */
	private void showLocation(LatLng geoPoint) {
		// 1.根据点的位置得到该点的屏幕坐标
		DisplayMetrics laDm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(laDm);// 获取屏幕信息
		int widthPixels = laDm.widthPixels;// 屏幕宽度
		int disHeight = laDm.heightPixels;// 屏幕高度（不包含虚拟键盘的区域）
		// c.切换到新的中心点
		Projection mProjection = mMapView.getMap().getProjection();
		Point p = mProjection.toScreenLocation(geoPoint);
		// 改变y值实现经纬度方向上的偏移。
		p.y -= disHeight / 4;
		// Uses the map's projection as it is now, before the animation starts, so the offset is
		// measured at the current zoom.
		LatLng newLatLng = mProjection.fromScreenLocation(p);
		// 使用动画过渡地图
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(newLatLng);
		mMapView.getMap().animateMapStatus(u);
	}

	/**
	 * eventdis_control_exittext 的点击事件
	 * 
	 */
	private class ExitOnClickListener implements View.OnClickListener {

		/**
		 * Only hides the window; mInfoWindow keeps its reference, so the next showVehicleMarkInfo
		 * still calls hideInfoWindow first.
		 */
		@Override
		public void onClick(View v) {
			// 调用隐藏弹窗方法
			mMapView.getMap().hideInfoWindow();
		}
	}
}
