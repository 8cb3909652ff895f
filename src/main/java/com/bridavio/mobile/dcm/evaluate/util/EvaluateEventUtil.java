/*
 * Shows a titled message dialog with one confirm button. It keeps the last dialog, so a call while
 * that dialog is still visible opens no second one.
 */
package com.bridavio.mobile.dcm.evaluate.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 类用途：考评提示类
 * 
 */
public class EvaluateEventUtil {
	private Activity activity;
	private String message;
	private AlertDialog alertDialog;
	
	public EvaluateEventUtil(Activity activity){
		this.activity = activity;
	}
	
	public EvaluateEventUtil(Activity activity,AlertDialog alertDialog){
		this.activity = activity;
		this.alertDialog = alertDialog;
	}
	
	/**
	 * 方法作用和描述：显示信息提示框
	 * @param message
	 */
	public void showDialog(String message) {
		// The message is stored first because getDialog reads this field; a call made while the
		// old dialog is still showing keeps the old text on screen.
		this.message = message;
		// 判断对话框是否为空
		if (alertDialog == null) {
			// 构建对话框
			alertDialog = getDialog();
		} else {
			// 判断对话框是否可见，如果不可见，则重新构建对话框
			if (!alertDialog.isShowing()) {
				// 构建对话框
				alertDialog = getDialog();
			}
		}
	}
	
	/**
	 * 方法用途和描述: 获取信息提示对话框
	 * @return AlertDialog 返回信息提示对话框
	 */
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity).setTitle("信息提示")
				.setMessage(message)
				.setNeutralButton("确定", null).show();
		
	}
}
