/*
 * Declares the calls through which the vehicle dispatch screen receives organisation and vehicle
 * data from other screens and dialogs; VehicleDrawCarsHandler casts its Context to this type and
 * calls drawOver.
 */
package com.bridavio.mobile.dcm.vehicle.aop;

import android.app.ProgressDialog;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.List;
import java.util.Map;

/**
 * 车辆调度Activity与其他Activity、Dialog的交互接口
 */
public interface VehicleCallback {
	/**
	 * 得到车组织及车列表并存储到全局变量中
	 */
	public void getVehicleOrgAndCarLs(Map<String, List<TypeListItem>> childrenLsMap, List<String> orgNames);
	/**
	 * 得到车组织列表并存储到全局变量中
	 */
	public void getNodes(HumanNode rootNode);
	public void getOrgLs(String orgType, ProgressDialog progressDialog);
	/**
	 * VehicleDrawCarsHandler passes two index-aligned lists here: entry k of the icons belongs to
	 * vehicle k.
	 */
	public void drawOver(List<VehicleMark> lbList, List<BitmapDescriptor> bDescriptorLs);

}
