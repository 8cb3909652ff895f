/*
 * Holds one payment record as eleven string fields and fills them from JSON in transFromJson. Each
 * value is copied as its JSON string, so amounts and times stay unparsed text. PaymentInforModel
 * calls this with its appUnitInfo object and stores the result as its payModel.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModel implements Serializable {

	/**
	 * 交账表对象
	 */
	private static final long serialVersionUID = 1L;
	private String caseCode;
	private String applyUserId;
	private String applyDepartId;
	private String createTime;
	private String status;
	private String borrowCharge;
	/**
	 * balance, like borrowCharge and charge, is kept as text, so any arithmetic on it must parse
	 * it first.
	 */
	private String balance;
	private String projectType;
	private String cause;
	private String charge;
	private String endTime;
	
	public PaymentModel() {
		super();
	}
	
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
	public String getBorrowCharge() {
		return borrowCharge;
	}
	public void setBorrowCharge(String borrowCharge) {
		this.borrowCharge = borrowCharge;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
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
	 * Accepts any object whose toString is JSON object text, such as a JSONObject or a String, and
	 * fills the fields in declaration order before returning this. getString throws JSONException
	 * on a missing key. The fields set before that key keep their new values, yet the method
	 * returns null, so callers should use the return value and not this instance.
	 */
	public PaymentModel transFromJson(Object object){
		try {
			JSONObject jsonObject = new JSONObject(object.toString());
			setCaseCode(jsonObject.getString("caseCode"));
			setApplyUserId(jsonObject.getString("applyUserId"));
			setApplyDepartId(jsonObject.getString("applyDepartId"));
			setCreateTime(jsonObject.getString("createTime"));
			setStatus(jsonObject.getString("status"));
			setBorrowCharge(jsonObject.getString("borrowCharge"));
			setBalance(jsonObject.getString("balance"));
			setProjectType(jsonObject.getString("projectType"));
			setCause(jsonObject.getString("cause"));
			setCharge(jsonObject.getString("charge"));
			setEndTime(jsonObject.getString("endTime"));
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
