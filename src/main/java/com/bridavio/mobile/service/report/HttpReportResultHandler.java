package com.bridavio.mobile.service.report;

import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.packagemanagement.name.PackageInformation;

/**
 * 位置上报结果处理
 */
class HttpReportResultHandler extends Handler {
	String localTime;

	/**
	 * Any reply, whatever msg.obj holds, records this pass's local time as the report info.
	 */
	public HttpReportResultHandler(String localTime) {
		this.localTime = localTime;
	}

	@Override
	public void handleMessage(Message msg) {
		String obj = (String) msg.obj;
		PackageInformation.getInstance().setReportInfo(localTime);
	}

}
