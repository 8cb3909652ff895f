/*
 * Parses an approval unit from JSON text: two unit ids plus a list of operations, each turned into
 * an OperModel whose display label comes from its operation code. transFromJson fills the instance
 * it is called on and returns it. It returns null instead when the input is the text [], when
 * either id is empty, when the operation list is empty, or when a JSONException is thrown.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ApproveSingleModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String appInstIdUnit;
	
	private String appDefIdUnit;
	
	/**
	 * Starts empty and only grows through transFromJson, so parsing twice into the same instance
	 * keeps the operations from both calls.
	 */
	private List<OperModel> applist=new ArrayList<OperModel>();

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

	public List<OperModel> getApplist() {
		return applist;
	}

	public void setApplist(List<OperModel> applist) {
		this.applist = applist;
	}
	
	public  ApproveSingleModel transFromJson(String object){
		try {
			if (object.equals("[]")) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(object.toString());
			// The ids are stored before the empty checks below, so an instance whose parse returns
			// null still holds them.
			appInstIdUnit=jsonObject.getString("appInstIdUnit");
			appDefIdUnit=jsonObject.getString("appDefIdUnit");
			
			// A missing appList key makes get throw JSONException, which leads to the null return.
			JSONArray jsonArray = new JSONArray(jsonObject.get("appList").toString());
			
			if (appInstIdUnit.equals("") || appDefIdUnit.equals("")|| jsonArray.toString().equals("[]")) {
				return null;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = new JSONObject(jsonArray.get(i).toString());
				OperModel opm = new OperModel();
				String operId=jo.getString("appInstIdOper");
				String operName=jo.getString("appDefIdOper");
				String operPath=null;
				// Agree codes take one label, depUpdate and back codes share a second, and cancel
				// codes take a third. For example, payment_approve_back and
				// purchase_approve_depUpdate get the same label, and any unlisted code leaves
				// operPath null.
				if(operName.equals("purchase_approve_agree")){
					//同意
					operPath="同意";
				}else if(operName.equals("purchase_approve_depUpdate")){
					//退回修改
					operPath="退回";
				}else if(operName.equals("purchase_approve_cancel")){
					//作废
					operPath="作废";
				}else if(operName.equals("purchase_approve_back")){
					//退回
					operPath="退回";
				}
				else if(operName.equals("payment_approve_agree")){
					//交账-同意
					operPath="同意";
				}else if(operName.equals("payment_approve_depUpdate")){
					//交账-退回修改					
					operPath="退回";
				}else if(operName.equals("payment_approve_cancel")){
					//交账-作废	
					operPath="作废";
				}else if(operName.equals("payment_approve_back")){
					//交账-退回	
					operPath="退回";
				}
				
				opm.setOperId(operId);
				opm.setOperName(operName);
				opm.setOperPath(operPath);
				 this.applist.add(opm);
			}
			return this;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
		
	}

	
}
