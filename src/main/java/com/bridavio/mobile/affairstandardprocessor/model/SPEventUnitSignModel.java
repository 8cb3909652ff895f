/*
 * Parses a multi-unit sign-off JSON string into this object and turns its appList entries into
 * SPOperModel operations. transFromJson fills the fields of the instance it is called on and
 * returns that instance, or null when the input is exactly "[]" or parsing fails. Each operation's
 * code, read from appDefIdOper, picks its display name, path and id through two independent chains
 * of string comparisons. The Context given to the constructor is transient, so Java serialization
 * does not carry it.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//多单位签收Object
public class SPEventUnitSignModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String appInstIdUnit;//多单位签收的实例ID
	private String appDefIdUnit;//多单位签收的定义ID
	private List<SPOperModel> applist;//操作的List
	
	private transient Context context;
	
	public SPEventUnitSignModel(Context ctx) {
		applist = new ArrayList<SPOperModel>();
		context = ctx;
	}
	
	public String getAppInstIdUnit() {
		return appInstIdUnit;
	}
	public void setAppInstIdUnit(String appInstIdUnit) {
		this.appInstIdUnit = appInstIdUnit;
	}
	public String getAppDefIdUnit() {
		return appDefIdUnit;
	}
	public void setAppDefIdUnit(String appDefIdUnit) {
		this.appDefIdUnit = appDefIdUnit;
	}
	
	
	public List<SPOperModel> getApplist() {
		return applist;
	}

	public void setApplist(List<SPOperModel> applist) {
		this.applist = applist;
	}

	public SPEventUnitSignModel transFromJson(String object){
		SPEventUnitSignModel model = this;
		JSONObject jo;
		JSONArray ja;
		try {
			// Only the exact text "[]" counts as empty; with any other spacing a bare array
			// reaches the JSONObject parse, fails into the catch and also returns null. A null
			// argument throws NullPointerException here.
			if(!object.equals("[]")){
				jo = new JSONObject(object.toString());
				appInstIdUnit = jo.getString("appInstIdUnit");
				appDefIdUnit = jo.getString("appDefIdUnit");
				// A missing appList, appInstIdUnit or appDefIdUnit key raises JSONException, so
				// the call returns null, though fields assigned before the failure keep their new
				// values.
				ja = new JSONArray(jo.get("appList").toString());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject oper = new JSONObject(ja.get(i).toString());
					SPOperModel opm = new SPOperModel();
					String id = oper.getString("appInstIdOper");
					String name = oper.getString("appDefIdOper");
					String path = null;
					
					// For purchase and payment codes only the label goes into path; name keeps the
					// raw code and id the instance id.
					if(name.equals("purchase_approve_agree")){
						path = "同意";
					}else if(name.equals("purchase_approve_depUpdate")){
						path = "退回";
					}else if(name.equals("purchase_approve_cancel")){
						path = "作废";
					}else if(name.equals("purchase_approve_back")){
						path = "退回";
					}else if(name.equals("payment_approve_agree")){
						path = "同意";
					}else if(name.equals("payment_approve_depUpdate")){
						path = "退回";
					}else if(name.equals("payment_approve_cancel")){
						path = "作废";							
					}else if(name.equals("payment_approve_back")){
						path = "退回";							
					}
					
					// Event codes replace name with a label, path with an activity class name, and
					// id with the code itself. Example: appDefIdOper "event_back" with
					// appInstIdOper "42" gives id "event_back", name 退回 and the activity class as
					// path. Codes matching neither chain keep path null.
					if(name.equals("event_pmdispatch")){
						name = "派遣";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_pmdispatch";
					}else if(name.equals("event_back")){
						name = "退回";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_back";
					}else if(name.equals("event_complete")){
						name = "处理";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_complete";
					}else if(name.equals("event_confirm")){
						name = "确认";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_confirm";
					}else if(name.equals("event_exam_over")){
						name = "核查";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_exam_over";
					}else if(name.equals("event_no_exam")){
						name = "不核查";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "event_no_exam";
					}else if(name.equals("back_confirm")){
						name = "退回";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "back_confirm";
					}else if(name.equals("back_work")){
						name = "退回";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "back_work";
					}else if(name.equals("back_exam")){
						name = "退回";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "back_exam";
					}else if(name.equals("back_twodispatch")){
						name = "退回";
						path = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
						id = "back_twodispatch";
					}
					
					opm.setOperId(id);
					opm.setOperName(name);
					opm.setOperPath(path);		
					// isBackMul is read from the outer object, so every operation from one call
					// gets the same value.
					opm.setIsBackMul(jo.getString("isBackMul"));
					// Appends without clearing, so calling transFromJson twice on one instance
					// accumulates operations from both inputs.
					applist.add(opm);
				}	
			}else{
				model = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return model;
		
	}
}
