package com.bridavio.mobile.lots.listener;

/**
 * 回调接口，用于显示考核对象
 *
 */
public interface ExaminesShowVillageCallback {
	
	/**
	 * 回调函数
	 */
	void showVillage();
}
