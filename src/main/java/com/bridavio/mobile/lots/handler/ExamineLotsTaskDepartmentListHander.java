/*
 * Parses a department list and hands it to the hosting activity, which must implement
 * onExamineListener. Failures are not toasted where they happen: each path stores a message in
 * resultCode and returns. The finally block then shows it and dismisses the dialog, so one toast
 * appears per reply.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsTaskDepartmentListHander extends Handler{
	private ProgressDialog progressDialog;
	private Activity context;
	private TextView task_management_dept;
	public ExamineLotsTaskDepartmentListHander(Activity context,
			ProgressDialog progressDialog,TextView task_management_dept) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.task_management_dept = task_management_dept;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressDialog.isShowing()) {
			// 非空时在 finally 中提示
			String resultCode = "";
			try {
				JSONArray ja = null;
				Object objvalue = msg.obj;
				if (objvalue == null)
				{
					resultCode = "获取数据失败，请重试";
					return;
				}
				if (objvalue.equals("[]"))
				{
					resultCode = "没有数据";
					return;
				}
				
				
				try {
					ja = new JSONArray(objvalue.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					resultCode = "解析数据失败，请重试";
					return;
				}
				
				// A new list is built on each reply, so the listener receives its own list; each
				// parsed element is added without a null check.
				List<ExamineLotsDepartmentModel> modelList = new ArrayList<ExamineLotsDepartmentModel>();
	        	for (int i=0;i<ja.length();i++){
	        		 JSONObject jo = ja.getJSONObject(i);
	        		 ExamineLotsDepartmentModel model= new ExamineLotsDepartmentModel().transFromJson(jo);
	        		 modelList.add(model);
	        	}
				// A context that does not implement the listener throws ClassCastException here,
				// which the catch below reports as a generic failure.
				onExamineListener listener = (onExamineListener)context;
				listener.getDepartmentList(modelList);
				
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			}finally{
				if (!resultCode.equals("")) {
					Toast.makeText(context, resultCode, Toast.LENGTH_LONG).show();
				}
				progressDialog.dismiss();
			}
		}
	}
	
}
