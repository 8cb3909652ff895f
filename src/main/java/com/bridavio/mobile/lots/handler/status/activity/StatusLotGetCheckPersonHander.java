/*
 * Parses a JSON array reply into ExamineLotsUserModel objects and delivers them through
 * onExamineListener.getCheckPerson. It acts only while the progress dialog is showing, turns each
 * failure into a toast text, and always dismisses the dialog in finally.
 */
package com.bridavio.mobile.lots.handler.status.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsUserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核查人员数据显示Handler
 */
public class StatusLotGetCheckPersonHander extends Handler {	
	//Context
	private Activity mActivity;
	//ProgressDialog
	private ProgressDialog mProgressDialog;
	
	/**
	 * 构造函数
	 * @param tActivity
	 */
	public StatusLotGetCheckPersonHander(Activity tActivity,ProgressDialog mProgressDialog){
		mActivity = tActivity;
		this.mProgressDialog = mProgressDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);	
		//dialog显示时才处理数据
		if(mProgressDialog.isShowing()){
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
				// A new list is built for each message, so earlier deliveries to the listener are
				// not touched.
				List<ExamineLotsUserModel> modelList = new ArrayList<ExamineLotsUserModel>();
				for(int i=0;i<ja.length();i++){
					JSONObject jo = ja.getJSONObject(i);
					ExamineLotsUserModel model = new ExamineLotsUserModel().transFromJson(jo);
					modelList.add(model);
				}
				//回调
				onExamineListener listener = (onExamineListener) mActivity;
				listener.getCheckPerson(modelList);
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
