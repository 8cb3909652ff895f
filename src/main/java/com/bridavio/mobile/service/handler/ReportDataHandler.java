/*
 * Turns the reply to a last-upload-time query into a status text and passes it to the Context,
 * which must implement ServiceCallback. The progress dialog doubles as a cancel flag: if it is no
 * longer showing, the reply is treated as a user abort. Otherwise a null payload means no
 * connection, the string "[]" means no data, and anything else is parsed as JSON for its "upDate"
 * field.
 */
package com.bridavio.mobile.service.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.service.aop.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataHandler extends Handler {
	
	Context context; // 主要用来初始化提示消息，获得上次提交数据的提交时间
	
	ProgressDialog progressDialog; // 进度对话框
	
	// 2. 初始化提示消息
	public ReportDataHandler(Context context, ProgressDialog pd) {
		this.context = context;
		this.progressDialog = pd;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		ServiceCallback callback = (ServiceCallback) context; // 4.获得上次提交数据的提交时间
		
		// 4.1 判断进度对话框是否正在显示
		if (!progressDialog.isShowing()) {
			// 4.1.1.1 回调方法 通知主界面获得上次提交时间提示信息
			callback.getLastReportTime("(用户中断操作)");
		} else {
			// 4.2 判断是否正常连接到服务器
			if(msg.obj == null) {
				Toast.makeText(context, "服务器连接失败，请联系管理员。", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss(); // 4.1.1.2 关闭正在进行的操作进度窗口
				callback.getLastReportTime("(服务器连接失败)"); // 4.1.1.1 回调方法 通知主界面获得上次数据提交时间提示信息
			} else {
				String lastReportInfo = msg.obj.toString(); // 4.3 获得提示消息
				// 4.4 判断是否有上次提交数据的时间
				if (msg.obj.equals("[]")) {
					Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss(); // 4.1.1.2 关闭正在进行的操作进度窗口
					callback.getLastReportTime("(目前没有上报数据)"); // 4.1.1.1 回调方法 通知主界面获得上次数据提交时间提示信息
				} else {
					try {
						JSONObject reportJsonObj = new JSONObject(
								lastReportInfo);
						String reportTime = reportJsonObj
								.optString("upDate");
						// optString yields "" when upDate is absent, so such an object reads as no
						// data.
						if (reportTime.equals("")) {
							reportTime = "(目前没有上报数据)";
						}
						callback.getLastReportTime(reportTime); // 4.1.1.1 获得上次提交数据的提交时间
					} catch (JSONException e) {
						e.printStackTrace();
						callback.getLastReportTime("(解析服务器返回的数据出错)"); // 4.1.1.1 提示信息（解析服务器返回的数据出错）
					} finally {
						progressDialog.dismiss(); // 4.1.1.2 关闭正在进行的操作进度窗口
					}
				}
			}
		}
	}
}
