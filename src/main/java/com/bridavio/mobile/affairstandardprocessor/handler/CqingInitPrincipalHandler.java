/*
 * Handler that fills in the grid and responsible person for a located point and draws that grid on
 * a Baidu map. The Message carries either a marker, "nomap" or "no", which blanks the areajson
 * keys and resets the three TextViews, or a JSON object. From that object, name, area and userName
 * go into areajson, the organization, user and grid IDs go into the TextViews, and pointstring and
 * mapcolor go to handpoint. handpoint parses the vertices, passes each through PositionConvertor
 * and adds one filled polygon overlay. The caller owns areajson and sees the result there, because
 * this handler writes into it in place.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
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

public class CqingInitPrincipalHandler extends Handler {
	private Activity activity;
	private ProgressDialog progressDialog;
	private TextView cqingPrincipalChooseText;
	private TextView cqingPrincipalIdText;  
	private TextView cqingGridIdText;
	private BaiduMap mBaiduMap;
	/**
	 * Caller-owned object; this handler writes areaname, areamap and inspectors into it and has no
	 * other way to report the grid back.
	 */
	private JSONObject areajson;
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_markview);

	public CqingInitPrincipalHandler(Activity activity, ProgressDialog progressDialog,
			TextView cqingPrincipalChooseText,TextView cqingPrincipalIdText,TextView cqingGridIdText, BaiduMap mBaiduMap, JSONObject areajson) {
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.cqingPrincipalChooseText = cqingPrincipalChooseText;
		this.cqingPrincipalIdText = cqingPrincipalIdText;
		this.cqingGridIdText = cqingGridIdText;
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
				// A marker meaning no grid covers the point. The areajson entries are set to empty
				// strings rather than removed, so readers still find all three keys.
				if ("nomap".equals(object.toString())) {
					Toast.makeText(activity, "此处没有网格！", Toast.LENGTH_LONG)
							.show();

					areajson.put("areaname", "");
					areajson.put("areamap", "");
					areajson.put("inspectors", "");

					cqingPrincipalChooseText.setText("请选择负责人...");
					cqingPrincipalIdText.setText("");
					cqingGridIdText.setText("");
					return;
				}
				
                // "no" carries no grid either, so it clears the same keys and views as "nomap".
                if ("no".equals(object.toString())) {
					Toast.makeText(activity, "定位点没有负责人信息！", Toast.LENGTH_LONG)
							.show();

					areajson.put("areaname", "");
					areajson.put("areamap", "");
					areajson.put("inspectors", "");

					cqingPrincipalChooseText.setText("请选择负责人...");
					cqingPrincipalIdText.setText("");
					cqingGridIdText.setText("");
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

				// getString throws JSONException on a missing key, so name, area, userName,
				// pointstring and mapcolor are required. A missing later key leaves the earlier
				// areajson entries already overwritten before the outer catch runs.
				areajson.put("areaname", jSONObject.getString("name"));
				areajson.put("areamap", jSONObject.getString("area"));
				areajson.put("inspectors", jSONObject.getString("userName"));
				String point = jSONObject.getString("pointstring");
				String mapcolor = jSONObject.getString("mapcolor");
				// optString returns an empty string for a missing key, so these four values are
				// optional.
				String orgName = jSONObject.optString("organizationName");
				String userName = jSONObject.optString("userName");
				String userId=jSONObject.optString("userId");
				String gridId=jSONObject.optString("gridid");
				// This exact text means the grid has no inspector; the ID view is then cleared.
				if (userName.equals("此网格没有找到巡查员！")) {
					cqingPrincipalChooseText.setText("请选择负责人...");
					cqingPrincipalIdText.setText("");
				}else{
					cqingPrincipalChooseText.setText(orgName
							+ "——" + userName);
					cqingPrincipalIdText.setText(userId);
				}
				// The grid ID is shown in both branches, even when the grid has no inspector.
				cqingGridIdText.setText(gridId);
				
                // Drops the first two characters and prefixes "#aa" to force alpha 0xAA, e.g.
                // "0x00FF00" becomes "#aa00FF00". A value shorter than two characters throws
                // StringIndexOutOfBoundsException, and parseColor rejects a remainder that is not
                // six hex digits.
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
	 * point lists vertices separated by "P", each written as latitude_longitude, e.g.
	 * "30.5_114.3P30.6_114.4P30.6_114.3" gives three vertices. A malformed vertex throws
	 * NumberFormatException or ArrayIndexOutOfBoundsException, which handleMessage catches as a
	 * data error.
	 */
	private void handpoint(String point, BaiduMap mbaiduMap, int mapcolor) {

		// split drops trailing empty strings, so a trailing "P" adds no vertex. A leading "P"
		// leaves an empty first element, which fails to parse.
		String[] pointstr = point.split("P");
		List<LatLng> pts = new ArrayList<LatLng>();
		
		for (int i = 0; i < pointstr.length; i++) {
			String[] pointstr1 = pointstr[i].split("_");

			double lat = Double.parseDouble(pointstr1[0]);
			double lnt = Double.valueOf(pointstr1[1]);
			
			// 地图加偏
			Position target = new Position(lnt, lat, 0);
			// lnt is passed before lat, the reverse of the order they were read in, and the
			// converted Position replaces the original.
			target = PositionConvertor.getInstance().wgs84ToBd09(target);
			
			// LatLng takes latitude first; both values are read back from the converted position.
			LatLng ll = new LatLng(target.getLatitude(),target.getLongitude());
			pts.add(ll);

		}        

		// The outline is fixed at width 5 in semi-transparent green (ARGB 0xAA00FF00); only the
		// fill comes from the response.
		OverlayOptions polygonOption = new PolygonOptions().points(pts)
				.stroke(new Stroke(5, 0xAA00FF00)).fillColor(mapcolor);
		// Each handled message adds another overlay; this method removes none of the existing
		// ones.
		mbaiduMap.addOverlay(polygonOption);

	}

}
