package com.bridavio.mobile.service.aop;

public interface ServiceCallback {
	public abstract void  getLastReportTime(String time);
}
