/*
 * Turns a JSON array of people delivered in msg.obj into coloured markers on a Baidu map. Each
 * message clears the previous overlays, converts each person's position, picks an icon by state
 * and adds a marker. The map is then centred on the first person, and the marks and icons are
 * reported to the Context through HumanCallback.drawOver. Work happens only while the shared
 * ProgressDialog is showing, and the dialog is dismissed in every path.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HumanDrawHumanHandler extends Handler {
	private Context context;
	private MapView mapView;
	private ProgressDialog progressDialog;

	private List<Mark> humans = new ArrayList<Mark>();// 保存绿色人员
	private List<Mark> humansY = new ArrayList<Mark>();// 保存黄色人员
	private List<Mark> humansR = new ArrayList<Mark>();// 保存红色人员

	/**
	 * Every parsed mark in server order, kept index-aligned with bDescriptorLs for the drawOver
	 * callback.
	 */
	private ArrayList<HumanMark> hmList = new ArrayList<HumanMark>();

	private LayoutInflater layoutInflater;
	/**
	 * One view reused as a template for every marker icon; each icon is a bitmap snapshot of this
	 * view taken right after its text and background are set.
	 */
	private Holder holder;
	List<BitmapDescriptor> bDescriptorLs;

	class Holder {
		private View view;
		private TextView txtView;
		private ImageView imgView;
	}

	public HumanDrawHumanHandler(Context context, MapView mapView,
			ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.mapView = mapView;
		this.progressDialog = progressDialog;
		init();
	}

	private void init() {
		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent because it is never shown itself, only rendered into bitmaps.
		View v = layoutInflater.inflate(R.layout.human_baidu_item, null);
		holder = new Holder();
		holder.view = v;
		holder.txtView = (TextView) v.findViewById(R.id.human_baidu_txt);
		holder.imgView = (ImageView) v.findViewById(R.id.human_badu_img);
		bDescriptorLs = new ArrayList<BitmapDescriptor>();
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A response that arrives after the dialog has closed is dropped without touching the map.
		if (!progressDialog.isShowing()) {
			return;
		}
		Object typeObj = msg.obj;
		// A null payload means the request failed.
		if (typeObj == null) {
			Toast.makeText(context, "服务器连接失败，请联系管理员。",
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}
		// Matches only the exact string "[]". Any other empty array parses normally, leaves the
		// map cleared and calls drawOver with empty lists.
		if (typeObj.equals("[]")) {
			Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
			return;
		}
		try {
			// Lists and overlays are reset before parsing. If parsing fails partway, the map keeps
			// only the people drawn before the bad entry, and drawOver is not called.
			humans.clear();
			humansY.clear();
			humansR.clear();
			hmList.clear();
			bDescriptorLs.clear();
			BaiduMap mBaiduMap = mapView.getMap();
			mBaiduMap.clear();// 清除所有的Overlay

			// A missing key in getString or a non-numeric latitude or longitude throws, and the
			// catch block below reports it as a data error.
			JSONArray jsonArr = new JSONArray(typeObj.toString());
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jObject = jsonArr.getJSONObject(i);
				HumanMark hMark = new HumanMark();

				String id = jObject.getString("workerId");
				String name = jObject.getString("workerName");
				String tel = jObject.getString("kuPhone");
				String type = jObject.getString("organization");
				Position _pos = new Position(0.0, 0.0, 0.0);
				double from_lat = Double
						.parseDouble(jObject.getString("latitude"));
				double from_lon = Double
						.parseDouble(jObject.getString("longitude"));
				_pos.setLatitude(from_lat);
				_pos.setLongitude(from_lon);
				Position pos;
				// Server coordinates are converted from WGS-84 to GCJ-02 before drawing.
				if (PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.wechat")
						|| PackageName.getInstance().isTargetPackage(context,
								"com.bridavio.dcm.wechatnopos")) {
					pos = PositionConvertor.getInstance().wgs84ToGcj02(_pos);
				} else {
					pos = PositionConvertor.getInstance().wgs84ToGcj02(_pos);
				}
				// For this package a fixed shift is added after conversion: +0.00023 latitude and
				// −0.0054 longitude.
				if (PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.rizhao")) {// 日照
					pos.setLatitude(pos.getLatitude() + 0.00023);
					pos.setLongitude(pos.getLongitude() - 0.0054);
				}
				
				// The per-context offsets from PositionManager are subtracted last, so they apply
				// to every package.
				double after_lat = pos.getLatitude()
						- PositionManager.getLatitudeOffset(context);
				double after_lon = pos.getLongitude()
						- PositionManager.getLongitudeOffset(context);
				String upDate = jObject.getString("upDate");
				// optString gives "" when the key is absent, so a missing state falls into the
				// default green branch.
				String state = jObject.optString("state");

				hMark.setHumanID(id);
				hMark.setHumanName(name);
				hMark.setHumanTelPhone(tel);
				hMark.setHumanType(type);
				hMark.setLatitude(after_lat);
				hMark.setLongitude(after_lon);
				hMark.setHumanUpDate(upDate);
				hMark.setInfo(name);
				hMark.setPlaceStyle(Mark.CENTER);
				hMark.setState(state);

				BitmapDescriptor bd;

				holder.txtView.setText(hMark.getHumanName());

				// State "1" is green, "2" is yellow, "3" is red, and anything else is drawn green
				// and stored with the "1" group.
				if ("1" == state || "1".equals(state)) {
					holder.imgView.setBackgroundResource(R.drawable.green_humanmark);
					// fromView renders the holder view as it is now, so it must run after the text
					// and background are set and before the next person changes them.
					bd = BitmapDescriptorFactory.fromView(holder.view);
					humans.add(hMark);
				} else if ("2" == state || "2".equals(state)) {
					holder.imgView.setBackgroundResource(R.drawable.yellow_humanmark);
					bd = BitmapDescriptorFactory.fromView(holder.view);
					humansY.add(hMark);
				} else if ("3" == state || "3".equals(state)) {
					holder.imgView.setBackgroundResource(R.drawable.red_humanmark);
					bd = BitmapDescriptorFactory.fromView(holder.view);
					humansR.add(hMark);
				} else {
					holder.imgView.setBackgroundResource(R.drawable.green_humanmark);
					bd = BitmapDescriptorFactory.fromView(holder.view);
					humans.add(hMark);
				}

				LatLng p1 = new LatLng(hMark.getLatitude(),
						hMark.getLongitude());
				// zIndex(i) stacks later entries above earlier ones where markers overlap.
				OverlayOptions option = new MarkerOptions().position(p1)
						.icon(bd).zIndex(i);

				mBaiduMap.addOverlay(option);

				hmList.add(hMark);
				bDescriptorLs.add(bd);

			}

			// The map is centred on the first person only if at least one was parsed.
			if (hmList.size() > 0) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
						hmList.get(0).getLatitude(), hmList.get(0)
								.getLongitude()));
				mBaiduMap.animateMapStatus(u);
			}
			// If the Context does not implement HumanCallback, the cast throws and is reported
			// through the data-error toast.
			HumanCallback callback = (HumanCallback) context;
			callback.drawOver(hmList, bDescriptorLs);
		} catch (Exception e) {
			Toast.makeText(context, "数据异常，请联系管理员。",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			progressDialog.dismiss();
		}
	}
}
