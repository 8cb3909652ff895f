/*
 * Checks an evaluation or examine report form when clicked, then, once the user confirms, uploads
 * the image, audio and video files one after another and submits the report as JSON. Each upload
 * runs on its own thread and reports back through a Handler, and that handler starts the next
 * step: image, then audio, then video, then HandInEvent, then HandInEventHandler. The server ids
 * from the uploads build up in the shared multimediaIdLs field. serverURL and actionURL are shared
 * too: the confirm dialog sets them for the uploads, and HandInEvent overwrites them for the
 * report.
 */
package com.bridavio.mobile.dcm.evaluate.listener;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.util.EvaluateEventUtil;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**

* @Class : EvaluateHandInListener.java
*
* @Description : 上报功能
*/
public class EvaluateHandInListener implements View.OnClickListener {

	private Activity activity;
	/**
	 * Kept so that a repeated click does not stack a second confirmation dialog while one is still
	 * showing.
	 */
	private AlertDialog alertDialog;
	
	private TextView evaluatecode;
	/**
	 * An empty path and an empty name together mean no media of that kind; onClick rejects the
	 * form only when all six media strings are empty.
	 */
	private String strImgPath = "";
	private String fileName = "";
	
	private String laititude;
	private String longitude;
	private String operId;
	private EditText editText;
	
	private JSONObject jsonObject;
	private ProgressUtil progressUtil = new ProgressUtil();
	private String serverURL;
	private String actionURL;
	
	/**
	 * Type codes sent with each HttpUploadMultimediaThread request, so one upload URL serves all
	 * three media kinds.
	 */
	private static final String MULTIMEDIATYPE_AUDIO = "2";//音频类型
	private static final String MULTIMEDIATYPE_VIDEO = "3";//视频类型
	private static final String MULTIMEDIATYPE_IMG = "1";//照片类型
	private String strAudioPath = "";
	private String fileAudioName = "";
	private String strVideoPath = "";
	private String fileVideoName = "";
	/**
	 * Comma-separated upload ids: image "12" and audio "34" give "12,34,", and video "56" is then
	 * appended without a comma, giving "12,34,56".
	 */
	private String multimediaIdLs = "";//上传多媒体返回的所有ids
	private EditText address;
	private String examinecasereason;
	private String examinetaskid;
	private TextView jimoeventnuber_text;
	private TextView jimodeduction_text;
	private String tasktype;
	private TextView villageIdTv;//网格id
	public EvaluateHandInListener(){}
	
	/**
	 * String values such as coordinates and media paths are fixed here, while the TextView and
	 * EditText contents are read later, at click and submit time.
	 */
	public EvaluateHandInListener(Activity activity, AlertDialog alertDialog,
			TextView evaluatecode, EditText editText, String strImgPath,
			String fileName, String laititude, String longitude, String strAudioPath,
			String fileAudioName,String strVideoPath,
			String fileVideoName,String operId,EditText address
			, String examinecasereason, String examinetaskid,
			TextView jimoeventnuber_text, TextView jimodeduction_text,
			String tasktype, TextView villageIdTv){
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.evaluatecode = evaluatecode;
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
		this.jimoeventnuber_text = jimoeventnuber_text;
		this.jimodeduction_text = jimodeduction_text;
		this.tasktype = tasktype;
		this.villageIdTv = villageIdTv;
	}
	
	public void onClick(View v) {
		EvaluateEventUtil evaluateEventUtil = new EvaluateEventUtil(activity,
				 alertDialog );
		// An empty latitude or longitude means no location fix yet; both must be non-null because
		// equals is called on them.
		if(laititude.equals("")||longitude.equals("")){
			new AlertDialog.Builder(activity).setTitle("信息提示")
			.setMessage("定位失败，请稍等！").setPositiveButton("确定",null).show();	
		}else{
			// One non-empty path or name among the six is enough to pass this check.
			if("".equals(strImgPath)&&"".equals(fileName)&&"".equals(strAudioPath)&&"".equals(fileAudioName)&&"".equals(strVideoPath)&&"".equals(fileVideoName)){
				String string = "多媒体文件不能为空！";
				evaluateEventUtil.showDialog(string);
			}else if("".equals(evaluatecode.getText().toString())||evaluatecode.getText().toString()==null){
				// The same field holds the event type for examine tasks and the evaluation
				// standard otherwise, so the message follows tasktype.
				if(tasktype.equals("examine")){
					String string = "事件类型不能为空！";
					evaluateEventUtil.showDialog(string);
				}else{
					String string = "考评标准不能为空!";
					evaluateEventUtil.showDialog(string);
				}
				
			}else if(tasktype.equals("examine")&&"".equals(jimoeventnuber_text.getText().toString())){//事件个数
				String string = "事件个数不能为空！";
				evaluateEventUtil.showDialog(string);
			}else if(tasktype.equals("examine")&&"".equals(jimodeduction_text.getText().toString())){//事件扣分
				String string = "事件扣分不能为空！";
				evaluateEventUtil.showDialog(string);
			}else {
				// A new confirmation dialog opens only when none exists or the previous one is no
				// longer showing.
				if (alertDialog == null) {
					alertDialog = this.getAffirmDialog();
				} else if (!alertDialog.isShowing()){						
					alertDialog = this.getAffirmDialog();

				}
			}
		}
		
		
	}
	

	/**
	 * Builds and shows the confirmation dialog and returns it; its positive button starts the
	 * upload chain.
	 */
	public AlertDialog getAffirmDialog(){
		return new AlertDialog.Builder(activity)
		.setTitle("信息提示")
		.setMessage("确定上报本次考核吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {//上传多媒体
					// Stops a second press of the same dialog's button from starting a second
					// upload chain.
					boolean flag = true;

					public void onClick(DialogInterface dialog, int which) {
						if (flag) {
							flag = false;
							serverURL = ServerConnectionUtil
									.getServerConnectionURL(activity);
							ResourceBundle resourceBundle = ResourceBundle
									.getBundle("evaluate_servlet_url");
							// Examine tasks upload to CaseUploadMultUrl and others to
							// EvaluateUpMulUrl; all three media uploads reuse this actionURL.
							if(tasktype.equals("examine")){
								actionURL = resourceBundle
										.getString("CaseUploadMultUrl");
							}else{
								actionURL = resourceBundle
										.getString("EvaluateUpMulUrl");
							}
							// The progress dialog made here is passed down the whole chain, and
							// whichever step ends the chain dismisses it.
							new HttpUploadMultimediaThread(activity ,serverURL
									+ actionURL, strImgPath, fileName,
											new UploadImgHandler(progressUtil 
													.getShowingProgressDialog(activity ,
															false )),
											operId,MULTIMEDIATYPE_IMG).start();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	@SuppressLint("HandlerLeak")
	class UploadImgHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;

		public UploadImgHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Results are handled only while the progress dialog is showing, or when there is
			// none, so a dismissed dialog makes late results be ignored.
			if (null == progressDialog || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					// A null result means the server could not be reached; the chain stops here
					// and audio is never uploaded.
					if (null == object) {
						Toast.makeText(activity, "上传图片时服务器连接失败，请重试",
								Toast.LENGTH_LONG).show();
						if (null != progressDialog) {
							progressUtil.dismissDialog(progressDialog);
						}
					} else {
						// An empty id is skipped, but the chain still goes on to the audio upload.
						if(!object.equals("")){
							//采集多媒体信息
							multimediaIdLs = multimediaIdLs+object.toString()+",";
						}
						new HttpUploadMultimediaThread(activity , serverURL
								+ actionURL, strAudioPath, fileAudioName,
								new UploadAudioHandler(progressDialog),
								operId ,MULTIMEDIATYPE_AUDIO).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "上传图片时数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					if (null != progressDialog) {
						progressUtil.dismissDialog(progressDialog);
					}
					// Clears the ids so that the next attempt does not carry ids from this failed
					// run.
					multimediaIdLs = "";
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class UploadAudioHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;

		public UploadAudioHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			if (null == progressDialog || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (null == object) {
						Toast.makeText(activity, "上传音频时服务器连接失败，请重试",
								Toast.LENGTH_LONG).show();
						// Unlike the image step, a failed connection here also drops the ids
						// already collected.
						multimediaIdLs = "";
						if (null != progressDialog) {
							progressUtil.dismissDialog(progressDialog);
						}
					} else {
						if(!object.equals("")){
							//采集多媒体信息
							multimediaIdLs = multimediaIdLs + object.toString()+",";
						}
						// The video upload reuses the same progress dialog, so the user sees a
						// single dialog across all three uploads.
						new HttpUploadMultimediaThread(activity,
								serverURL + actionURL,
								strVideoPath, fileVideoName,
								new UploadVideoHandler(progressDialog),
								operId, MULTIMEDIATYPE_VIDEO).start();
					}
						
					}

				 catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "上传音频时数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					if (null != progressDialog) {
						progressUtil.dismissDialog(progressDialog);
					}
					multimediaIdLs = "";
				}
			}
		}
	}
	
	/**
	 * Last upload step; it hands the finished id list to HandInEvent.
	 */
	class UploadVideoHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;

		public UploadVideoHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			if (null == progressDialog || progressDialog.isShowing()) {
				try {
					object = msg.obj;
					if (null == object) {
						Toast.makeText(activity, "上传视频时服务器连接失败，请重试",
								Toast.LENGTH_LONG).show();
						multimediaIdLs = "";
						if (null != progressDialog) {
							progressUtil.dismissDialog(progressDialog);
						}
					} else {
						// The video id goes in with no trailing comma; if the image and video ids
						// are empty and audio gives "34", the list ends as "34,".
						multimediaIdLs = multimediaIdLs + object.toString();
						new HandInEvent(progressDialog, multimediaIdLs);
						// Reset once the list has been handed over, so the next report starts from
						// an empty list.
						multimediaIdLs = "";
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "上传视频时数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					if (null != progressDialog) {
						progressUtil.dismissDialog(progressDialog);
					}
					multimediaIdLs = "";
				}
			}
		}
	}
	
	/**
	 * All work is done in the constructor; creating an instance submits the report at once.
	 */
	class HandInEvent {
		public HandInEvent(ProgressDialog progressDialog, String typeMedia) {
			handIn(progressDialog, typeMedia);
		}

		private void handIn(ProgressDialog progressDialog, String typeMedia) {
			// An empty list means no upload returned an id, so the report is not sent.
			if(null == typeMedia||typeMedia.equals("")){
				Toast.makeText(activity,
						"上传多媒体失败，请重试", Toast.LENGTH_LONG)
						.show();
				progressUtil.dismissDialog(progressDialog);
			}else{
				// The server address is read again, and actionURL is replaced with the report
				// endpoint.
				serverURL = ServerConnectionUtil
						.getServerConnectionURL(activity);
				// 获取servlet接口参数资源配置文件
				ResourceBundle resourceBundle = ResourceBundle
						.getBundle("evaluate_servlet_url");
				 //获取上传地址
				if (PackageName.getInstance().isTargetPackage(activity,
						"com.bridavio.dcm.zhangqiu")) {
					// When the app runs under this particular package, that package's own report
					// URL is used whatever the task type.
					actionURL = resourceBundle.getString("handInServletZqUrl");
				}else{
					if(tasktype.equals("examine")){
						actionURL = resourceBundle.getString("AddCheckCaseUrl");
					}else{
						actionURL = resourceBundle.getString("EvaluateReportUrl");
					}
				}
				jsonObject = new JSONObject();
				try {
					if(tasktype.equals("examine")){
						jsonObject.put("eventnumber", jimoeventnuber_text.getText().toString());
						jsonObject.put("eventdeduction", jimodeduction_text.getText().toString());
						// For examine tasks the tag must hold "bigId|smallId"; splitting "7|15" on
						// a literal pipe gives 7 and 15.
						String[] ls = evaluatecode.getTag().toString().split("\\|");
						String examinebigcatalogid = ls[0].toString();//类型id
						String examinesmallcatalogid = ls[1].toString();//标准id
						jsonObject.put("examinebigcatalogid",examinebigcatalogid);
						jsonObject.put("examinesmallcatalogid", examinesmallcatalogid);
						jsonObject.put("villageid", villageIdTv.getText().toString());//上报的网格id
					}else{
						// Other tasks need seven pipe-separated tag fields in this order:
						// department, type, object, big catalog, small catalog, standard, mark.
						String[] ls = evaluatecode.getTag().toString().split("\\|");
						String departmentid = ls[0].toString();
						// Always sent as "0" for non-examine reports.
						String examinecategory = "0";
						String examinetype = ls[1].toString();
						String examineobjectid = ls[2].toString();
						String examinebigcatalogid = ls[3].toString();//类型id
						String examinesmallcatalogid = ls[4].toString();//标准id
						String examinestandardid = ls[5].toString();
						String mark = ls[6].toString();
						jsonObject.put("examinebigcatalogid",examinebigcatalogid);
						jsonObject.put("examinesmallcatalogid", examinesmallcatalogid);
						jsonObject.put("examinestandardid", examinestandardid);
						jsonObject.put("departmentid", departmentid);
						jsonObject.put("examinecategory", examinecategory);
						jsonObject.put("examinetype", examinetype);
						jsonObject.put("examineobjectid", examineobjectid);
						jsonObject.put("mark", mark);
					}
						
					jsonObject.put("examinecasereason", examinecasereason);
					jsonObject.put("examinetaskid", examinetaskid); // 任务号
					
					jsonObject.put("createuserid", operId);
					// Latitude is sent as coordinatex and longitude as coordinatey.
					jsonObject.put("coordinatex", laititude);
					jsonObject.put("coordinatey", longitude);
					jsonObject.put("eventid", "0");
					jsonObject.put("address", address.getText().toString());//上报地址信息
					jsonObject.put("description", editText.getText().toString());
					// Carries the id list gathered from the uploads.
					jsonObject.put("typeMedia", typeMedia);
					

				} catch (JSONException e) {
					Toast.makeText(activity, "数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
					// Returns without sending the report.
					return;
				}
				// Sends the JSON text to the report URL on a background thread; the server's reply
				// arrives in HandInEventHandler.
				new HttpServiceThread(activity, serverURL + actionURL,
						jsonObject.toString(), new HandInEventHandler(
								progressDialog)).start();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object uploadImgStatus;

		public HandInEventHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Unlike the upload handlers, this one calls isShowing without a null check, so it
			// needs a non-null dialog.
			if (progressDialog.isShowing()) {
				try {
					uploadImgStatus = msg.obj;
					if (null == uploadImgStatus) {
						Toast.makeText(activity, "上传数据时服务器连接失败，请重试",
								Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
					} else {
						// Status "isover" means the task has already ended, "0" means success and
						// "1" means failure; any other text is shown to the user as it is.
						if ("isover".equals(uploadImgStatus.toString())) {
							Toast.makeText(activity, "该任务已结束！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							ComponentName comp;
							// Reason "01" goes back to the main menu and any other reason to the
							// evaluation task menu; finishing the activity means Back will not
							// return to the submitted form.
							if(examinecasereason.equals("01")){
								comp = new ComponentName(activity,
										"com.bridavio.mobile.launch.activity.MenuActivity");
								intent.putExtra("tasktype", tasktype);
							}else{
								comp = new ComponentName(
										activity,
										"com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity");
								intent.putExtra("tasktype", tasktype);
							}
							intent.setComponent(comp);
							activity.startActivity(intent);
							activity.finish();
						} else if ("0".equals(uploadImgStatus.toString())) {
							Toast.makeText(activity, "上报成功！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							ComponentName comp;
							if(examinecasereason.equals("01")){
								comp = new ComponentName(activity,
										"com.bridavio.mobile.launch.activity.MenuActivity");
								intent.putExtra("tasktype", tasktype);
							}else{
								comp = new ComponentName(
										activity,
										"com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity");
								intent.putExtra("tasktype", tasktype);
							}
							intent.setComponent(comp);
							activity.startActivity(intent);
							activity.finish();
						} else if ("1".equals(uploadImgStatus.toString())) {
							Toast.makeText(activity, "上报失败，请重试",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(activity,
									uploadImgStatus.toString(), Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity, "上传数据异常，请联系管理员。",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs for every handled result, exceptions included, so the progress dialog
					// is always closed at the end of the chain.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
