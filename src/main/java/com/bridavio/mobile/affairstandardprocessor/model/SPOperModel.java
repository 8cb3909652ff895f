/*
 * Holds one operation as built by SPEventUnitSignModel.transFromJson: an id, a display name, a
 * path that is a label, an activity class name or null, and a string flag copied from the
 * enclosing JSON, with plain getters and setters.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import java.io.Serializable;

public class SPOperModel implements Serializable{
	private static final long serialVersionUID = 1234548334365434719L;
	private String isBackMul;
	private String operName;
	private String operPath;
	private String operId;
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
