/*
 * Checks an assessment-event report form on click, asks the user to confirm, then uploads the
 * image, audio and video one after another and finally posts the text fields as JSON. Each upload
 * thread reports to a Handler that appends the returned media ID to the shared multimediaIdLs and
 * starts the next stage, so the stages run strictly in order. serverURL and actionURL are shared
 * fields: the confirm button sets them to the upload endpoint, all three upload stages reuse it,
 * and HandInEvent switches actionURL to the report endpoint. One ProgressDialog is passed through
 * every stage, and the last handler shows the result and leaves the screen on success.
 */
package com.bridavio.mobile.dcm.evaluate.listener.baoding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.util.EvaluateEventUtil;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考核事件上报按钮监听器
 * 上报流程：
 * 1.先上报图片
 * 2.再上报录音
 * 3.再上报录像
 * 4.最后上报文字信息
 *
 */
public class BaodingEvaluateHandInListener implements View.OnClickListener {
	
	/**
	 * Type codes passed to HttpUploadMultimediaThread so each upload says which kind of media it
	 * carries.
	 */
	private static final String MULTIMEDIATYPE_IMG = "1";
	private static final String MULTIMEDIATYPE_AUDIO = "2";
	private static final String MULTIMEDIATYPE_VIDEO = "3";
	
	private Activity activity;
	private AlertDialog alertDialog;
	
	private String strImgPath = "";//将要上传的图片路径
	private String fileName = "";//将要上传的文件名称

	private ProgressUtil progressUtil = new ProgressUtil();
	private String strAudioPath = "";//将要上传的语音路径
	private String fileAudioName = "";//将要上传的文件名称
	private String strVideoPath = "";//将要上传的视频路径
	private String fileVideoName = "";//将要上传的文件名称
	/**
	 * Comma-joined media IDs built up across the three upload handlers and sent as typeMedia; it
	 * is reset each time the confirm button starts a new chain.
	 */
	private String multimediaIdLs="";
	private String operId;//操作人员主键ID
	
	private String examinecasereason;
	private String examinetaskid;
	
	//控件
	private TextView evaluatecode,baodingevaluatetobject;
	private CheckBox market;
	private EditText editText;
	private EditText address;
	
	//传入的参数
	private String laititude;
	private String longitude;
	private String marketcode;
	private String examinetype = "";
	private String examineobjectid = "";
	private String examinecategory="";
	
	/**
	 * Set once per chain by the confirm button and reused by the image, audio and video stages;
	 * handIn later replaces actionURL, so it must run only after every upload has started.
	 */
	private String serverURL;
	private String actionURL;
	private JSONObject jsonObject;
	
	public BaodingEvaluateHandInListener() {
		
	}
	
	/**
	 * 考核事件警情上报按钮监听器
	 * @param activity
	 * @param alertDialog
	 * @param evaluatecode
	 * @param market
	 * @param editText
	 * @param strImgPath
	 * @param fileName
	 * @param laititude
	 * @param longitude
	 * @param strAudioPath
	 * @param fileAudioName
	 * @param operId
	 */
	public BaodingEvaluateHandInListener(Activity activity, AlertDialog alertDialog, 
			TextView evaluatecode,TextView baodingevaluatetobject, CheckBox market, EditText editText, 
			String strImgPath, String fileName, String laititude, String longitude,
			String strAudioPath, String fileAudioName, String strVideoPath, String fileVideoName,
			String operId, EditText address, String examinecasereason, String examinetaskid) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.evaluatecode = evaluatecode;
		this.baodingevaluatetobject=baodingevaluatetobject;
		this.market = market;
		this.editText = editText;
		this.strImgPath = strImgPath;
		this.fileName = fileName;
		this.laititude = laititude;
		this.longitude = longitude;
		this.operId = operId;
		this.strAudioPath = strAudioPath;
		this.fileAudioName = fileAudioName;
		this.strVideoPath = strVideoPath;
		this.fileVideoName = fileVideoName;
		this.address = address;
		this.examinecasereason = examinecasereason;
		this.examinetaskid = examinetaskid;
	}
	

	/**
	 * Runs the checks in order and stops at the first failure, so only one error dialog appears
	 * per tap; the location check comes first and uses its own dialog.
	 */
	@Override
	public void onClick(View v) {
		EvaluateEventUtil evaluateEventUtil = new EvaluateEventUtil(activity, alertDialog);
		//首先判断gps是否正常定位
		if(laititude.equals("")||longitude.equals("")){
			new AlertDialog.Builder(activity)    
		    .setTitle("信息提示")    
		    .setMessage("定位失败，请稍等！")    
		    .setPositiveButton("确定", null)    
		    .show(); 
			return;
		}
		String errorMsg = "";
		//再判断多媒体文件是否添加
		if ("".equals(strImgPath) && "".equals(fileName)
				&& "".equals(strAudioPath) && "".equals(fileAudioName)
				&& "".equals(strVideoPath) && "".equals(fileVideoName)) {
			errorMsg = "多媒体文件不能为空！";
			evaluateEventUtil.showDialog(errorMsg);
			return;
		}
		//判断考核标准是否选择
		else if("".equals(evaluatecode.getText().toString())||evaluatecode.getText().toString()==null){
			errorMsg = "考评标准不能为空!";
			evaluateEventUtil.showDialog(errorMsg);
			return;
		}
		//判断简要信息是否添加
		else if ("".equals(editText.getText().toString())) {
			errorMsg = "简要信息不能为空!";
			evaluateEventUtil.showDialog(errorMsg);
			return;
		}
		else if ("".equals(address.getText().toString())) {
			errorMsg = "地址信息不能为空!";
			evaluateEventUtil.showDialog(errorMsg);
			return;
		}
		// A new confirm dialog is built only when none exists or the stored one is hidden, so
		// repeated taps do not stack confirm dialogs.
		if (alertDialog == null) {
			alertDialog = getAffirmDialog();
		} else if (!alertDialog.isShowing()) {
			alertDialog = getAffirmDialog();
		}
	}
	
	
	/**
	 * 确认事件上报
	 * @return
	 */
	public AlertDialog getAffirmDialog() {
		// Builds and shows the dialog in one call; the returned instance is kept in alertDialog so
		// onClick can see whether it is still showing.
		return new AlertDialog.Builder(activity).setTitle("信息提示")
				.setMessage("确定上报本次考核吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					// Belongs to this one dialog's listener, so a second tap on the same confirm
					// button cannot start a second upload chain.
					boolean flag = true;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(flag){
							flag = false;
							multimediaIdLs = "";
							//首先上报图片信息
							//封装数据URL
							serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
							ResourceBundle resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
							actionURL = resourceBundle.getString("EvaluateUpMulUrl");
							// Starts stage 1; the progress dialog created here is handed to every
							// later handler and ties the whole chain together.
							new HttpUploadMultimediaThread(activity, serverURL+actionURL, strImgPath,
									fileName, new UploadImgHandler(progressUtil.getShowingProgressDialog(activity, true)), operId, MULTIMEDIATYPE_IMG).start();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 上传图片Handler
	 *
	 * 该方法名：handleMessage(Message msg)
	 * 功能：处理后台返回的多媒体ID，并继续上传语音
	 */
	@SuppressLint("HandlerLeak") class UploadImgHandler extends Handler{
		
		private ProgressDialog progressDialog;
		
		private Object object;
		
		public UploadImgHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			// If the user has closed the progress dialog, the reply is ignored and the chain stops
			// here.
			if (progressDialog == null || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (object != null) {
						// An empty reply still moves on to the next stage but adds no ID, so a
						// form with no image skips only its ID.
						if(!object.equals("")){
							// Each ID is followed by a comma; for example image "11" and audio
							// "12" give "11,12," before the video stage runs.
							multimediaIdLs+=object.toString()+",";
						}
						//然后上报语音信息信息
							new HttpUploadMultimediaThread(activity, serverURL+actionURL, strAudioPath,
									fileAudioName, new UploadAudioHandler(progressDialog), operId, MULTIMEDIATYPE_AUDIO).start();
					}else{
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					if(progressDialog!=null){
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
	};
	
	
	/**
	 * 上传语音Handler
	 *
	 * 该方法名：handleMessage(Message msg)
	 * 功能：处理后台返回的多媒体ID，并继续上传录像
	 */
	@SuppressLint("HandlerLeak") class UploadAudioHandler extends Handler{
		
		private ProgressDialog progressDialog;
		
		private Object object;
		
		public UploadAudioHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			// Same rule as the image stage: a closed progress dialog stops the chain.
			if (progressDialog == null || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (object != null) {
						if(!object.equals("")){
							multimediaIdLs+=object.toString()+",";
						}
						//然后上报录像信息
						new HttpUploadMultimediaThread(activity, serverURL+actionURL, strVideoPath,
								fileVideoName, new UploadVideoHandler(progressDialog), operId, MULTIMEDIATYPE_VIDEO).start();
					}else{
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					if(progressDialog!=null){
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
	};
	
	
	
	/**
	 * 上传录像Handler
	 *
	 */
	class UploadVideoHandler extends Handler{
		private ProgressDialog progressDialog;
		private Object object;
		public UploadVideoHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			if (progressDialog == null || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (object != null) {
						// No comma and no empty check here; with IDs "11," and video "13" the list
						// becomes "11,13", and with an empty video reply it stays "11,".
						multimediaIdLs+=object.toString();
						//最后上报事件基本信息
						new HandInEvent(progressDialog, multimediaIdLs);
					}else{
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					if(progressDialog!=null){
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
	};
	
	
	/**
	 * 上报事件基本信息
	 */
	class HandInEvent{
		
		public HandInEvent(ProgressDialog progressDialog, String typeMedia){
			handIn(progressDialog, typeMedia);
		}
		
		/**
		 * typeMedia is empty only when every upload returned an empty ID; then nothing is reported
		 * and the dialog is dismissed.
		 */
		private void handIn(ProgressDialog progressDialog, String typeMedia){
			//判断是否进行过图片上传或录音操作
			if (typeMedia == null  || typeMedia.equals("")) {
				Toast.makeText(activity, "上传多媒体失败，请重试", Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
				return;
			}
			//封装数据URL
			serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
			ResourceBundle resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
			actionURL = resourceBundle.getString("EvaluateReportUrl");
			jsonObject = new JSONObject();
			try {
				// A checked box gives "02", otherwise "01".
				if(market.isChecked()){
					marketcode="02";
				}else{
					marketcode="01";
				}
				// With no assessment object chosen, the three object fields become "0" and
				// marketcode is forced back to "01" whatever the checkbox says.
				if(baodingevaluatetobject.getText().toString().equals("")){
					examinetype="0";    //未选择考核对象时都设为0
					examineobjectid="0";
					examinecategory="0";
					marketcode = "01";
				}else{
					// The view's tag holds pipe-separated values; the pipe is escaped because
					// split takes a regular expression, and at least three parts are read.
					String[] baodingevaluatetobjectStrs = baodingevaluatetobject.getTag().toString().split("\\|");
					examinecategory = baodingevaluatetobjectStrs[0];
					examinetype = baodingevaluatetobjectStrs[1];
					examineobjectid = baodingevaluatetobjectStrs[2];
				}
				
				
				// The standard's tag must hold at least five pipe-separated parts; for
				// "5|12|34|56|2", departmentid is "5" and mark is "2".
				String[] tagStrs = evaluatecode.getTag().toString().split("\\|");
				String departmentid = tagStrs[0];
				String examinebigcatalogid=tagStrs[1];
				String examinesmallcatalogid=tagStrs[2];
				String examinestandardid=tagStrs[3];
				String mark=tagStrs[4];
				
				jsonObject.put("examinecasereason", examinecasereason);
				jsonObject.put("examinetaskid", examinetaskid);
				jsonObject.put("createuserid", operId);
				jsonObject.put("examinebigcatalogid", examinebigcatalogid);
				jsonObject.put("examinesmallcatalogid", examinesmallcatalogid);
				jsonObject.put("examinestandardid", examinestandardid);
				// Latitude goes in coordinatex and longitude in coordinatey.
				jsonObject.put("coordinatex", laititude);
				jsonObject.put("coordinatey", longitude);
				jsonObject.put("eventid", "0");
				jsonObject.put("address",address.getText().toString());  //地址信息必须添加
				jsonObject.put("description", editText.getText().toString());
				jsonObject.put("departmentid", departmentid);
				//下面3个参数取baodingevaluatetobject的值
				jsonObject.put("examinecategory", examinecategory);
				jsonObject.put("examinetype", examinetype);
				jsonObject.put("examineobjectid", examineobjectid);
				jsonObject.put("mark", mark);
				jsonObject.put("typeMedia", typeMedia);
				jsonObject.put("marketcode", marketcode);
			} catch (JSONException e) {
				Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// The request is sent even when JSON building failed, with whatever fields were added
			// before the failure.
			new HttpServiceThread(activity, serverURL
					+ actionURL, jsonObject.toString(),
					new HandInEventHandler(progressDialog)).start();
		}
	}
	

	/**
	 * 上报事件Handler
	 *
	 * 该方法名：handleMessage(Message msg)
	 * 功能：显示后台返回的上报结果
	 */
	@SuppressLint("HandlerLeak") class HandInEventHandler extends Handler{
		
		private ProgressDialog progressDialog;
		private Object object;
		
		public HandInEventHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			//判断是否显示进度条
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
					} else {
						String statusStr = object.toString();
						// Only the string "0" counts as success; any other reply shows the failure
						// toast and keeps the user on the form.
						if("0".equals(statusStr)){
							Toast.makeText(activity, "上报成功！", Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							ComponentName componentToActivity;
							// Reason "01" returns to MenuActivity; any other reason goes to the
							// task tab screen, and this activity is finished either way.
							if(examinecasereason.equals("01")){
								componentToActivity=new ComponentName(activity, "com.bridavio.mobile.launch.activity.MenuActivity");
							}else{
								componentToActivity = new ComponentName(activity, "com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskTabActivity");
							}
							intent.setComponent(componentToActivity);
							activity.startActivity(intent);
							activity.finish();
						}else{
							Toast.makeText(activity, "上报失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
				}catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally{
					// The dialog is dismissed after every handled reply, including the success
					// path that has already started another activity.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	};

}
