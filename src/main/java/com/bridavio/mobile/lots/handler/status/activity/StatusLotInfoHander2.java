/*
 * Handles the reply for one lot's information, choosing the work by
 * ExamineLotsStatusActivity.mReStore.firstState. With 11 it parses Message.obj as a JSON object,
 * stores the ExamineLotsInfoModel in mAreaModelList.mLotsInfoModel and calls
 * onExamineListener.onExamineReceiveInfo. With 12 it calls the same callback without reading the
 * message, and other states only dismiss the dialog. Nothing happens unless the progress dialog is
 * showing.
 */
package com.bridavio.mobile.lots.handler.status.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块信息处理Handler
 */
public class StatusLotInfoHander2 extends Handler {
	//Context
	private Activity mActivity;
	//ProgressDialog
	private ProgressDialog mProgressDialog;
	
	 /**
     * 构造方法
     * 接收context
     * @param tActivity
     */
    public StatusLotInfoHander2(Activity tActivity ,ProgressDialog mProgressDialog) {
    	mActivity = tActivity;
    	this.mProgressDialog = mProgressDialog;
    }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(mProgressDialog.isShowing()){
			String resultCode = "";
			try{
				//根据当前页面状态确认返回对象
				switch (ExamineLotsStatusActivity.mReStore.firstState) {
				case 11://地块信息处理
					if(msg.obj==null){
						resultCode= "获取数据失败，请重试";
						return;
					}else if(msg.obj.equals("[]")){
						resultCode = "没有数据";
						return;
					}
					JSONObject jo = null;
					try {
						jo = new JSONObject(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						resultCode = "解析数据失败，请重试";
						return;
					}
					ExamineLotsInfoModel model = new ExamineLotsInfoModel().transFromJson(jo);
					// The model is stored before the callback, so it is already in place when
					// onExamineReceiveInfo runs.
					ExamineLotsStatusActivity.mAreaModelList.mLotsInfoModel = model;
					//回调到activity
					onExamineListener listener = (onExamineListener) mActivity;
					listener.onExamineReceiveInfo();
					break;
				// In this state msg.obj is never read, so even a null reply leads to the callback.
				case 12://不解析数据，直接回调
					//回调到activity
					onExamineListener listener2 = (onExamineListener) mActivity;
					listener2.onExamineReceiveInfo();
					break;
				default:
					break;
				}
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
