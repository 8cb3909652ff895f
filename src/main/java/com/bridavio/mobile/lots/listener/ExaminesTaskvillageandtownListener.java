/*
 * Loads a list of towns from the server and lets the user pick one in a list dialog. The
 * constructor resets the TextView to the placeholder and starts an HTTP fetch. EvakuateDeptHandler
 * parses the reply into department and the parallel name array villageandtown, which stay
 * index-aligned so the dialog position can look up the entry. A click refetches when the list is
 * empty and shows the dialog once names exist and no dialog is showing. Picking writes the town
 * name to the text and its districtid to the tag; cancelling restores the placeholder and an empty
 * tag.
 */
package com.bridavio.mobile.lots.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务考核乡镇的监听
 * @ClassName:ExaminesTaskvillageandtownListener
 * @PackageName:com.bridavio.mobile.lots.listener
 */
public class ExaminesTaskvillageandtownListener implements View.OnClickListener {

	private Activity activity;
	private AlertDialog alertDialog;
	private TextView task_management_villageandtown;
	private List<ExamineLotsDepartmentModel> department = new ArrayList<ExamineLotsDepartmentModel>();
	/**
	 * Null until the first reply is parsed; onClick treats null as not loaded yet and shows
	 * nothing.
	 */
	private String[] villageandtown;
	private ProgressUtil progressUtil = new ProgressUtil();
	private String villageandtownid;

	public ExaminesTaskvillageandtownListener(Activity activity, 
			AlertDialog alertDialog, TextView task_management_villageandtown) {
		super();
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.task_management_villageandtown = task_management_villageandtown;
		task_management_villageandtown.setText("请选择");
		task_management_villageandtown.setTag("");
		getTaskvillageandtown();
	}

	public TextView getContentView() {
		return task_management_villageandtown;
	}

	public void setContentView(TextView contentView) {
		this.task_management_villageandtown = contentView;
	}

	private void getTaskvillageandtown() {
		// 服务器
		String server = ServerConnectionUtil.getServerConnectionURL(activity);
		// Uses the GetTownAndVillageUrl key of the lots_servleturl bundle, appended to the base
		// server URL.
		String url = ResourceBundle.getBundle("lots_servleturl").getString("GetTownAndVillageUrl");
		new HttpServiceThread(activity, server + url, null,
				new EvakuateDeptHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}

	@Override
	public void onClick(View view) {

		// The refetch is asynchronous, so the dialog below still uses whatever the previous reply
		// left.
		if (department == null || department.size() == 0) {
			getTaskvillageandtown();
		}

		if (department != null && villageandtown != null) {

			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				if (!alertDialog.isShowing()) {
					alertDialog = getDialog();
				}
			}

		}
	}

	/**
	 * Always builds and shows a dialog; with an empty name array it shows only the title and the
	 * cancel button.
	 */
	public AlertDialog getDialog() {

		AlertDialog alertDialogs = new AlertDialog.Builder(activity).setTitle("选择考核乡镇")
				.setItems(villageandtown, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// which indexes department directly. The list shown holds only the
							// elements that parsed, in the same order.
							villageandtownid = department.get(which).getId() + "";
							dialog.dismiss();
							task_management_villageandtown.setText(department.get(which).getName());
							// The tag holds the district id as text, so a town with districtid 12
							// gives the tag "12".
							task_management_villageandtown.setTag(villageandtownid);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						task_management_villageandtown.setText("请选择");
						task_management_villageandtown.setTag("");
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;

						}
						return false;
					}
				}).show();
		return alertDialogs;
	}

	/**
	 * 处理获取到的考核乡镇列表
	 * 
	 */

	class EvakuateDeptHandler extends Handler {
		private ProgressDialog progressDialog;

		public EvakuateDeptHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the progress dialog has closed are dropped.
			if (progressDialog.isShowing()) {
				try {
					Object result = msg.obj;
					// A null reply clears the text to an empty string rather than the placeholder
					// and keeps the old tag and lists; the finally block still closes the progress
					// dialog.
					if (result == null) {
						Toast.makeText(activity, "获取考核乡镇失败，请重试", Toast.LENGTH_LONG).show();
						task_management_villageandtown.setText("");
						return;
					}
					JSONArray jsonArray = new JSONArray(result.toString());
					department.clear();
					// Sized to the full array, then trimmed to the parsed towns. An element
					// missing "districtid" or "name" is skipped and not added to department.
					villageandtown = new String[jsonArray.length() ];
					ExamineLotsDepartmentModel town = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject json = new JSONObject(jsonArray.getString(i));
							town = new ExamineLotsDepartmentModel();
							town.setId(json.getInt("districtid"));
							town.setName(json.getString("name"));
							department.add(town);
							// Writing at department.size() - 1 rather than i packs the names with
							// no gaps.
							villageandtown[department.size() - 1] = town.getName();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// E.g. five elements where the third lacks districtid give four towns in slots
					// 0 to 3, and the array is cut to length 4 to match department.
					villageandtown = Arrays.copyOf(villageandtown, department.size());

				} catch (Exception e) {
					// Reached when the reply as a whole is not a JSON array; department has not
					// been cleared yet at that point, so the earlier data stays.
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
