/*
 * Holds one vehicle's attributes as a serializable Mark subclass, for example its plate, driver,
 * organisation, duty area and job counters. Every member is a plain getter or setter with no
 * validation, so values are stored exactly as given. All fields are strings except rel, which is a
 * boolean, and vehicleDis, which is a boxed Double. Fields without an initialiser stay null until
 * they are set, while the later job fields start with display defaults. toString joins six
 * identifying fields into one labelled line.
 */
package com.bridavio.mobile.dcm.vehicle.model;

import com.bridavio.mobile.bmap3.model.Mark;

import java.io.Serializable;

/**
 * 车辆标注类(继承Mark父类)
 * <p>
 * <b>注意：</b>
 * <ul>
 * <li>车辆相关的属性定义,包括车牌号、驾驶员、所属组织、相关作业信息等。
 * </ul>
 */

public class VehicleMark extends Mark implements Serializable {

	/**
	 * The fixed id keeps the serialized form stable; changing it makes earlier serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2706734949337102892L;
	// 车辆类型
	private String vehicleCheType;
	// 自定义字段（油量、水量、高度）
	private String oil;
	private String water;
	private String height;
	
	// 以下为增加字段
	/**
     * 车辆ID
     */
    private String vehicleID;
    
    /**
     * 所属单位
     */
    private String vehicleParentId;
    
    /**
     * 所属部门
     */
    private String vehicleOrganizationId;
    
    /**
     * 联系电话
     */
    private String vehiclePhone;
	
    
    /**
     * 车辆是否符合查询条件的标志
     */
    private boolean rel;
	
	/**
	 * 车牌号
	 */
	private String vehicleChePai;
	
	/**
	 * 所属组织
	 */
	private String vehicleCheZuZhi;
	
	/**
	 * 所属区域
	 */
	private String vehicleCheQuYu;
	
	/**
	 * 所属作业
	 */
	private String vehicleCheGongZuo;
	
	/**
	 * 作业区域
	 */
	private String vehicleCheDutyRegion;
	
	/**
	 * 目标速度
	 */
	private String vehicleCheSpeed;
	
	/**
	 * 司机姓名
	 */
	private String vehicleDriverName;
	
	/**
	 * 车辆有效期
	 */
	private String vehicleCheOper;
	
	private String vehicleUpdate; // 更新自定义
	
	
	/**
	 * Boxed, so it is null until set, and unboxing an unset value throws NullPointerException.
	 */
	private Double vehicleDis; // 终点距离
	
	/**
	 * 以下为增加的临时字段
	 */
	private String outTime="--";// 出车时间
	/**
	 * outTime above and inTime here default to "--" rather than null, so they can be displayed
	 * before any data arrives.
	 */
	private String inTime="--";// 入车时间
	
	/**
	 * The mileage is a string starting at "0", so callers must parse it before doing arithmetic.
	 */
	private String travelMelliage="0";// 出行距离
	private String speed="";// 速度
	/**
	 * Stored as a string and never checked against the codes listed, so any value the server sends
	 * is kept.
	 */
	private String carstatus="";//车辆状态 1 出城 0 入城 车辆状态0 待命，1  装料，2 装料后行驶，3 卸料，4 卸料后行驶，5 故障
	private String xiwucishu="";//洗悟次数
	private String xiwuliang="";//洗悟量
	private String paiwucishu="";//排悟次数
	private String paiwuliang="";//排悟量
	/**
	 * These counters and the location start as empty strings, not null, unlike the unset fields
	 * declared earlier.
	 */
	private String weizhi="";//位置 （城区 郊区）
	
	
	
	 
	
	
	/**
	 * oil, water and height are free-form strings; no units or number parsing are applied here.
	 */
	public String getOil() {
		return oil;
	}

	/**
	 * Setters store the reference unchanged, with no trimming, copying or null check.
	 */
	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getVehicleDriverName() {
		return vehicleDriverName;
	}

	public void setVehicleDriverName(String vehicleDriverName) {
		this.vehicleDriverName = vehicleDriverName;
	}

	public String getVehicleChePai() {
		return vehicleChePai;
	}

	public void setVehicleChePai(String vehicleChePai) {
		this.vehicleChePai = vehicleChePai;
	}

	public String getVehicleCheType() {
		return vehicleCheType;
	}

	public void setVehicleCheType(String vehicleCheType) {
		this.vehicleCheType = vehicleCheType;
	}

	public String getVehicleCheZuZhi() {
		return vehicleCheZuZhi;
	}

	public void setVehicleCheZuZhi(String vehicleCheZuZhi) {
		this.vehicleCheZuZhi = vehicleCheZuZhi;
	}

	public String getVehicleCheQuYu() {
		return vehicleCheQuYu;
	}

	public void setVehicleCheQuYu(String vehicleCheQuYu) {
		this.vehicleCheQuYu = vehicleCheQuYu;
	}

	public String getVehicleCheGongZuo() {
		return vehicleCheGongZuo;
	}

	public void setVehicleCheGongZuo(String vehicleCheGongZuo) {
		this.vehicleCheGongZuo = vehicleCheGongZuo;
	}

	public String getVehicleCheDutyRegion() {
		return vehicleCheDutyRegion;
	}

	public void setVehicleCheDutyRegion(String vehicleCheDutyRegion) {
		this.vehicleCheDutyRegion = vehicleCheDutyRegion;
	}

	public String getVehicleCheSpeed() {
		return vehicleCheSpeed;
	}

	public void setVehicleCheSpeed(String vehicleCheSpeed) {
		this.vehicleCheSpeed = vehicleCheSpeed;
	}

	public String getVehicleCheOper() {
		return vehicleCheOper;
	}

	public void setVehicleCheOper(String vehicleCheOper) {
		this.vehicleCheOper = vehicleCheOper;
	}
	

	/**
	 * The primitive flag defaults to false, so a new mark counts as not matching the query until
	 * setRel(true) is called.
	 */
	public boolean isRel() {
		return rel;
	}

	public void setRel(boolean rel) {
		this.rel = rel;
	}

	

	public String getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getVehicleParentId() {
		return vehicleParentId;
	}

	public void setVehicleParentId(String vehicleParentId) {
		this.vehicleParentId = vehicleParentId;
	}

	public String getVehicleOrganizationId() {
		return vehicleOrganizationId;
	}

	public void setVehicleOrganizationId(String vehicleOrganizationId) {
		this.vehicleOrganizationId = vehicleOrganizationId;
	}

	public String getVehiclePhone() {
		return vehiclePhone;
	}

	public void setVehiclePhone(String vehiclePhone) {
		this.vehiclePhone = vehiclePhone;
	}
	
	

	/**
	 * May return null when no distance has been set.
	 */
	public Double getVehicleDis() {
		return vehicleDis;
	}

	public void setVehicleDis(Double vehicleDis) {
		this.vehicleDis = vehicleDis;
	}

	public String getVehicleUpdate() {
		return vehicleUpdate;
	}

	public void setVehicleUpdate(String vehicleUpdate) {
		this.vehicleUpdate = vehicleUpdate;
	}

	// 以下为自定义字段
	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	

	public String getTravelMelliage() {
		return travelMelliage;
	}

	public void setTravelMelliage(String travelMelliage) {
		this.travelMelliage = travelMelliage;
	}
	
	

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCarstatus() {
		return carstatus;
	}

	public void setCarstatus(String carstatus) {
		this.carstatus = carstatus;
	}

	public String getXiwucishu() {
		return xiwucishu;
	}

	public void setXiwucishu(String xiwucishu) {
		this.xiwucishu = xiwucishu;
	}

	public String getXiwuliang() {
		return xiwuliang;
	}

	public void setXiwuliang(String xiwuliang) {
		this.xiwuliang = xiwuliang;
	}

	public String getPaiwucishu() {
		return paiwucishu;
	}

	public void setPaiwucishu(String paiwucishu) {
		this.paiwucishu = paiwucishu;
	}

	public String getPaiwuliang() {
		return paiwuliang;
	}

	public void setPaiwuliang(String paiwuliang) {
		this.paiwuliang = paiwuliang;
	}

	public String getWeizhi() {
		return weizhi;
	}

	public void setWeizhi(String weizhi) {
		this.weizhi = weizhi;
	}

	//以下为序列化ID
	public static long getSerialversionuid() {
		// Static accessor for the class constant; it needs no instance.
		return serialVersionUID;
	}

	// 实现toString函数
	@Override
	public String toString() {
		// Only six fields are joined, each after a Chinese label; unset fields print as "null", so
		// vehicleID "7" with nothing else set gives the ID followed by five labels showing null.
		// oil, water, height and the job counters are left out.
		return "车辆ID号:" + vehicleID + ",司机姓名:" + vehicleDriverName + ",车牌号:" + vehicleChePai + ",车辆类型:" + vehicleCheType
				+ ",所属组织:" + vehicleCheZuZhi + ",部门ID号:" + vehicleOrganizationId;
	}
	
	
	

	

}
