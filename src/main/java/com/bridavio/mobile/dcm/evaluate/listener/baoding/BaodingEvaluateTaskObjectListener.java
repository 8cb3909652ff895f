/*
 * Shows, on click, a list dialog of evaluation-object type names that the server returns for one
 * task id. The constructor starts the request at once, and the nested handler parses the JSON
 * reply into typeContents, which is the only state onClick reads. onClick retries the request
 * while typeContents is still null and builds the dialog only once names exist, reusing a dialog
 * that is still on screen.
 */
package com.bridavio.mobile.dcm.evaluate.listener.baoding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.Arrays;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类用途：考评类型监听类
 */
public class BaodingEvaluateTaskObjectListener implements View.OnClickListener {

	/**
	 * Null until a reply is parsed; it can be a zero-length array when every entry fails to parse,
	 * and then onClick shows an empty list.
	 */
	private String[] typeContents;
	private Activity activity;
	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;
	private int evaluatetask;

	/**
	 * 构造方法
	 * @param activity 当前视图
	 * @param alertDialog 考评对象类型对话框
	 * @param evaluatetask 当前考评任务Id
	 */
	public BaodingEvaluateTaskObjectListener(Activity activity,
			AlertDialog alertDialog, int evaluatetask) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.evaluatetask = evaluatetask;
		getEvaluateObjectType();
	}

	/**
	 * Returns the task id that later reload requests send.
	 */
	public int getContentView() {
		return evaluatetask;
	}

	/**
	 * Changes the task id; only requests started after this call use it.
	 */
	public void setContentView(int evaluatetask) {
		this.evaluatetask = evaluatetask;
	}

	/**
	 * 方法用途和描述: 获取考评对象类型 
	 */
	private void getEvaluateObjectType() {
		// 获取服务器连接地址(ip地址)
		String serverIp = ServerConnectionUtil
				.getServerConnectionURL(activity);
		// 获取servlet地址
		String actionUrl = ResourceBundle
				.getBundle("evaluate_servlet_url").getString(
						"GetEvaluatetTaskObjectUrl");
		// The task id travels as a decimal string, so a task id of 12 is sent as "12".
		new HttpServiceThread(activity, serverIp + actionUrl, evaluatetask
				+ "", new EventTypeHandler(progressUtil
				.getShowingProgressDialog(activity, true))).start();
	}

	@Override
	public void onClick(View v) {
		// 事件类型获取异常的情况下，重新加载事件类型信息
		if (typeContents == null) {
			// typeContents is set only when the handler processes the reply, so a click that
			// triggers this reload normally still finds it null and shows nothing; a later click
			// opens the list.
			getEvaluateObjectType();
		}
		// 构建事件类型选择对话框
		if (typeContents != null) {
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
	}

	/**
	 * 方法用途和描述: 获取考评类型信息
	 * 
	 * @return AlertDialog 返回考评类型对话框
	 */
	public AlertDialog getDialog() {
		// No item listener is attached, so the list only displays names; show() also returns the
		// dialog so onClick can test whether it is still visible.
		return new AlertDialog.Builder(activity)
				.setTitle("考核对象类型")
				.setItems(typeContents, null)
				.setNegativeButton("取消", null).show();

	}

	/**
	 * 类用途：事件类型请求结果处理类
	 */
	class EventTypeHandler extends Handler {

		private ProgressDialog progressDialog;

		public EventTypeHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		/**
		 * A reply is used only while its progress dialog is still showing; a late reply is
		 * dropped, and otherwise the finally block dismisses the dialog after every outcome.
		 */
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// 判断等待框是否显示
			if (progressDialog.isShowing()) {
				try {
					// 请求服务器上处理结果
					Object object = msg.obj;
					// 判断返回值
					if (object == null) {
						// 给出失败提示
						Toast.makeText(activity, "获取考核类型失败，请重试",
								Toast.LENGTH_LONG).show();
					} else if (object.equals("[]")) {
						// 给出失败提示
						Toast.makeText(activity, "无考核类型对象！",
								Toast.LENGTH_LONG).show();
					} else {

						// Text that is not a JSON array throws here and reaches the outer catch,
						// leaving typeContents unchanged.
						JSONArray ja = new JSONArray(object.toString());
						// The array is assigned after parsing. An entry that fails to parse is
						// left out of it.
						String[] contents = new String[ja.length()];
						int count = 0;
						for (int i = 0; i < ja.length(); i++) {
							try {
								// An element that is not an object, or that lacks
								// evaluateobjecttype, throws before count advances.
								JSONObject jo = new JSONObject(ja.getString(i));
								contents[count] = jo
										.getString("evaluateobjecttype");
								count++;

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// For example, three entries with the second one bad give count 2, and the
						// copy drops the trailing null slot.
						typeContents = Arrays.copyOf(contents, count);
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// 关闭等待框
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
