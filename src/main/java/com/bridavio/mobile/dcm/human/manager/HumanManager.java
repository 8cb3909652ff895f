/*
 * Sends the person-tracking requests to the server. Each public method loads its configuration
 * once, builds a JSON body with the logged-in operator id and its own parameters, and starts an
 * HttpServiceThread whose handler receives the response. The server address comes from
 * ServerConnectionUtil and each endpoint path from the human_servleturl bundle, joined by plain
 * concatenation. Most calls open a progress dialog for the handler; the per-organization query
 * reuses one the caller already shows.
 */
package com.bridavio.mobile.dcm.human.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.human.handler.HumanDrawHumanHandler;
import com.bridavio.mobile.dcm.human.handler.HumanEligibilityHumansHandler;
import com.bridavio.mobile.dcm.human.handler.HumanOrgAndPersonsHandler;
import com.bridavio.mobile.dcm.human.handler.HumanOrgHandler;
import com.bridavio.mobile.dcm.human.model.HumanNode;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanManager {

	/**
	 * Created on the first getInstance call; every caller then shares it and its cached
	 * configuration.
	 */
	private static HumanManager instance = null;
	
	private ResourceBundle resourceBundle = null;
	private String serverUrl = null;
	private String actionUrl_org = null;
	private String actionUrl_humanByOrg = null;
	private String actionUrl_OrgAndPerson = null;
	private String actionUrl_humanPositionByName = null;
	private String actionUrl_humanPositionByPoint = null;
	private ProgressUtil progressUtil = new ProgressUtil();
	
	/**
	 * Guards init so the bundle and preferences are read only once, until reset clears it.
	 */
	private boolean isInit;
	
	private String operId;
	
	private HumanManager(){
		reset();
	}
	
	public static HumanManager getInstance() {
		if(instance == null){
			instance = new HumanManager();
		}
		return instance;
	}
	
	/**
	 * Runs at the start of every request method; a missing bundle or key makes ResourceBundle
	 * throw MissingResourceException here.
	 */
	private void init(Context context){
		if(!isInit){
			resourceBundle = ResourceBundle.getBundle("human_servleturl");
			serverUrl = ServerConnectionUtil.getServerConnectionURL(context);
			actionUrl_org = resourceBundle.getString("GetWorkerControlDepartmentsUrl");
			actionUrl_humanByOrg = resourceBundle.getString("GetWorkerControlManyDepertmentPersonsUrl");
			actionUrl_OrgAndPerson = resourceBundle.getString("GetAllDepartmentsandWorkerUrl");
			actionUrl_humanPositionByName = resourceBundle.getString("GetWorkerPersonsPositionsUrl");
			actionUrl_humanPositionByPoint = resourceBundle.getString("GetWorkerPositionByDistanceUrl");
			// operId is null when no login user id is stored; org.json's put then removes the
			// operid key, so requests go out without it.
			SharedPreferences sharedPreferences= context.getSharedPreferences("gchw",context.MODE_PRIVATE);
			operId=sharedPreferences.getString("loginUserId", null);
			isInit = true;
		}
	}
	
	/**
	 * Clearing isInit makes the next request re-read the bundle, server address, endpoint paths
	 * and operator id from scratch.
	 */
	public void reset(){
		isInit = false;
		serverUrl = null;
		actionUrl_org = null;
		resourceBundle = null;
		operId = null;
	}
	
	
	/**
	 * 获取部门信息
	 * @param context
	 */
	public void httpGetOrg(Context context){
		init(context);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("operid====="+operId);
		final ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		// The request runs on its own thread, so the method returns at once; the handler gets the
		// response along with the dialog.
		new HttpServiceThread(context,serverUrl+actionUrl_org,jo.toString(),new HumanOrgHandler(context,progressDialog)).start();
	}
	
	/**
	 * 获取符合条件的人员
	 * @param context
	 * @param root            人员树的根节点
	 * @param params          部门ID参数
	 * @param progressDialog1 正在显示的进度框
	 */
	public void httpGetHumanByOrg(Context context,HumanNode root,String params,ProgressDialog progressDialog1){
		init(context);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
			jo.put("orgIdLs", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(context,serverUrl+actionUrl_humanByOrg,jo.toString(),new HumanEligibilityHumansHandler(context,root,progressDialog1)).start();
	}
	
	/**
	 * 获取部门与人员信息
	 * @param context
	 */
	public void httpGetHumanByOrgAndPersons(Context context){
		init(context);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context,serverUrl+actionUrl_OrgAndPerson, jo.toString(),new HumanOrgAndPersonsHandler(context,progressDialog)).start();
	}
	
	/**
	 * 根据人员名称获取经纬度,在地图上显示
	 * @param context
	 * @param params
	 * @param mapView
	 */
	public void httpQueryByName(Context context,String params,MapView mapView){
		init(context);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("operid", operId);
			// params is sent verbatim as nameLs, with no splitting or checking here.
			jObject.put("nameLs", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context,serverUrl+actionUrl_humanPositionByName,jObject.toString(),new HumanDrawHumanHandler(context,mapView,progressDialog)).start();
	}
	
	/**
	 * 根据一个中心点和半径查询半径以内的人员,在地图上显示
	 * @param context
	 * @param centerGeoPoint
	 * @param distance
	 * @param mapView
	 */
	public void httpQueryByDistance(Context context,LatLng centerGeoPoint,int distance,MapView mapView){
		init(context);
		JSONObject jsonObject = new JSONObject();
		// The map point is shifted by offsets from PositionManager before sending, e.g. latitude
		// 30.0 with an offset of 0.006 goes out as 30.006; distance passes through untouched.
		double latitude = centerGeoPoint.latitude + PositionManager.getLatitudeOffset(context);
		double longitude =  centerGeoPoint.longitude + PositionManager.getLongitudeOffset(context);
		try {
			jsonObject.put("operid", operId);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("distance", distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
		new HttpServiceThread(context,serverUrl+actionUrl_humanPositionByPoint,jsonObject.toString(),new HumanDrawHumanHandler(context,mapView,progressDialog)).start();
	}
}
