/*
 * Serializable map mark for one event, extending Mark with display fields. Level and type are each
 * kept both as text and as an int id. It also holds time, responsible person and phone, place,
 * status, overtime, several flags, image names, handler name and handling result. All members are
 * plain getters and setters, and nothing keeps related fields consistent, so callers must set the
 * text and id pairs together themselves.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.login.model.LoginUser;

import java.io.Serializable;

/**
 * @desc: 事件标记
 */
public class SPEventMark extends Mark implements Serializable{
	
	/**
	 * Fixed serial version; changing it makes previously serialized marks fail to deserialize.
	 */
	private static final long serialVersionUID = 7068687222644320259L;
	
	/**
	 * Serialized along with the mark, so LoginUser must itself be serializable or writing the mark
	 * throws NotSerializableException.
	 */
	private LoginUser loginUser;
	
	/**
	 * String identifier kept separately from processId; no method links the two.
	 */
	private String id;

	// 事件等级
	private String event_sj_level;
	/**
	 * Numeric companion to event_sj_level, set independently; it reads 0 until a setter is called.
	 */
	private int event_sj_levelId;
	
	// 事件类别
	private String event_sj_Type;
	/**
	 * Numeric companion to event_sj_Type; like the level id, it is not derived from the text and
	 * defaults to 0.
	 */
	private int event_sj_TypeId;
	
	// 事件时间
	private String event_sj_Time;
	
	// 事件责任人
	private String event_sj_Principal;
	/**
	 * Phone of the responsible person, stored next to event_sj_Principal but set on its own.
	 */
	private String event_sj_principal_phone;
	
	//事件发生地点
	private String event_sj_Place;
	
	// 事件状态
	private String event_sj_Status;

	// 事件超时时间
	private String event_sj_OverTime;

	/**
	 * Plain flag that defaults to false, like the other booleans here.
	 */
	private boolean event_sj_rel;

	// 是否标记
	private boolean event_biaoji_flag;
	
	// 事件图片名称
	private String event_Image_Name;
	
	// 事件是否过期或处理
	private boolean event_timely_handle;
	
	// 处理人员名称
	private String event_handle_person;
	
	// 处理的返回信息
	private String event_random_result;
	
	// 处理后返回回来的照片
	private String event_after_handle_image;
	/**
	 * Held as a string; no method fills it from the other fields.
	 */
	private String processId;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getEvent_sj_Type() {
		return event_sj_Type;
	}

	public void setEvent_sj_Type(String event_sj_Type) {
		this.event_sj_Type = event_sj_Type;
	}

	public String getEvent_sj_level() {
		return event_sj_level;
	}

	public void setEvent_sj_level(String event_sj_level) {
		this.event_sj_level = event_sj_level;
	}

	public String getEvent_sj_Time() {
		return event_sj_Time;
	}

	public void setEvent_sj_Time(String event_sj_Time) {
		this.event_sj_Time = event_sj_Time;
	}

	public String getEvent_sj_Principal() {
		return event_sj_Principal;
	}

	public void setEvent_sj_Principal(String event_sj_Principal) {
		this.event_sj_Principal = event_sj_Principal;
	}

	public String getEvent_sj_Place() {
		return event_sj_Place;
	}

	public void setEvent_sj_Place(String event_sj_Place) {
		this.event_sj_Place = event_sj_Place;
	}

	public String getEvent_sj_Status() {
		return event_sj_Status;
	}

	public void setEvent_sj_Status(String event_sj_Status) {
		this.event_sj_Status = event_sj_Status;
	}

	public String getEvent_sj_OverTime() {
		return event_sj_OverTime;
	}

	public void setEvent_sj_OverTime(String event_sj_OverTime) {
		this.event_sj_OverTime = event_sj_OverTime;
	}

	public boolean isEvent_sj_rel() {
		return event_sj_rel;
	}

	public void setEvent_sj_rel(boolean event_sj_rel) {
		this.event_sj_rel = event_sj_rel;
	}
	
	public boolean isEvent_biaoji_flag() {
		return event_biaoji_flag;
	}
	
	public void setEvent_biaoji_flag(boolean event_biaoji_flag) {
		this.event_biaoji_flag = event_biaoji_flag;
	}
	public String getEvent_Image_Name() {
		return event_Image_Name;
	}
	public void setEvent_Image_Name(String event_Image_Name) {
		this.event_Image_Name = event_Image_Name;
	}
	/**
	 * Returns the stored LoginUser object itself, so changes made through it are visible on this
	 * mark.
	 */
	public LoginUser getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}

	public boolean isEvent_timely_handle() {
		return event_timely_handle;
	}

	public void setEvent_timely_handle(boolean event_timely_handle) {
		this.event_timely_handle = event_timely_handle;
	}

	public String getEvent_handle_person() {
		return event_handle_person;
	}

	public void setEvent_handle_person(String event_handle_person) {
		this.event_handle_person = event_handle_person;
	}

	public String getEvent_random_result() {
		return event_random_result;
	}

	public void setEvent_random_result(String event_random_result) {
		this.event_random_result = event_random_result;
	}

	public String getEvent_after_handle_image() {
		return event_after_handle_image;
	}

	public void setEvent_after_handle_image(String event_after_handle_image) {
		this.event_after_handle_image = event_after_handle_image;
	}

	public String getEvent_sj_principal_phone() {
		return event_sj_principal_phone;
	}

	public void setEvent_sj_principal_phone(String event_sj_principal_phone) {
		this.event_sj_principal_phone = event_sj_principal_phone;
	}

	/**
	 * Returns 0 when the type id was never set, which cannot be told apart from a real id of 0.
	 */
	public int getEvent_sj_TypeId() {
		return event_sj_TypeId;
	}

	public void setEvent_sj_TypeId(int event_sj_TypeId) {
		this.event_sj_TypeId = event_sj_TypeId;
	}

	/**
	 * Returns 0 when the level id was never set, the same as the type id.
	 */
	public int getEvent_sj_levelId() {
		return event_sj_levelId;
	}

	public void setEvent_sj_levelId(int event_sj_levelId) {
		this.event_sj_levelId = event_sj_levelId;
	}
	
}
