/*
 * Starts background HTTP requests for organisation and vehicle data, each on a new
 * HttpServiceThread whose result goes to a handler chosen for that request. The single shared
 * instance fills its server URL, action URLs and operator id in init on the first request after
 * creation or reset. Every public request method calls init first, so these fields are set before
 * they are joined into a URL. All request methods except httpGetCarByOrg open a showing progress
 * dialog themselves and hand it to the handler; httpGetCarByOrg takes the dialog from its caller.
 */
package com.bridavio.mobile.dcm.vehicle.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleDrawCarsHandler;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleEligibilityCarsHandler;
import com.bridavio.mobile.dcm.vehicle.handler.VehicleOrgHandler;
import com.bridavio.mobile.dcm.vehicle.handler.VehivleAllOrgAndCarsHandler;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载车辆数据管理类，通过网络加载车辆信息
 * <p>
 * <b>注意：</b>
 * <ul>
 * <li>每个请求函数调用前都会先执行init函数完成初始化。
 * <li>reset函数用于重置初始化状态。
 * </ul>
 */
public class VehicleManager {
	
	/**
	 * Created on the first getInstance call and then returned to every caller, so all callers
	 * share one set of URLs and one operator id.
	 */
	private static VehicleManager instance; // 单例
	
	/**
	 * Guards init so the bundle and preferences are read only once; reset clears it so the next
	 * request reloads them.
	 */
	private boolean isInit ;// 是否初始化
	private ResourceBundle resourceBundle = null; // 配置文件
	
	private String serverUrl = null; 
	private String actionUrl_org = null;  // 组织机构数据
	private String actionUrl_carByOrg = null;
	private String actionUrl_carPositionByName = null;// 名称查询
	private String actionUrl_carPositionByPoint = null;// 距离查询
	private String actionUrl_carAll = null; // 所有车辆信息
	private String actionUrl_AllOrgandCars = null;// 同时访问所有组织机构和所有车辆信息
	
	private String operId; // 用户ID
	
	private ProgressUtil progressUtil = new ProgressUtil();
	
	/**
	 * Starts in the uninitialised state, so the first request triggers init.
	 */
	private VehicleManager(){
		reset();
	}
	
	public static VehicleManager getInstance(){
		if (instance == null){
			instance = new VehicleManager();
		}
		return instance;
	}
	
	private void init(Context context){
		// 初始化配置文件
		if (!this.isInit){
			// ResourceBundle throws MissingResourceException if the bundle or any key is absent;
			// isInit is set only at the end, so a failure here leaves it false and the next
			// request retries.
			this.resourceBundle = ResourceBundle.getBundle("vehicle_servleturl");
			this.serverUrl = ServerConnectionUtil.getServerConnectionURL(context);
			this.actionUrl_org = resourceBundle.getString("GetOrganizationsUrl");
			this.actionUrl_carByOrg = resourceBundle.getString("GetCarByOrgUrl");
			
			this.actionUrl_carPositionByName = resourceBundle.getString("GetCarPositionByOrgUrl");
			this.actionUrl_carPositionByPoint = resourceBundle.getString("GetCarPositionByPointUrl");
			this.actionUrl_carAll = resourceBundle.getString("GetAllCarUrl");
			this.actionUrl_AllOrgandCars = resourceBundle.getString("GetAllOrgAndAllCarUrl");
			
			// 从配置信息中获取操作人员ID号
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("gchw", 0);
			// Null when no login id is stored; the JSON bodies then carry no operid, because
			// putting a null value removes the key.
			this.operId = sharedPreferences.getString("loginUserId", null);
			
			// Set last so that only a complete pass marks the manager as initialised.
			this.isInit = true;
		}
	}
	
	// 重置函数
	public void reset(){
		this.isInit = false;
		this.serverUrl = null;
		this.actionUrl_org = null;
		this.resourceBundle = null;
		this.operId = null;
	}
	
	
	/**
	 * 启动线程访问服务器，加载组织机构数据
	 * 
	 * @param context 上下文环境
	 */
	public void httpGetOrg(Context context){
		// Unlike the JSON requests, this passes the raw operId string as the thread's second
		// argument.
		init(context);
		// 获取进度条
		ProgressDialog pd_http = progressUtil.getShowingProgressDialog(context,
				true);
		HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
				serverUrl+actionUrl_org, operId,new VehicleOrgHandler(context,pd_http));
		thread_getLoadVehicle.start();
	}
	
	/**
	 * 启动线程访问服务器，加载所有组织机构和车辆数据
	 * 
	 * @param context 上下文环境
	 */
	public void httpGetVehicleByOrgAndCars(Context context){
		init(context);
		// 获取进度条
		ProgressDialog pd_http = progressUtil.getShowingProgressDialog(context,
				true);
		// Request body is {"operid": operId}.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("operid", operId);
		} catch (JSONException e) {
		    // On failure the trace is printed and the request is still sent with whatever was put
		    // so far.
		    e.printStackTrace();
		}
		HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
				serverUrl+actionUrl_AllOrgandCars,jObject.toString(), 
				new VehivleAllOrgAndCarsHandler(context,pd_http));
		thread_getLoadVehicle.start();
	}
	
	/**
	 * 根据当前选中组织id查询车辆信息
	 * 
	 * @param context 上下文环境
	 * @param param 
	 * @param pd_http 进度条
	 */
	public void httpGetCarByOrg(Context context,String param,ProgressDialog pd_http){
		// The caller supplies both the request body and the progress dialog, so this method opens
		// no dialog of its own.
		init(context);
		HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
				serverUrl+actionUrl_carByOrg,param, 
				new VehicleEligibilityCarsHandler(context,pd_http));
		thread_getLoadVehicle.start();
	}
	
	
	/**
     * 根据车辆名称查询车辆位置
     * 
     * @param context 上下文环境
     * @param queryStr 
     */
    public void httpQueryByName(Context context,String queryStr,BaiduMap mBaiduMap){
    	init(context);
        // 获取进度条
        ProgressDialog pd_http = progressUtil.getShowingProgressDialog(context,
                true);
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("operid", operId);
            // The query string is sent unchanged under carIdLs.
            jObject.put("carIdLs", queryStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
                serverUrl+actionUrl_carPositionByName, jObject.toString(), 
                new VehicleDrawCarsHandler(context,mBaiduMap,pd_http));
        thread_getLoadVehicle.start();
    }
    
    /**
     * 根据车辆距离查询刷新车辆列表
     * 
     * @param context 上下文环境
     * @param centerGeoPoint 
     * @param distance
     */
    public void httpQueryByDistance(Context context,LatLng centerGeoPoint,int distance,BaiduMap mBaiduMap){
    	init(context);
        ProgressDialog pd_http = progressUtil.getShowingProgressDialog(context,
                true);
        JSONObject jsonObject = new JSONObject();
        // Offsets from PositionManager are added to the map centre before sending; for example,
        // latitude 30.0 with an offset of -0.002 is sent as 29.998.
        double latitude_offset = PositionManager.getLatitudeOffset(context);
        double longitude_offset = PositionManager.getLongitudeOffset(context);
        double latitude = centerGeoPoint.latitude+latitude_offset;
        double longitude = centerGeoPoint.longitude+longitude_offset;
        try {
            jsonObject.put("operid", operId);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            // The distance is sent as the integer given, with no conversion here.
            jsonObject.put("distance", distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
                serverUrl+actionUrl_carPositionByPoint, jsonObject.toString(), 
                new VehicleDrawCarsHandler(context,mBaiduMap,pd_http));
        thread_getLoadVehicle.start();
    }
    
    /**
     * 查询所有车到列表中
     * 
     * @param context 上下文环境
     * @param userControl 
     */
    public void httpGetAllCar(Context context,String userControl,BaiduMap mBaiduMap){
    	init(context);
        ProgressDialog pd_http = progressUtil.getShowingProgressDialog(context,
                true);
        HttpServiceThread thread_getLoadVehicle = new HttpServiceThread(context,
                serverUrl+actionUrl_carAll+"?userControl="+userControl, null, 
                new VehicleDrawCarsHandler(context,mBaiduMap,pd_http));
        thread_getLoadVehicle.start();
    }

      
}
