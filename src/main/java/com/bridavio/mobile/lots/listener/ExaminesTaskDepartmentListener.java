/*
 * Lets the user choose an assessment department for a text view, storing the chosen name as its
 * text and the department id as its tag. The constructor resets the view to the "请选择" placeholder
 * with an empty tag and starts fetching the department list. EvakuateDeptHandler fills department
 * and deptContents from the reply. Clicks refetch while the list is empty and open a selection
 * dialog once deptContents exists; choosing a row sets the name and id, and cancelling resets the
 * placeholder.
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

public class ExaminesTaskDepartmentListener implements View.OnClickListener {
	private Activity activity;
	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;
	//部门
	private TextView task_management_dept;
	//部门集合
	private List<ExamineLotsDepartmentModel> department = new ArrayList<ExamineLotsDepartmentModel>();
	//名字集合
	private String[] deptContents;
	//部门id
	private String depteid;
	/**
	 * 构造方法
	 */
	public ExaminesTaskDepartmentListener(Activity activity,
			AlertDialog alertDialog, TextView task_management_dept) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.task_management_dept = task_management_dept;
		this.task_management_dept.setText("请选择");
		this.task_management_dept.setTag("");
		getEvaluatedepartment();
	}
	
	public TextView getContentView(){
		return task_management_dept;
	}
	
	/**
	 * Replaces the view that later selections and resets write to; the new view's text and tag are
	 * left as they are.
	 */
	public void setContentView(TextView taskDept){
		this.task_management_dept = taskDept;
	}
	
	/**
	 * 获取考核部门
	 * 
	 */
	private void getEvaluatedepartment() {
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		// The action path comes from the lots_servleturl resource bundle, and the request sends no
		// body.
		String actionUrl = ResourceBundle.getBundle("lots_servleturl").getString("GetEvakuateDeptUrl");
		new HttpServiceThread(activity, serverURL+actionUrl, null,
				new EvakuateDeptHandler(progressUtil
						.getShowingProgressDialog(activity, true))).start();
	}
	
	@Override
	public void onClick(View v) {
		if(department == null || department.size() == 0){
			// The refetch runs in the background, so the dialog opened on this same click uses
			// whatever deptContents held before.
			getEvaluatedepartment();
		}
		if(department != null && deptContents != null){
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getDialog();
			}
		}
	}

	public AlertDialog getDialog() {
		return (android.app.AlertDialog) new AlertDialog.Builder(activity)
				.setTitle("选择考核部门")
				.setItems(deptContents, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is stored as a string in the view's tag; an empty tag means no
						// department is chosen.
						depteid = department.get(which).getId()+"";
						dialog.dismiss();
						task_management_dept.setText(department.get(which).getName());
						task_management_dept.setTag(depteid);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//取消后清空所选部门
						task_management_dept.setText("请选择");
						task_management_dept.setTag("");
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true for the back key consumes it, so back does not close the
						// dialog.
						return keyCode == KeyEvent.KEYCODE_BACK;
					}

				}).show();
	}
	
	class EvakuateDeptHandler extends Handler {

		private ProgressDialog progressDialog;

		public EvakuateDeptHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "获取考核部门失败，请重试",Toast.LENGTH_LONG).show();
						task_management_dept.setText("请选择");
						return;
					}
					JSONArray ja = new JSONArray(object.toString());
					// Each successful reply replaces the previous list rather than adding to it.
					department.clear();
					deptContents = new String[ja.length()];
					ExamineLotsDepartmentModel eModel = new ExamineLotsDepartmentModel();
					for (int i = 0; i < ja.length(); i++) {
						// 单条数据解析失败时跳过该条
						try {
							JSONObject jSONObject = new JSONObject(ja.getString(i));
							eModel = new ExamineLotsDepartmentModel();
							eModel.setId(jSONObject.getInt("organizationId"));
							eModel.setName(jSONObject.getString("name"));
							department.add(eModel);
							// Names are written at department.size() - 1, so they stay packed and
							// index-aligned with department even when an entry is skipped. The
							// dialog relies on this alignment to map a chosen row back to its id.
							// Example: three entries with a malformed second one give department
							// two items and deptContents length 3, which is then trimmed to 2.
							deptContents[department.size() - 1] = eModel.getName();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					deptContents = Arrays.copyOf(deptContents, department.size());
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Closes the progress dialog on every path, including the early return on a
					// null reply.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		};
	}
	
}
