/*
 * Holds the details of one person or organization entry shown on the map, extending Mark with
 * contact, identity, organization, GPS and distance fields. Every field starts null and is read
 * and written only through plain getters and setters that store values as given, with no
 * validation or conversion.
 */
package com.bridavio.mobile.dcm.human.model;

import com.bridavio.mobile.bmap3.model.Mark;

import java.io.Serializable;

/**
 * As a Mark subclass an instance fits wherever a Mark is expected; Java serialization covers the
 * fields declared here, and Mark's own state only if Mark is itself serializable.
 */
public class HumanMark extends Mark implements Serializable{
	
	/**
	 * Fixed so serialized instances stay readable after compatible changes; altering it makes
	 * older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2632630033144641005L;
	private String humanType;           // 类型 (部门 ，人员类型等）
	private String humanTelPhone;       // 电话
	private String humanNumber;         // 工号
	private String humanRegion;         // 管理区域
	private String humanDutyRegion;     // 值班区域
	private String humanOper;           // 操作人
	private String humanID;             // 唯一标识
	private String loginName;           // 登录名
	private String humanName;           // 名字
	/**
	 * Kept as text; no date parsing or format check happens in this class.
	 */
	private String humanUpDate;         // 更新日期
	/**
	 * Boxed so it can stay null when no distance was set; unboxing getHumanDis into a double in
	 * that case throws NullPointerException.
	 */
	private Double humanDis;            // 当前距离中心的距离
	private String organizationId;         // 组织机构Id
	private String organizationName;       // 组织机构名字
	private String organizationParentId;   // 上级组织机构Id
	private String gpsNum;              // gps编号
	public String getHumanType() {
		return humanType;
	}
	public void setHumanType(String humanType) {
		this.humanType = humanType;
	}
	public String getHumanTelPhone() {
		return humanTelPhone;
	}
	public void setHumanTelPhone(String humanTelPhone) {
		this.humanTelPhone = humanTelPhone;
	}
	public String getHumanNumber() {
		return humanNumber;
	}
	public void setHumanNumber(String humanNumber) {
		this.humanNumber = humanNumber;
	}
	public String getHumanRegion() {
		return humanRegion;
	}
	public void setHumanRegion(String humanRegion) {
		this.humanRegion = humanRegion;
	}
	public String getHumanDutyRegion() {
		return humanDutyRegion;
	}
	public void setHumanDutyRegion(String humanDutyRegion) {
		this.humanDutyRegion = humanDutyRegion;
	}
	public String getHumanOper() {
		return humanOper;
	}
	public void setHumanOper(String humanOper) {
		this.humanOper = humanOper;
	}
	public String getHumanID() {
		return humanID;
	}
	public void setHumanID(String humanID) {
		this.humanID = humanID;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public String getHumanName() {
		return humanName;
	}
	public void setHumanName(String humanName) {
		this.humanName = humanName;
	}
	public String getHumanUpDate() {
		return humanUpDate;
	}
	public void setHumanUpDate(String humanUpDate) {
		this.humanUpDate = humanUpDate;
	}
	public Double getHumanDis() {
		return humanDis;
	}
	public void setHumanDis(Double humanDis) {
		this.humanDis = humanDis;
	}
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	
	public String getOrganizationParentId() {
		return organizationParentId;
	}
	public void setOrganizationParentId(String organizationParentId) {
		this.organizationParentId = organizationParentId;
	}
	public String getGpsNum() {
		return gpsNum;
	}
	public void setGpsNum(String gpsNum) {
		this.gpsNum = gpsNum;
	}
	
}
