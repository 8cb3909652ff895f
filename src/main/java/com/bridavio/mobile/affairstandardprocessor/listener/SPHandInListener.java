/*
 * Validates a mobile event-report form, asks the user to confirm, then uploads the attached media
 * and posts the event. Uploads run in order: images one at a time, then audio, then video, then
 * the event itself. Each step runs on a background HTTP thread, and the Handler that receives its
 * reply starts the next step. The field multimediaIdLs collects the returned media IDs across
 * these handlers and is sent in the final JSON. One progress dialog is handed along the chain and
 * is dismissed on a failure or when the event reply arrives.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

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

import com.bridavio.mobile.affairstandardprocessor.util.SPEventUtil;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SPHandInListener implements View.OnClickListener{
	
	/**
	 * Media kind codes passed as the last argument of HttpUploadMultimediaThread: images use "1",
	 * audio "2" and video "3".
	 */
	private static final String MULTIMEDIATYPE_IMG = "1"; 
	private static final String MULTIMEDIATYPE_AUDIO = "2"; 
	private static final String MULTIMEDIATYPE_VIDEO = "3"; 
	
	private Activity activity;				//Activity实例
	private AlertDialog alertDialog;		//提示dialog
	/**
	 * An empty path and name here, together with the audio and video fields, is how onClick
	 * detects that no media was attached.
	 */
	private String strImgPath = "";			//图片文件路径
	private String fileName = "";			//图片文件名
	/**
	 * Read by index together with fileNamelist, so both lists must have the same length. A null
	 * image list means there are no photos, and the chain starts at the audio upload.
	 */
	private ArrayList<String> imagPathlist;	//图片文件路径列表
	private ArrayList<String> fileNamelist;	//图片文件名列表
	/**
	 * serverURL and actionURL are written twice: once at confirmation for the media upload, and
	 * again in handIn for the event post. Threads that are already running are not affected,
	 * because each one receives the URL already joined into a new string.
	 */
	private String serverURL;				//服务连接URL
	private String actionURL;				//方法连接URL
	private JSONObject jsonObject;			//json对象
	/**
	 * An empty latitude or longitude means there is no location fix yet, and onClick refuses to
	 * continue.
	 */
	private String laititude;				//纬度
	private String longitude;				//经度
	private ProgressUtil progressUtil = new ProgressUtil();	//等待进度条
	private String operId;					//操作人员ID
	
	//简要上报
	private String strAudioPath = "";		//简要上报音频路径
	private String fileAudioName = "";		//简要上报音频文件名
	private String strVideoPath = "";		//简要上报视频路径
	private String fileVideoName = "";		//简要上报视频文件名
	/**
	 * Image and audio IDs are appended with a trailing comma, and the video ID is appended without
	 * one. Example: images return 11 and 12, audio returns "", video returns 30, giving
	 * "11,12,30". It is reset on every confirmed report.
	 */
	private String multimediaIdLs = "";		//多媒体ID列表
	
	/**
	 * Its text is the event code. For affair, municipal and chongqing events it is split on "|"
	 * into big and small category IDs.
	 */
	private TextView eventTypeId;			//事件type
	private EditText editText;				//简要信息
	private EditText address;				//地址
	/**
	 * The department ID is read from the view's tag, not from its text.
	 */
	private TextView depid;					//处理部门
	private EditText file;					//扣分
	private TextView jimoeventnuber_text;	//计数
	private TextView jimodeduction_text;	//扣分
	/**
	 * 事件类型（affair：伺服；municipal：城管；chongqing：重庆；其他：传统事件）
	 */
	private String eventType;
	
	private TextView cqingPrincipalIdText;  //系统用户标识
	/**
	 * When checked it is sent as isBackMul "0", and when unchecked as "1".
	 */
	private CheckBox cqingBackMediaCheck;   //采集端多媒体回传控制开关
	private TextView cqingGridIdText;   //网格ID
	
	/**
	 * Sets no fields; only the empty-string defaults and the ProgressUtil exist afterwards.
	 */
	public SPHandInListener() {
		
	}
	
	/**
	 * <pre><b>功能描述：</b>SPHandInListener构造器</pre>
	 * @param activity
	 * @param mAlertDialog
	 * @param eventTypeId
	 * @param editText
	 * @param strImgPath
	 * @param imagPathlist
	 * @param fileName
	 * @param fileNamelist
	 * @param laititude
	 * @param longitude
	 * @param strAudioPath 音频路径
	 */
	public SPHandInListener (Activity activity,AlertDialog mAlertDialog,
			TextView eventTypeId,EditText editText,String strImgPath, ArrayList imagPathlist,
			String fileName,ArrayList fileNamelist,String laititude,
			String longitude,String strAudioPath,String fileAudioName,
			String strVideoPath,String fileVideoName,String operId,EditText address,
			TextView depid,EditText file ,TextView jimoeventnuber_text,
			TextView jimodeduction_text,String eventType,TextView cqingPrincipalIdText,CheckBox cqingBackMediaCheck,
			TextView cqingGridIdText) {
		// Stores references only, so the lists and views stay shared with the caller. Whatever
		// they hold when the user confirms is what gets uploaded.
		this.activity = activity;
		this.alertDialog = mAlertDialog;
		this.eventTypeId = eventTypeId;
		this.editText = editText;
		this.strImgPath = strImgPath;
		// Unchecked cast of a raw list. A non-String element fails only when upLoadMultiImg reads
		// it as a String.
		this.imagPathlist = (ArrayList<String>)imagPathlist;
		this.fileName = fileName;
		this.fileNamelist = (ArrayList<String>)fileNamelist;
		this.laititude = laititude ;
		this.longitude = longitude;
		this.operId = operId;
		// 简要上报
		this.strAudioPath = strAudioPath;
		this.fileAudioName = fileAudioName;
		this.strVideoPath = strVideoPath;
		this.fileVideoName = fileVideoName;
		this.address = address;
		this.depid = depid;
		this.file = file;
		this.jimoeventnuber_text = jimoeventnuber_text;
		this.jimodeduction_text = jimodeduction_text;
		this.eventType = eventType;
		this.cqingPrincipalIdText = cqingPrincipalIdText;
		this.cqingBackMediaCheck = cqingBackMediaCheck;
		this.cqingGridIdText = cqingGridIdText;
	}

	@Override
	public void onClick(View v) {
		// Validation failures are shown through SPEventUtil's dialog.
		SPEventUtil eventUtil = new SPEventUtil(this.activity,this.alertDialog);
		
		// Checks run in order, and the first failing one shows a message and stops. The
		// confirmation dialog is reached only if every check passes.
		if(this.laititude.equals("") || this.longitude.equals("")){
			
			new AlertDialog.Builder(activity)
			.setTitle("信息提示")
			.setMessage("定位失败，请稍等！")
			.setPositiveButton("确定",null)
			.show();
			
		}else if ("".equals(this.strImgPath) && "".equals(this.fileName) && 
				"".equals(this.strAudioPath) && "".equals(this.fileAudioName) &&
				"".equals(this.strVideoPath) && "".equals(this.fileVideoName)) {
			String message = "多媒体文件不能为空！";
			eventUtil.showDialog(message);
		} else if ("".equals(this.eventTypeId.getText().toString())
				|| this.eventTypeId.getText().toString() == null) {
			String message = "事件类型不能为空!";
			eventUtil.showDialog(message);
		} else if ("".equals(this.editText.getText().toString()) && 
				PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.baoding")) {
			String message = "简要信息不能为空!";
			eventUtil.showDialog(message);
		} else if ("".equals(this.address.getText().toString()) && 
				PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.baoding")) {
			String message = "地址信息不能为空!";
			eventUtil.showDialog(message);
		} else if (PackageName.getInstance().isTargetPackage(activity, 
						"com.bridavio.dcm.zhangqiu") && "".equals(this.depid.getTag().toString())) {
			String message = "处理部门为空!";
			eventUtil.showDialog(message);
		} else if (PackageName.getInstance().isTargetPackage(activity, 
						"com.bridavio.dcm.zhangqiu") && "".equals(this.file.getText().toString())) {
			String message = "扣分不能为空!"; 
			eventUtil.showDialog(message);
		} else if (this.alertDialog == null){
			this.alertDialog = getAffirmDialog();
		} else if (!this.alertDialog.isShowing()) {
			this.alertDialog = getAffirmDialog();
		}
	}

	/**
	 * <pre><b>功能描述：</b>弹出确认上报对话框，确定后开始上传多媒体</pre>
	 */
	public AlertDialog getAffirmDialog() {
		
		// Pressing the positive button picks the upload URL for the event type and starts the
		// upload chain. Cancel does nothing.
		return new AlertDialog.Builder(this.activity)
				.setTitle("信息提示")
				.setMessage("确定上报此事件吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					
					// 此属性用于控制多次点击确定添加相同多媒体导致上传失败。
					boolean flag = true;
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 如果是第一次点击则执行操作
						if (flag) {
							flag = false;
							// 每次上报前清空多媒体ID列表
							multimediaIdLs = "";
							
							//取得服务URL
							serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
							//取得URL预料
							if (eventType.equals("affair") || eventType.equals("chongqing")) {
								//伺服、重庆共用同一个多媒体上传Url
								ResourceBundle resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
								actionURL = resourceBundle.getString("UpAffairMultimediaUrl");
							} else {
								if (eventType.equals("municipal")) {
									//城管多媒体上传Url
									ResourceBundle resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
									actionURL = resourceBundle.getString("MunicipalUploadMultUrl");
								} else {
									//移动民生多媒体上传Url
									ResourceBundle resourceBundle = ResourceBundle.getBundle("event_servlet_url");
									 actionURL = resourceBundle.getString("UpEventMultimediaUrl");
								}
							}
							//上传图片，没有照片时从音频开始上传
							if (imagPathlist == null) {
								new HttpUploadMultimediaThread(activity, serverURL + actionURL, strAudioPath,
										fileAudioName, new UploadAudioHandler(progressUtil.getShowingProgressDialog(activity, true)),
										operId, MULTIMEDIATYPE_AUDIO).start();
							} else {
								upLoadMultiImg(0);
							}
						}
					}
				}).setNegativeButton("取消",null).show();
	}

	/**
	 * <pre><b>功能描述：</b>上传图片 </pre>
	 * @param i
	 */
	public void upLoadMultiImg(final int i){
			// Uploads image i and gives its handler the index, so the reply knows whether to send
			// i+1 or move on to audio. Each call asks ProgressUtil for a showing progress dialog.
			HttpUploadMultimediaThread httpUploadMultimediaThread =new HttpUploadMultimediaThread(activity,
					serverURL + actionURL, imagPathlist.get(i), 
					fileNamelist.get(i),
					new UploadImgHandler(this.progressUtil.getShowingProgressDialog(activity, true), i), 
					operId, MULTIMEDIATYPE_IMG);//1:图片
			httpUploadMultimediaThread.start();
			System.err.println("serverURL + actionURL==="+serverURL + actionURL+"fileNamelist"+fileNamelist.get(i));
	}
	
	@SuppressLint("HandlerLeak")
	class UploadImgHandler extends Handler{
		private Object object;
		private ProgressDialog progressDialog;
		private int i = 0;
		public UploadImgHandler(ProgressDialog progressDialog ,int i) {
			this.progressDialog = progressDialog;
			this.i = i;
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			try {
				// If the dialog was dismissed, the reply is dropped and the chain stops there.
				if (this.progressDialog == null || this.progressDialog.isShowing()) {
					object = msg.obj;
					// A null reply is treated as a connection failure, which ends the chain.
					if(object == null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if (this.progressDialog != null) {
							progressUtil.dismissDialog(this.progressDialog);
						}
					} else {
						multimediaIdLs += (object.toString() + ",");
						// Compares against the last index of fileNamelist. Example: with three
						// names, replies for indexes 0 and 1 upload the next image, and the reply
						// for index 2 starts the audio upload.
						if (i == fileNamelist.size() - 1) {
							// 传图片完成后上传音频
							HttpUploadMultimediaThread httpUploadMultimediaThread =
									new HttpUploadMultimediaThread(activity, 
											serverURL + actionURL, strAudioPath, 
											fileAudioName, new UploadAudioHandler(this.progressDialog), 
											operId, MULTIMEDIATYPE_AUDIO);
							httpUploadMultimediaThread.start();
						} else {
							// Waits one second on the handler's thread before sending the next
							// image.
							Thread.sleep(1000);
							// Increments this handler's own index; the handler is not reused after
							// this reply.
							upLoadMultiImg(++i);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "上传图片数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
				if (this.progressDialog != null) {
					progressUtil.dismissDialog(this.progressDialog);
				}
			} 
		}
	}
	
	@SuppressLint("HandlerLeak")
	class UploadAudioHandler extends Handler{
		private Object object;
		private ProgressDialog progressDialog;
		
		public UploadAudioHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				if (this.progressDialog == null || this.progressDialog.isShowing()) {
					object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "上传音频时服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if (this.progressDialog != null) {
							progressUtil.dismissDialog(this.progressDialog);
						}
					} else {
						// An empty reply adds no ID and no comma to the list.
						if (!object.equals("")) {
							multimediaIdLs += (object.toString() + ",");
						}
						
						// 音频上传完成后上传视频
						HttpUploadMultimediaThread httpUploadMultimediaThread =
								new HttpUploadMultimediaThread(activity, 
										serverURL + actionURL, strVideoPath, 
										fileVideoName, new UploadVideoHandler(this.progressDialog), 
										operId, MULTIMEDIATYPE_VIDEO);
						httpUploadMultimediaThread.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "上传音频数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
				if (this.progressDialog != null) {
					progressUtil.dismissDialog(this.progressDialog);
				}
			}
		}
	}
	
	/**
	 * Handles the video reply, which is the last upload, and then hands the collected IDs to
	 * HandInEvent.
	 */
	class UploadVideoHandler extends Handler{
		private Object object;
		private ProgressDialog progressDialog;
		
		public UploadVideoHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				if (this.progressDialog == null || this.progressDialog.isShowing()) {
					object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "上传视频时服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if (this.progressDialog != null) {
							progressUtil.dismissDialog(this.progressDialog);
						}
					} else {
						// No comma is added here, so a video ID leaves the list without a trailing
						// separator.
						multimediaIdLs += (object.toString());
						// The constructor does all the work; the object itself is not kept.
						new HandInEvent(this.progressDialog, multimediaIdLs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "上传视频时数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
				if (this.progressDialog != null) {
					progressUtil.dismissDialog(this.progressDialog);
				}
			}
		}
	}

	/**
	 * 
	 * <pre><b>类名：</b>SPHandInListener.java</pre>
	 * 
	 * <pre><b>功能描述：</b>上传事件</pre>
	 * 
	 */
	class HandInEvent{

		public HandInEvent(ProgressDialog progressDialog, String typeMedia){
			handIn(progressDialog, typeMedia);
		}
		
		/**
		 * An empty ID list is treated as a failed media upload. Otherwise it picks the report URL,
		 * with the zhangqiu package checked before the event type, builds the JSON and posts it.
		 */
		private void handIn(ProgressDialog progressDialog, String typeMedia) {
			if (typeMedia != null && !typeMedia.equals("")) {
				
				//取得服务URL
				serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
				//取得URL预料
				ResourceBundle resourceBundle = ResourceBundle.getBundle("event_servlet_url");
				if (PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.zhangqiu")) {
					actionURL = resourceBundle.getString("handInServletZqUrl");
				} else {
					if (eventType.equals("affair") || eventType.equals("chongqing")) {
						//伺服、重庆上传事件Url
						resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
						actionURL = resourceBundle.getString("handInActivitiServletUrl");
					} else {
						if (eventType.equals("municipal")) {
							//城管上报Url
							resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
							actionURL = resourceBundle.getString("MunicipalReportUrl");
						} else {
							//移动民生上传事件Url
							actionURL = resourceBundle.getString("handInServletUrl");
						}
					}
				}
				
				jsonObject = new JSONObject();
				try {
					jsonObject.put("operid", operId);
					jsonObject.put("code", eventTypeId.getText().toString());
					jsonObject.put("fileids", typeMedia);
					jsonObject.put("latitude", laititude);
					jsonObject.put("longitude", longitude);
					// imgstr is always sent empty; the media are referenced only through fileids.
					jsonObject.put("imgstr", "");
					jsonObject.put("desc", editText.getText().toString());
					jsonObject.put("address", address.getText().toString());
					if (PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.zhangqiu")) {
						// Sends the department from the view's tag and the deduction from the file
						// field, only for the zhangqiu package.
						jsonObject.putOpt("depid", depid.getTag().toString());
						jsonObject.putOpt("file", file.getText().toString());
					}
					
					if (eventType.equals("affair") || eventType.equals("municipal")) {
						
						//大小类
						String big_catageid = "";
						String small_catageid = "";
						if (!"".equals(eventTypeId.getText().toString())) {
							// Example: "12|34" gives big_catageid "12" and small_catageid "34".
							// Empty text leaves both as empty strings.
							String [] typeArr = eventTypeId.getText().toString().split("\\|");
							big_catageid = typeArr[0];
							small_catageid = typeArr[1];
						}
						
						jsonObject.put("jimonumber", jimoeventnuber_text.getText().toString());
						jsonObject.put("deduction", jimodeduction_text.getText().toString());
						jsonObject.put("big_catageid", big_catageid);
						jsonObject.put("small_catageid", small_catageid);
					}
					
					if (eventType.equals("chongqing")) {
						//大小类
						String big_catageid = "";
						String small_catageid = "";
						if (!"".equals(eventTypeId.getText().toString())) {
							String [] typeArr = eventTypeId.getText().toString().split("\\|");
							big_catageid = typeArr[0];
							small_catageid = typeArr[1];
						}
						
						jsonObject.put("big_catageid", big_catageid);
						jsonObject.put("small_catageid", small_catageid);
						
						String isBackStr = "";
						// A checked box sends "0" and an unchecked one sends "1", matching the
						// field comment above.
						if (cqingBackMediaCheck.isChecked()) {
							isBackStr = "0";
						} else {
							isBackStr = "1";
						}
						jsonObject.put("handleUserId", cqingPrincipalIdText.getText().toString());
						jsonObject.put("isBackMul", isBackStr);
						jsonObject.put("gridId", cqingGridIdText.getText().toString());
					}
				} catch (JSONException e) {
					Toast.makeText(activity, "上传数据时数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				// Posts the JSON and passes the same progress dialog to the reply handler, which
				// closes it.
				HttpServiceThread handInEventThread = new HttpServiceThread(activity, serverURL + actionURL,
						jsonObject.toString(), new HandInEventHandler(progressDialog));
				handInEventThread.start();
			} else {
				Toast.makeText(activity, "上传多媒体失败，请重试", Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
			}
		}
	}
	
	/**
	 * Interprets the event post reply: "0" means success, "1" means failure, and any other text is
	 * shown as the message.
	 */
	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler{

		private ProgressDialog progressDialog;
		private Object object;
		
		/**
		 * <pre><b>功能描述：</b>HandInEventHandler构造器</pre>
		 * @param progressDialog
		 */
		public HandInEventHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			// A reply that arrives after the dialog was dismissed is ignored entirely.
			if (progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
					} else {
						// On success, the app opens MenuActivity by class name, except in the
						// wechat, wechatnopos and dezhou packages. In all packages the current
						// activity then finishes.
						if("0".equals(object.toString())){
							Toast.makeText(activity, "上报成功！", Toast.LENGTH_LONG).show();
							//微信、德州版本不跳转到菜单界面
							if (!PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.wechat")
									&& !PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.wechatnopos")
									&& !PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.dezhou")) {
								Intent intent = new Intent();
				                ComponentName toActivity = new ComponentName(activity.getPackageName(),
				                		"com.bridavio.mobile.launch.activity.MenuActivity");
				                intent.setComponent(toActivity);
				                activity.startActivity(intent);
							}
				            //结束界面
				            activity.finish();
						}else if("1".equals(object.toString())){
							Toast.makeText(activity, "上报失败，请重试", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(activity, object.toString(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs on every path, so the dialog closes after success, after failure and
					// after an exception.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}	
	}
	
}
