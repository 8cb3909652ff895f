/*
 * Turns a JSON array of vehicles delivered in a Message into coloured car markers on a Baidu map
 * and reports the result to its Context, which must implement VehicleCallback. A message is
 * handled only while the given progress dialog is showing, and every handled message ends with
 * that dialog dismissed. Each parse clears the map and the lists held here, converts each
 * vehicle's coordinates, renders its icon from one shared template view and adds the marker. It
 * then pans to the first vehicle and passes lbList and bDescriptorLs to drawOver. Created with no
 * Looper argument, it runs on the Looper of the thread that constructs it.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleDrawCarsHandler extends Handler{
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * One inflated template view reused for every marker; its text and background are changed per
	 * vehicle and then snapshotted into a bitmap.
	 */
	private Holder holder;
	List<BitmapDescriptor> bDescriptorLs;
	private BaiduMap mBaiduMap;
	/**
	 * Vehicles grouped by icon. The lists without 2 take the four listed car types outside the
	 * three-package branch, and the lists ending in 2 take every other vehicle; Y and R take state
	 * 2 and 3, the plain lists state 1 and any other state.
	 */
	private List<Mark> vmkList = new ArrayList<Mark>();
	private List<Mark> vmkListY = new ArrayList<Mark>();
	private List<Mark> vmkListR = new ArrayList<Mark>();
	private List<Mark> vmkList2 = new ArrayList<Mark>();
	private List<Mark> vmkListY2 = new ArrayList<Mark>();
	private List<Mark> vmkListR2 = new ArrayList<Mark>();
	/**
	 * Every parsed vehicle in response order. This same list object goes to drawOver and is
	 * cleared by the next message, so a receiver that keeps the reference sees it change.
	 */
	private List<VehicleMark> lbList = new ArrayList<VehicleMark>();
	private ProgressDialog progressDialog;
	/**
	 * progressDialog must not be null, since each message first asks whether it is showing.
	 */
	public VehicleDrawCarsHandler(Context context,BaiduMap mBaiduMap,ProgressDialog progressDialog){
		this.context = context;
		this.mBaiduMap = mBaiduMap;
		this.progressDialog = progressDialog;
		init();
	}
	//init
	private void init(){
		layoutInflater = LayoutInflater.from(context);
		View menu = layoutInflater.inflate(R.layout.vehicle_baidu_item, null);
		holder = new Holder();
		holder.view = menu;
		holder.txtView = (TextView) menu.findViewById(R.id.vehicle_baidu_txt);
		holder.imgView = (ImageView) menu.findViewById(R.id.vehicle_badu_img);
		// Created once here and cleared with the mark lists for each message. It therefore holds
		// only the icons of the response drawn last.
		bDescriptorLs = new ArrayList<BitmapDescriptor>();
	}
	
	/*
	 * @See Android.os.Handler#handleMessage(Message msg)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//如果弹窗正在显示
		if(this.progressDialog.isShowing())
		{
			Object obj = msg.obj;
			if (obj == null) {
				Toast.makeText(context, "获取符合条件车辆时连接服务器失败！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}else if(obj.equals("[]")){
				Toast.makeText(context, "没有查到数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}else{
				// Any failure inside, such as a missing key, a non-numeric coordinate or a Context
				// that is not a VehicleCallback, shows the parse toast; markers added before the
				// failure stay on the map.
				try {
					// 解析json数据
					vmkList.clear();
					vmkListY.clear();
					vmkListR.clear();
					vmkList2.clear();
					vmkListY2.clear();
					vmkListR2.clear();
					lbList.clear();
					bDescriptorLs.clear();
					mBaiduMap.clear();
					
					JSONArray jsonArray = new JSONArray(obj.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						VehicleMark vmk = new VehicleMark();
						String carId = object.getString("carId");
						String carDriver = object.getString("carDriver");
						String carNum = object.getString("carNum");
						String carType= object.getString("carType");
						//去掉车类型字符串中的空格,主要是为了区分车类型
						carType = carType.replace(" ", "");
						String organization = object.getString("organization");
						
						Position tempPosition = new Position(0.0, 0.0, 0.0);
						tempPosition.setLatitude(Double.parseDouble(object.getString("latitude")));
						tempPosition.setLongitude(Double.parseDouble(object.getString("longitude")));
						//WGS-84坐标转换为GCJ-02坐标
						if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechat")
								|| PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechatnopos")) {
							tempPosition = PositionConvertor.getInstance().wgs84ToGcj02(tempPosition);
						} else {
							tempPosition = PositionConvertor.getInstance().wgs84ToGcj02(tempPosition);
						}
						//日照特殊处理
						if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.rizhao")) {
							// For that one package a fixed shift follows the conversion: a
							// converted point at 35.400, 119.500 becomes 35.399, 119.494.
							tempPosition.setLatitude(tempPosition.getLatitude() - 0.001);
							tempPosition.setLongitude(tempPosition.getLongitude() - 0.006);
						}
						Double carDis = Double.parseDouble(object.getString("dis"));
						String carUpdate = object.getString("upDate");
						String carPhone = object.getString("kuPhone");
						// state uses optString, so a missing state becomes "" and takes the
						// default icon, while every key read with getString must be present or the
						// whole parse fails.
						String state =  object.optString("state");
						vmk.setVehicleID(carId);
						vmk.setVehicleDriverName(carDriver);
						vmk.setVehicleChePai(carNum);
						vmk.setVehicleCheType(carType);
						vmk.setVehicleCheZuZhi(organization);
						// The PositionManager offsets are subtracted last, after conversion and
						// any package shift; the marker, the pan and the info window all use these
						// adjusted values.
						vmk.setLatitude(tempPosition.getLatitude() - PositionManager.getLatitudeOffset(context));
						vmk.setLongitude(tempPosition.getLongitude() - PositionManager.getLongitudeOffset(context));
						vmk.setVehicleDis(carDis);
						vmk.setVehicleUpdate(carUpdate);
						vmk.setVehiclePhone(carPhone);
						vmk.setInfo(carNum);
						vmk.setPlaceStyle(Mark.CENTER);
						vmk.setState(state);
						vmk.setOil(object.getString("oil"));
						vmk.setHeight(object.getString("height"));
						vmk.setWater(object.getString("water"));
						vmk.setOutTime(object.getString("outTime"));
						vmk.setInTime(object.getString("inTime"));
						vmk.setTravelMelliage(object.getString("travelMelliage"));
						vmk.setSpeed(object.getString("speed"));
						vmk.setCarstatus(object.getString("carstatus"));
						vmk.setXiwucishu(object.getString("xiwucishu"));
						vmk.setXiwuliang(object.getString("xiwuliang"));
						vmk.setPaiwucishu(object.getString("paiwucishu"));
						vmk.setPaiwuliang(object.getString("paiwuliang"));
						vmk.setWeizhi(object.getString("weizhi"));
						
						/**
						 * 为图层点绑定事件信息图片
						 */
						holder.txtView.setText(vmk.getVehicleChePai());
						//生成车图标
						BitmapDescriptor bd = null;
						// BitmapDescriptorFactory.fromView renders the shared view as it is at
						// that moment, so the plate text set above and the background chosen here
						// must both be in place before the call; each marker still gets its own
						// bitmap.
						if(PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechat")
								|| PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechatnopos")
								|| PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.dezhou"))
						{
							// State "1" is green, "2" yellow, "3" red, and anything else,
							// including "", falls back to green.
							if (state.equals("1") || state == "1") {
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_green);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkList2.add(vmk);
							} else if (state.equals("2") || state == "2") {
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_yellow);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkListY2.add(vmk);
							} else if (state.equals("3") || state == "3") {
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_red);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkListR2.add(vmk);
							} else{
								holder.imgView.setBackgroundResource(R.drawable.icon_taxi_green);
								bd = BitmapDescriptorFactory.fromView(holder.view);
								vmkList2.add(vmk);
							}
						}
						else
						{
							//判断车的类型
							if (carType.equals("面包车") || carType.equals("轿车") ||carType.equals("皮卡") || carType.equals("领导用车")) {
								// carType had its spaces removed, so a value of "面包 车" matches
								// "面包车" here and gets the car icons.
								if (state.equals("1") || state == "1") {
									holder.imgView.setBackgroundResource(R.drawable.car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList.add(vmk);
								} else if (state.equals("2") || state == "2") {
									holder.imgView.setBackgroundResource(R.drawable.yellow_car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListY.add(vmk);
								} else if (state.equals("3") || state == "3") {
									holder.imgView.setBackgroundResource(R.drawable.red_car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListR.add(vmk);
								} else{
									holder.imgView.setBackgroundResource(R.drawable.car);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList.add(vmk);
								}
							}else{
								if (state.equals("1") || state == "1") {
									holder.imgView.setBackgroundResource(R.drawable.car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList2.add(vmk);
								} else if (state.equals("2") || state == "2") {
									holder.imgView.setBackgroundResource(R.drawable.yellow_car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListY2.add(vmk);
								} else if (state.equals("3") || state == "3") {
									holder.imgView.setBackgroundResource(R.drawable.red_car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkListR2.add(vmk);
								} else{
									holder.imgView.setBackgroundResource(R.drawable.car2);
									bd = BitmapDescriptorFactory.fromView(holder.view);
									vmkList2.add(vmk);
								}
							}
						}
						// add marker overlay
						LatLng p1 = new LatLng(vmk.getLatitude(), vmk.getLongitude());
						// zIndex follows the array index, so where markers overlap, a later
						// vehicle is drawn over an earlier one.
						OverlayOptions option = new MarkerOptions()
									    .position(p1)
									    .icon(bd)
									    .zIndex(i);
						mBaiduMap.addOverlay(option);
						// Icon and vehicle are appended together, so index k of bDescriptorLs is
						// the icon of lbList entry k.
						bDescriptorLs.add(bd);
						lbList.add(vmk);
					}

					// Pans to the first vehicle in response order, not to the bounds of all
					// vehicles; an empty array skips the pan.
					if (lbList.size() > 0) {
						// 移动地图到第一辆车的位置
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(new LatLng(lbList.get(0).getLatitude(),
										lbList.get(0).getLongitude()));						
						mBaiduMap.animateMapStatus(u);
					}
					// The cast requires the Context to implement VehicleCallback; a
					// ClassCastException here is caught below and reported as a parse failure.
					VehicleCallback callback = (VehicleCallback)context;
					callback.drawOver(lbList,bDescriptorLs);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "解析车辆数据失败！", Toast.LENGTH_SHORT).show();
				}finally{
					// Runs on success and failure alike, so the dialog checked at the top never
					// stays open once a message reaches the parse branch.
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Holds the template view and its two children so they are looked up only once, in init.
	 */
	class Holder{
		private View view;
		private ImageView imgView;
		private TextView txtView;
	}
}
