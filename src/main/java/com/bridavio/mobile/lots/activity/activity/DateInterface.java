/*
 * Declares a single no-argument callback, checkDate, that implementers run on demand.
 */
package com.bridavio.mobile.lots.activity.activity;

public interface DateInterface{
	/**
	 * 查询时间限制
	 */
	public void checkDate();
}
