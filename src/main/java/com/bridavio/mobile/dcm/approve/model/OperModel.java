/*
 * Holds one approval operation as plain strings: its id, its operation code, the display label
 * derived from that code, and an isBackMul flag. ApproveSingleModel.transFromJson fills the first
 * three through the setters.
 */
package com.bridavio.mobile.dcm.approve.model;

import java.io.Serializable;

/**
 * 审批的操作名
 *
 */
public class OperModel implements Serializable {
	private static final long serialVersionUID = 1234548334365434719L;
	private String operId;
	private String operName;
	private String operPath;
	private String isBackMul;
	public String getIsBackMul() {
		return isBackMul;
	}
	public void setIsBackMul(String isBackMul) {
		this.isBackMul = isBackMul;
	}
	public String getOperName() {
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
	public String getOperPath() {
		return operPath;
	}
	public void setOperPath(String operPath) {
		this.operPath = operPath;
	}
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
}
