/*
 * Turns the reply of a last-report query into a display label and hands it to the context, which
 * must implement LaunchCallback. Each message ends in exactly one getLastReportTime call, and the
 * progress dialog is dismissed on every path that reads the reply.
 */
package com.bridavio.mobile.launch.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.launch.aop.LaunchCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上次上报数据解析Handler.
 */
public class LastReportDataHandler extends Handler {

	Context context;
	ProgressDialog progressDialog;

	public LastReportDataHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String upDate = null;
		LaunchCallback callback = (LaunchCallback) context;
		// If the dialog is already closed, the user cancelled, so the reply is ignored.
		if (!progressDialog.isShowing()) {
			upDate = "(用户中断操作)";
			callback.getLastReportTime(upDate);
			return;
		}
		Object result = msg.obj;
		// 返回为空
		if (null == result) {
			Toast.makeText(context, "服务器连接失败，请联系管理员。", Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
			upDate = "(服务器连接失败)";
			callback.getLastReportTime(upDate);
		} else {
			// 返回结果为空
			if (result.equals("[]")) {
				Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				upDate = "(目前没有上报数据)";
				callback.getLastReportTime(upDate);
			} else {
				// 有返回的数据
				try {
					JSONObject jsonResult = new JSONObject(result.toString());
					// optString gives "" when the upDate key is missing, and that case is then
					// shown as no data.
					upDate = jsonResult.optString("upDate");
					if (upDate.equals("")) {
						upDate = "(目前没有上报数据)";
					}
					callback.getLastReportTime(upDate);
				} catch (JSONException e) {
					e.printStackTrace();
					upDate = "(解析服务器返回的数据出错)";
					callback.getLastReportTime(upDate);
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}

}
