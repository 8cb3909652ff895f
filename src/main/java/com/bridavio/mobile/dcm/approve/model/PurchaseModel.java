/*
 * Holds one purchase record as nine string fields and fills them from a JSON object in
 * transFromJson. PurchaseOverAndEndItemModel calls it with its appUnitInfo member. It shares most
 * keys with PaymentModel, adds exesType, and lacks borrowCharge, balance and projectType.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseModel implements Serializable {

	/**
	 * 采购实体类
	 */
	private static final long serialVersionUID = 1L;

	private String caseCode;
	private String applyUserId;
	private String applyDepartId;
	private String createTime;
	private String status;
	private String cause;
	private String exesType;
	/**
	 * charge is kept as the raw JSON text, not as a number.
	 */
	private String charge;
	private String endTime;
	
	public String getCaseCode() {
		return caseCode;
	}
	public void setCaseCode(String caseCode) {
		this.caseCode = caseCode;
	}
	public String getApplyUserId() {
		return applyUserId;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApplyDepartId() {
		return applyDepartId;
	}
	public void setApplyDepartId(String applyDepartId) {
		this.applyDepartId = applyDepartId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public String getExesType() {
		return exesType;
	}
	public void setExesType(String exesType) {
		this.exesType = exesType;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Parses object.toString(), so a JSONObject and a JSON string both work, and copies each key
	 * through its setter in order. A missing key throws JSONException after the earlier setters
	 * have run, and the method then returns null and not this.
	 */
	public PurchaseModel transFromJson(Object object){
		try {
			JSONObject jsonObject = new JSONObject(object.toString());
			setCaseCode(jsonObject.getString("caseCode"));
			setApplyUserId(jsonObject.getString("applyUserId"));
			setApplyDepartId(jsonObject.getString("applyDepartId"));
			setCreateTime(jsonObject.getString("createTime"));
			setStatus(jsonObject.getString("status"));
			setCause(jsonObject.getString("cause"));
			setExesType(jsonObject.getString("exesType"));
			setCharge(jsonObject.getString("charge"));
			setEndTime(jsonObject.getString("endTime"));
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
