/*
 * Parses a JSON array reply in Message.obj into the activity's shared mListChooseCheckVillage
 * list, then asks the activity to show it by casting it to ExaminesShowVillageCallback. This
 * happens only while the given progress dialog is showing and only when
 * ExamineLotsStatusActivity.mReStore.firstState is 11. Each processed message ends by dismissing
 * the dialog, and by showing a long toast if an error text was set.
 */
package com.bridavio.mobile.lots.handler.status.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.listener.ExaminesShowVillageCallback;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择核查区域数据显示Handler
 *
 */
public class StatusChooseVillageHander extends Handler{		
	
	//Context
	private Activity mActivity;
	//ProgressDialog
	private ProgressDialog mProgressDialog;
	
	
	/**
	 * 构造方法
	 * 接收Activity
	 * @param tActivity
	 */
	public StatusChooseVillageHander(Activity tActivity ,ProgressDialog mProgressDialog){
		mActivity = tActivity;	
		this.mProgressDialog = mProgressDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//dialog显示时才处理数据
		if(mProgressDialog.isShowing()){
			String resultCode ="";
			try{
				//根据当前页面状态确认返回对象
				switch(ExamineLotsStatusActivity.mReStore.firstState){					
				case 11://选择核查区域
					if(msg.obj==null){
						resultCode= "获取数据失败，请重试";
						// Returning from inside the try still runs the finally block, so the toast
						// and the dismissal also happen on these early exits.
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
					// The shared list is cleared only after parsing succeeds, so a null, "[]" or
					// unparsable reply leaves the previous entries in place.
					ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.clear();
					for(int i=0;i<ja.length();i++){
						JSONObject jo = null;
						try {
							jo = (JSONObject) ja.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jo,mActivity);
						ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.add(model);
					}
					//接口回调
					ExaminesShowVillageCallback callBack = (ExaminesShowVillageCallback) mActivity;
					callBack.showVillage();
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
