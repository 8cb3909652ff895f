/*
 * Shows, on click, a two-column dialog listing type name and object name pairs that the server
 * returns for one task id. The constructor starts the request at once, and the nested handler
 * appends one map per parsed entry to data, which onClick checks to decide between reloading and
 * showing the dialog. The dialog binds data through a SimpleAdapter, so the map keys must match
 * the keys passed to that adapter.
 */
package com.bridavio.mobile.dcm.evaluate.listener.baoding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类用途：考评类型监听类
 */
public class BaodingEvaluateTaskTypeObjectListener implements View.OnClickListener {

	private Activity activity;
	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;
	private int evaluatetask;
	/**
	 * Holds a layout resource id, not a task id; it stays 0 until setContentView is called.
	 */
	private int evaluatetask1;
	/**
	 * Rows for the adapter, each keyed by "typename" and "objectname"; the handler appends to it
	 * and the shown code never clears it.
	 */
	List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            当前视图
	 * @param alertDialog
	 *            考评对象类型对话框
	 * @param evaluatetask
	 *            当前考评任务Id
	 */
	public BaodingEvaluateTaskTypeObjectListener(Activity activity,
			AlertDialog alertDialog, int evaluatetask) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.evaluatetask = evaluatetask;
		getEvaluateObjectType();
	}

	public int getContentView() {
		return evaluatetask1;
	}

	/**
	 * Stores the evaluate_objectdetailtable layout id whatever value is passed, so getContentView
	 * then returns that id.
	 */
	public void setContentView(int evaluatetask) {
		this.evaluatetask1 = R.layout.evaluate_objectdetailtable;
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
		// The task id travels as a decimal string, and the handler is bound to the calling
		// thread's looper.
		new HttpServiceThread(activity, serverIp + actionUrl, evaluatetask
				+ "", new EventTypeHandler(progressUtil
				.getShowingProgressDialog(activity, true))).start();
	}

	@Override
	public void onClick(View v) {
		// 事件类型获取异常的情况下，重新加载事件类型信息
		if (data.size() == 0) {
			// The reply only lands in data once the handler processes it, so this click normally
			// still sees an empty list and a later click opens the dialog.
			getEvaluateObjectType();
		}
		// 构建事件类型选择对话框
		if (data.size() > 0) {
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
		// 构建Adapter
		SimpleAdapter adapter = new SimpleAdapter(activity, data,
				R.layout.evaluate_objectitem, new String[] { "typename",
						"objectname" }, new int[] { R.id.evaluate_typetable,
						R.id.evaluate_objecttable });
		// No click listener is attached, so the rows only display; the returned dialog is kept for
		// the visibility check in onClick.
		return new AlertDialog.Builder(activity)
				.setTitle("考核对象类型")
				.setAdapter(adapter, null).setNegativeButton("取消", null)
				.show();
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
		 * A reply is used only while its progress dialog is showing; otherwise it is dropped, and
		 * the finally block dismisses the dialog after every outcome.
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

						// Only the exact string "[]" counts as empty above; text that is not a
						// JSON array throws here and reaches the outer catch.
						JSONArray ja = new JSONArray(object.toString());
						for (int i = 0; i < ja.length(); i++) {

							try {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject jo = new JSONObject(ja.getString(i));
								// Two leading spaces indent each value in its row, so a typename
								// "A" is shown as "  A".
								map.put("typename",
										"  " + jo.getString("typename"));
								map.put("objectname",
										"  " + jo.getString("objectname"));
								// A map is added only after both fields are read, so an entry
								// missing objectname is skipped whole rather than shown half
								// filled.
								data.add(map);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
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
