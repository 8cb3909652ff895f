/*
 * Turns a JSON array of eligible cars, delivered as msg.obj, into per-organization lists and
 * passes them to the context, which must implement VehicleCallback. handleMessage acts only while
 * the supplied progress dialog is still showing. It dismisses the dialog on every path it takes: a
 * null reply, the literal "[]", success or parse failure. Cars are grouped by their organization
 * string, keeping the order in which organizations first appear.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleEligibilityCarsHandler extends Handler {
	private Context context;
	private ProgressDialog progressDialog;
	
	public VehicleEligibilityCarsHandler(Context context,ProgressDialog progressDialog){
		super();
		this.context=context;
		this.progressDialog=progressDialog;
		init();
	}
	
	private void init(){
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message arriving after the dialog has been dismissed is dropped without any toast or
		// callback.
		if(progressDialog.isShowing()){
			Object obj=msg.obj;
			if(obj ==null){
				Toast.makeText(context, "获取符合条件车辆时连接服务器失败！", 0).show();
				progressDialog.dismiss();
			}else if(obj.equals("[]")){
				Toast.makeText(context, "没有数据！", 0).show();
				progressDialog.dismiss();
			}else {
				try {
					// orgList records first-seen order and doubles as the membership test, while
					// vmkMap holds the cars per organization; e.g. organizations A, B, A give
					// orgList [A, B], with A mapped to two cars.
					List<String> orgList=new ArrayList<String>();
					Map<String,List<VehicleMark>> vmkMap=new HashMap<String, List<VehicleMark>>();
					JSONArray jsonArray=new JSONArray(obj.toString());
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						VehicleMark vmk=new VehicleMark();
						// getString throws when a key is absent, which abandons the whole reply in
						// the catch below.
						String carId=jsonObject.getString("carId");
						String carDriver=jsonObject.getString("carDriver");
						String carNum=jsonObject.getString("carNum");
						String typeId=jsonObject.getString("carType");
						String organization=jsonObject.getString("organization");
						
						vmk.setVehicleID(carId);
						vmk.setVehicleDriverName(carDriver);
						vmk.setVehicleChePai(carNum);
						vmk.setVehicleCheType(typeId);
						vmk.setVehicleCheZuZhi(organization);
						
						String orgName=organization;
						if(!orgList.contains(orgName)){
							orgList.add(orgName);
							List<VehicleMark> cvmList=new ArrayList<VehicleMark>();
							cvmList.add(vmk);
							vmkMap.put(orgName, cvmList);
						}else{
							vmkMap.get(orgName).add(vmk);
						}
					}
					
					Map<String,List<TypeListItem>> textIdMap=new HashMap<String, List<TypeListItem>>();
					for(String orgNames:orgList){
						List<TypeListItem> idTypeList=new ArrayList<TypeListItem>();
						
						for(VehicleMark vm:vmkMap.get(orgNames)){
							TypeListItem item=new TypeListItem(vm.getVehicleID(), vm.getVehicleCheType(), vm.getVehicleChePai(), vm.getVehicleDriverName(), false);
							idTypeList.add(item);
						}
						textIdMap.put(orgNames, idTypeList);
					}
				
					
					// A context that is not a VehicleCallback throws here and is logged and reported with a toast.
					VehicleCallback vc=(VehicleCallback)context;
					vc.getVehicleOrgAndCarLs(textIdMap, orgList);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "解析符合条件车辆数据失败！", 0).show();
				}finally{
					progressDialog.dismiss();
				}
			}
		}
	}
}
