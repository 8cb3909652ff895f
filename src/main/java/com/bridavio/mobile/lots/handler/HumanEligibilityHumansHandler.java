/*
 * Builds a grouped list of eligible people for the hosting context, which must implement
 * HumanCallback. Each element of the JSON array needs "id", "name", "orgName" and "orgId". Users
 * are grouped by organization name, and the groups are converted to TypeListItem lists. These are
 * passed on together with the organization order and the manType given at construction. Null and
 * "[]" replies only show a toast, and the dialog is dismissed in every branch.
 */
package com.bridavio.mobile.lots.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.lots.listener.HumanCallback;
import com.bridavio.mobile.lots.model.ExamineLotsUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HumanEligibilityHumansHandler extends Handler{
	public HumanEligibilityHumansHandler(Context context,ProgressDialog progressDialog,int manType){
		this.context=context;
		this.progressDialog=progressDialog;
		// Not used here except to be passed back unchanged with each result.
		this.manType = manType;
		init();
	}
	
	
	private ProgressDialog progressDialog;
	private Context context;
	private int manType;
	
	private void init(){
		
	}

	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressDialog.isShowing()) {
			Object objValue =  msg.obj;
			if(objValue==null){
				Toast.makeText(context, "获取符合条件人员时连接服务器失败！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}else if(objValue.equals("[]")){
				Toast.makeText(context, "没有数据！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}else{
				try {
					List<String> orgList = new ArrayList<String>();
					Map<String,List<ExamineLotsUserModel>> vmkMap = new HashMap<String, List<ExamineLotsUserModel>>();
					JSONArray jsonArray = new JSONArray(objValue.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject info = jsonArray.getJSONObject(i);
						ExamineLotsUserModel vmk = new ExamineLotsUserModel();
						String id = info.getString("id");
						String name = info.getString("name");
						String orgName = info.getString("orgName");
						String imei = info.getString("orgId");
						// Non-numeric id or orgId values throw, and the whole reply is discarded
						// with a toast.
						vmk.setId(Integer.parseInt(id));
						vmk.setName(name);
						vmk.setOrgName(orgName);
						vmk.setOrgId(Integer.parseInt(imei));
						// orgList records each organization once, in first-seen order, and vmkMap
						// holds its users; for orgs A, B, A the result is orgList [A, B] with two
						// users under A and one under B.
						if(!orgList.contains(orgName)){
							orgList.add(orgName);
							List<ExamineLotsUserModel> cvmList = new ArrayList<ExamineLotsUserModel>();
							cvmList.add(vmk);
							vmkMap.put(orgName, cvmList);
						}else{
							vmkMap.get(orgName).add(vmk);
						}
					}
					Map<String, List<TypeListItem>> textIdMap = new HashMap<String, List<TypeListItem>>();
					for (String orgNames : orgList) {
						List<TypeListItem> idTypeList = new ArrayList<TypeListItem>();
						for (ExamineLotsUserModel vm : vmkMap.get(orgNames)) {
							// Each item carries the id as a string, the name, the organization
							// name, and false as its boolean argument.
							TypeListItem item = new TypeListItem(vm.getId()+"", vm.getName(), vm.getOrgName(), false);
							idTypeList.add(item);
						}
						textIdMap.put(orgNames, idTypeList);
					}
					// The context must implement HumanCallback. A failed cast, like any parse
					// error, is reported with a toast, and the callback is not called.
					HumanCallback callback = (HumanCallback) context;
					callback.getHumanOrgAndHumanLs(textIdMap, orgList,manType);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取符合条件人员时数据解析失败！", Toast.LENGTH_LONG).show();
				}finally{
					progressDialog.dismiss();
				}
			}
		}
		
	}
	
}
