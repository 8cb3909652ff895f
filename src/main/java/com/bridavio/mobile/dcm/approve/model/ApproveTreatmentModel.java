package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 审批处理过程的一条记录。
 */
public class ApproveTreatmentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 环节名称 */
	private String nodename;

	/** 处理人 */
	private String user;

	/** 开始时间 */
	private String begintime;

	/** 结束时间 */
	private String endtime;

	/** 处理意见 */
	private String opinion;

	public String getNodename() {
		return nodename;
	}

	public String getUser() {
		return user;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getOpinion() {
		return opinion;
	}

	/**
	 * 把Json数据填入本对象并返回本对象；null 输入返回 null，缺少的键为空串。
	 */
	public ApproveTreatmentModel transFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		nodename = jsonObject.optString("nodename");
		user = jsonObject.optString("user");
		begintime = jsonObject.optString("begintime");
		endtime = jsonObject.optString("endtime");
		opinion = jsonObject.optString("opinion");
		return this;
	}
}
