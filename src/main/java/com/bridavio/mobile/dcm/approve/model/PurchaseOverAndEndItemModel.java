/*
 * Builds a purchase approval record from one JSON object. appUnitInfo becomes a PurchaseModel and
 * each treatmentList element becomes an ApproveTreatmentModel, following the same steps
 * PaymentInforModel takes for payments.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOverAndEndItemModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private PurchaseModel chaseModel;
	
	private List<ApproveTreatmentModel> tList;
	
	public PurchaseOverAndEndItemModel transFromJson(JSONObject object){
		try {
			if (object.toString().equals("[]")) {
				return null;
			}
			JSONObject obj=new JSONObject(object.get("appUnitInfo").toString());
			// chaseModel is null when PurchaseModel.transFromJson fails on a missing field, and
			// this method still goes on.
			setChaseModel(new PurchaseModel().transFromJson(obj));
			JSONArray jsonArray = new JSONArray(object.get("treatmentList").toString());
			tList=new ArrayList<ApproveTreatmentModel>();
			// Null results are skipped, so tList can end up empty. A missing treatmentList key
			// throws earlier, and the whole method then returns null.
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

	public PurchaseModel getChaseModel() {
		return chaseModel;
	}

	public void setChaseModel(PurchaseModel chaseModel) {
		this.chaseModel = chaseModel;
	}

	public List<ApproveTreatmentModel> gettList() {
		return tList;
	}

	public void settList(List<ApproveTreatmentModel> tList) {
		this.tList = tList;
	}
	
}
