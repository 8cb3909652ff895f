/*
 * Parses a JSON array of organizations into the reused vmList, joins their ids into one
 * comma-separated string and hands it to the VehicleCallback context together with the
 * still-showing progress dialog. The dialog is dismissed here only for a null reply, the literal
 * "[]" or a JSONException; on success it stays open for the callback.
 */
package com.bridavio.mobile.dcm.vehicle.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleOrgHandler extends Handler {
	private Context context;
	private ProgressDialog progressDialog;
	
	/**
	 * Reused across messages and cleared at the start of each parse, so ids from an earlier reply
	 * are not repeated.
	 */
	private List<VehicleMark> vmList;
	
	public VehicleOrgHandler(Context context,ProgressDialog progressDialog){
		this.context=context;
		this.progressDialog=progressDialog;
		init();
	}
	
	private void init(){
		vmList=new ArrayList<VehicleMark>();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(progressDialog.isShowing()){
			Object typeObj=msg.obj;
			if(typeObj==null){
				Toast.makeText(context, "服务器连接失败，请联系管理员。", 0).show();
				progressDialog.dismiss();
			}else if(typeObj.equals("[]")){
				Toast.makeText(context, "没有查询到部门数据！", 0).show();
				progressDialog.dismiss();
			}else{
				try {
					vmList.clear();
					JSONArray jsonArr=new JSONArray(typeObj.toString());
					for(int i=0;i<jsonArr.length();i++){
						JSONObject jObject=jsonArr.getJSONObject(i);
						VehicleMark vm=new VehicleMark();
						String id=jObject.getString("organizationId");
						String name=jObject.getString("name");
						String parentId=jObject.getString("parentId");
						
						vm.setVehicleOrganizationId(id);
						vm.setVehicleCheZuZhi(name);
						vm.setVehicleParentId(parentId);
						vmList.add(vm);
					}
					String idList="";
					// The separator is skipped after the last element, so ids 3, 5 and 9 give
					// "3,5,9".
					for(int i=0;i<vmList.size();i++){
						idList+=vmList.get(i).getVehicleOrganizationId();
						if(i!=vmList.size()-1){
							idList+=",";
						}
					}
					
					VehicleCallback vc=(VehicleCallback)context;
					vc.getOrgLs(idList,progressDialog);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "从服务器获取部门数据出错！", 0).show();
					progressDialog.dismiss();
				}
				
			}
		}
	}

}
