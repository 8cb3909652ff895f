/*
 * Turns a JSON array reply in Message.obj into a new list of ExamineLotsDepartmentModel and passes
 * it to the activity through onExamineListener.getDepartmentList. It works only while the given
 * progress dialog is showing. The finally block always dismisses the dialog, and shows a long
 * toast when resultCode was set.
 */
package com.bridavio.mobile.lots.handler.status.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门列表数据显示Handler
 *
 */
public class StatusLotDepartmentListHander extends Handler {	
	//Context
	private Activity mActivity;
	//ProgressDialog
	private ProgressDialog mProgressDialog;
	
	
	/**
	 * 构造函数
	 * @param tActivity
	 */
	public StatusLotDepartmentListHander(Activity tActivity,ProgressDialog mProgressDialog){
		mActivity = tActivity;
		this.mProgressDialog = mProgressDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);	
		if(mProgressDialog.isShowing()){
			//错误提示
			String resultCode = "";
			try{
				//判断返回值是否为null
				if(msg.obj==null){
					resultCode = "获取数据失败，请重试";
					return;
				}else if(msg.obj.equals("[]")){
					resultCode = "没有数据";
					return;
				}
				JSONArray ja = null;
				try {
					ja = new JSONArray(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					resultCode = "解析数据失败，请重试";
					return;
				}
				List<ExamineLotsDepartmentModel> modelList = new ArrayList<ExamineLotsDepartmentModel>();
				for(int i=0;i<ja.length();i++){
					// getJSONObject throws when an element is not an object. The outer catch then
					// sets the contact-administrator message, and the callback is skipped.
					JSONObject jo = ja.getJSONObject(i);
					ExamineLotsDepartmentModel model = new ExamineLotsDepartmentModel().transFromJson(jo);
					modelList.add(model);
				}
				//回调
				onExamineListener listener = (onExamineListener) mActivity;
				listener.getDepartmentList(modelList);
			}catch(Exception e){
				e.printStackTrace();
				resultCode = "获取数据失败，请联系管理员";
			}finally{
				//如果异常，提示信息
				if(!resultCode.equals("")){
					Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
				}
				//关闭dialog
				mProgressDialog.dismiss();
			}			
		}
	}
}
