/*
 * Handler that records the grid around a point into a caller-owned areajson and draws that grid as
 * a filled polygon on a Baidu map. A "nomap" message blanks the three areajson keys. A JSON object
 * instead supplies name, area and username for areajson, plus pointstring and mapcolor for
 * handpoint. The finally block dismisses the progress dialog on every path, so only the first
 * message handled while it shows has any effect.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JimoMapDisplayHander extends Handler {

	private Activity activity;
	private ProgressDialog progressDialog;
	private BaiduMap mBaiduMap;
	/**
	 * Caller-owned; the three keys written here are the only result the caller receives.
	 */
	private JSONObject areajson;
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.location_markview);

	public JimoMapDisplayHander(Activity activity,
			ProgressDialog progressDialog, BaiduMap mBaiduMap, JSONObject areajson) {
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.mBaiduMap = mBaiduMap;
		this.areajson = areajson;
	}

	@Override
	public void handleMessage(Message msg) {

		if (progressDialog.isShowing()) {

			try {
				Object object = msg.obj;
				if (object == null) {
					Toast.makeText(activity, "获取数据失败，请重试！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The keys are set to empty strings rather than removed, so readers still find
				// them.
				if ("nomap".equals(object.toString())) {
					Toast.makeText(activity, "此处没有网格！", Toast.LENGTH_LONG)
							.show();

					areajson.put("areaname", "");
					areajson.put("areamap", "");
					areajson.put("inspectors", "");

					return;
				}

				JSONObject jSONObject ;
				try {
					jSONObject = new JSONObject(object.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "解析数据失败，请重试",
							Toast.LENGTH_LONG).show();
					return;
				}

				// All five getString keys are required; a missing one throws JSONException,
				// leaving any earlier areajson entries already written.
				areajson.put("areaname", jSONObject.getString("name"));
				areajson.put("areamap", jSONObject.getString("area"));
				// Reads the lowercase key username, whereas CqingInitPrincipalHandler reads
				// userName.
				areajson.put("inspectors", jSONObject.getString("username"));

				String point = jSONObject.getString("pointstring");
				String mapcolor = jSONObject.getString("mapcolor");

				// Strips the first two characters and forces alpha 0xAA, e.g. "0x00FF00" becomes
				// "#aa00FF00". Fewer than two characters, or a remainder that is not six hex
				// digits, throws and is caught as a data error.
				mapcolor = mapcolor.substring(2, mapcolor.length());
				int color = Color.parseColor("#aa" + mapcolor);
				handpoint(point, mBaiduMap, color);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG)
						.show();
			} finally {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Vertices are separated by "P" and written latitude_longitude, e.g. "30.5_114.3P30.6_114.4"
	 * gives two vertices; a bad vertex throws to handleMessage's catch.
	 */
	private void handpoint(String point, BaiduMap mbaiduMap, int mapcolor) {

		// A trailing "P" is dropped by split, while a leading "P" yields an empty element that
		// fails to parse.
		String[] pointstr = point.split("P");
		List<LatLng> pts = new ArrayList<LatLng>();

		for (int i = 0; i < pointstr.length; i++) {
			String[] pointstr1 = pointstr[i].split("_");

			double lat = Double.parseDouble(pointstr1[0]);
			double lnt = Double.valueOf(pointstr1[1]);

			// 地图加偏
			Position target = new Position(lnt, lat, 0);
			// lnt goes in before lat, reversing the read order; the converted Position replaces
			// the original.
			target = PositionConvertor.getInstance().wgs84ToBd09(target);

			LatLng ll = new LatLng(target.getLatitude(), target.getLongitude());
			pts.add(ll);

		}

		// Only the fill color comes from the response; the width-5 semi-transparent green outline
		// is fixed. Every call adds another overlay.
		OverlayOptions polygonOption = new PolygonOptions().points(pts)
				.stroke(new Stroke(5, 0xAA00FF00)).fillColor(mapcolor);
		mbaiduMap.addOverlay(polygonOption);

	}

}
