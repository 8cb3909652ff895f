/*
 * Builds a payment approval record from one JSON object. Its appUnitInfo member becomes a
 * PaymentModel and each treatmentList element becomes an ApproveTreatmentModel. A missing key ends
 * in a null return.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInforModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<ApproveTreatmentModel> tList;

	private PaymentModel payModel;
	
	public PaymentInforModel transFromJson(JSONObject object){
		try {
			if (object.toString().equals("[]")) {
				return null;
			}
			JSONObject obj=new JSONObject(object.get("appUnitInfo").toString());
			// PaymentModel.transFromJson returns null on a missing field, so payModel can be null
			// even when this method returns this.
			setPayModel(new PaymentModel().transFromJson(obj));
			JSONArray jsonArray = new JSONArray(object.get("treatmentList").toString());
			tList=new ArrayList<ApproveTreatmentModel>();
			// Elements whose parse returns null are dropped, so tList can be shorter than
			// treatmentList or empty. An element that is not a JSONObject throws
			// ClassCastException, which the JSONException handler does not catch.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2=(JSONObject) jsonArray.get(i);
				ApproveTreatmentModel approveTreatmentModel=new ApproveTreatmentModel().transFromJson(object2);
				if (approveTreatmentModel!=null) {
					tList.add(approveTreatmentModel);
				}
			}
			settList(tList);
			return this;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			return null;
	}

	public PaymentModel getPayModel() {
		return payModel;
	}

	public void setPayModel(PaymentModel payModel) {
		this.payModel = payModel;
	}

	public List<ApproveTreatmentModel> gettList() {
		return tList;
	}

	public void settList(List<ApproveTreatmentModel> tList) {
		this.tList = tList;
	}

}
