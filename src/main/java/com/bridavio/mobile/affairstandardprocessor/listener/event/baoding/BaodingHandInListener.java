/*
 * Handles the report button of an event form: it checks the location, the attached media and the
 * required fields, asks for confirmation, then uploads the image, audio and video files one after
 * another and finally posts the event as JSON. Each upload runs on its own thread and reports back
 * through a Handler, whose handleMessage starts the next step, so the order is image, audio,
 * video, then submit. The handlers share the outer fields multimediaIdLs, serverURL and actionURL,
 * and pass one progress dialog down the chain, and dismissing that dialog stops the later steps.
 * On a "0" reply the app opens the menu screen and finishes the current activity.
 */
package com.bridavio.mobile.affairstandardprocessor.listener.event.baoding;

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
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击上报的监听器
 *
 */
public class BaodingHandInListener implements View.OnClickListener {

	private Activity activity;
	/**
	 * Reassigned by onClick to the confirmation dialog it creates, so later clicks can tell
	 * whether a confirmation is still on screen.
	 */
	private AlertDialog alertDialog;
	private TextView eventTypeId;//事件类型的控件，为了获取数据封装到JSON
	private TextView evaluatenormal;//评审标准的控件，为了获取数据封装到JSON
	private TextView eventobjecttypeview;//事件涉及对象
	private TextView eventreportview;//上报去处
	private EditText editText;//事件的文字描述，为了获取数据封装到JSON
	private CheckBox checkbox;//是否紧急的控件，为了获取数据封装到JSON
	private String laititude;//纬度
	private String longitude;//经度
	/**
	 * An empty string here and in fileName marks that no image is attached; the audio and video
	 * pairs below follow the same rule.
	 */
	private String strImgPath = "";//照片
	private String fileName = "";//文件名称
	private String operId;//上报人id
	private String serverURL;//服务器连接地址
	private String actionURL;//网络连接后缀(HttpServletServlet)
	private EditText address;//事件地址的文字描述，为了获取数据封装到JSON
	private JSONObject jsonObject;//用于上报时使用的JSONObject对象
	private ProgressUtil progressUtil  = new ProgressUtil();
	private String strAudioPath = "";   //音频
	private String fileAudioName = "";  //文件名
	/**
	 * Each upload call passes one of these three type codes along with its file.
	 */
	private static final String MULTIMEDIATYPE_AUDIO = "2";
	private String strVideoPath = "";  //视频
	private String fileVideoName = "";  //文件名
	private static final String MULTIMEDIATYPE_VIDEO = "3";
	private static final String MULTIMEDIATYPE_IMG = "1";
	/**
	 * Collects the server-returned media ids across the three uploads; it is reset on each
	 * confirmed submit and sent as "fileids".
	 */
	private String multimediaIdLs = "";

	public BaodingHandInListener(Activity activity, AlertDialog alertDialog, TextView eventTypeId, TextView evaluatenormal,
			TextView eventobjecttypeview, TextView eventreportview,
			EditText editText, String strImgPath, String fileName,
			String laititude, String longitude, String strAudioPath,String fileAudioName,
			String strVideoPath, String fileVideoName, String operId, EditText address,CheckBox checkbox) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.eventTypeId = eventTypeId;
		this.evaluatenormal = evaluatenormal;
		this.eventobjecttypeview = eventobjecttypeview;
		this.eventreportview = eventreportview;
		this.editText = editText;
		this.strImgPath = strImgPath;
		this.fileName = fileName;
		this.laititude =laititude;
		this.longitude = longitude;
		this.operId = operId;
		this.strAudioPath = strAudioPath;
		this.fileAudioName = fileAudioName;
		this.strVideoPath = strVideoPath;
		this.fileVideoName = fileVideoName;
		this.address =address;
		this.checkbox =checkbox;
	}

	public BaodingHandInListener() {
	}
	
	//判断事件纬度和经度是否为空，否则不能上报。
		//判断多媒体文件是否为空，多媒体文件不能为空。
		//当事件类型为空，或事件即上报去处为空，不能上报
		//判断事件描述和地址信息是否为空。
	
	@Override
	public void onClick(View v) {
		// Shows validation messages; each failed check below shows one message and stops, so the
		// user sees only the first problem found.
		SPEventUtil spUtil = new SPEventUtil(activity,alertDialog);
		// An empty latitude or longitude means no position fix yet, and the report is refused
		// before any other check.
		if(laititude.equals("")||longitude.equals("")){
			//第一步：判断事件纬度和经度是否为空，否则不能上报
			new AlertDialog.Builder(activity).setTitle("信息提示")
			.setMessage("定位失败，请稍等！")
			.setPositiveButton("确定", null).show();
		}else{
			//第二步：判断事件多媒体文件是否和为空，多媒体文件不能为空
			if("".equals(strImgPath)&&"".equals(fileName)&&"".equals(strAudioPath)&&"".equals(fileAudioName)&&"".equals(strVideoPath)&&"".equals(fileVideoName)){
				// Reached only when all six path and name strings are empty; any single non-empty
				// one lets validation continue, and all three uploads still run in turn.
				String message = "多媒体文件不能为空！";
				spUtil.showDialog(message);
			}else{
				//第三步：当事件类型为空，或事件即上报去处为空，不能上报
				if("".equals(eventTypeId.getText().toString())||eventTypeId.getText().toString()==null){
						String message = "事件类型不能为空!";
						spUtil.showDialog(message);
				}else if("".equals(eventreportview.getText().toString())||eventreportview.getText().toString()==null){
						String message = "上报去处不能为空";
						spUtil.showDialog(message);
				}else {
					//第四步：判断事件描述是否为空
					if("".equals(editText.getText().toString())){
							String message = "简要信息不能为空!";
							spUtil.showDialog(message);
						}else if("".equals(address.getText().toString())){
							//判断地址信息是否为空
							String message = "地址信息不能为空!";
							spUtil.showDialog(message);
						}else if(alertDialog==null){
							//第六步： 初始化dialog对象
							alertDialog = getAffirmDialog();
						}else if(!alertDialog.isShowing()){
							// A confirmation is built when none exists or the last one has closed;
							// while one is showing, further clicks do nothing, so taps don't stack
							// dialogs.
							alertDialog = getAffirmDialog();
						}
				}
			}
		}	
			
		
	}
	
	/**
	 * 确定上报的弹出框
	 */
	public AlertDialog getAffirmDialog() {
		// The positive button starts the upload chain; the negative button only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
		  .setTitle("信息提示")
		  .setMessage("确定上报此事件吗？")
		  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		     // Belongs to this dialog's listener, so a second tap on the same dialog cannot start
		     // a second upload chain; a newly built dialog starts with a fresh flag.
		     boolean flag = true;
		     @Override
			 public void onClick(DialogInterface arg0, int arg1) {
				 if(flag){//保证只点击一次
					flag = false;
					// Cleared so that ids from an earlier attempt are not sent again.
					multimediaIdLs = "";
					serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
					ResourceBundle rb = ResourceBundle.getBundle("event_servlet_url");
					// serverURL + actionURL is read again by the audio and video steps, so these
					// two fields must stay unchanged until the video upload has started.
					actionURL = rb.getString("UpEventMultimediaUrl");
					new HttpUploadMultimediaThread(activity, serverURL + actionURL, strImgPath,
							fileName, new UploadImgHandler(progressUtil
									.getShowingProgressDialog(activity, true)), operId,MULTIMEDIATYPE_IMG).start();
				 }
		    }
		})
		.setNegativeButton("取消", null).show();
		return alertDialog;
	}//end getAffirmDialog()
	
	/**
	 * First link of the chain: receives the image upload result, records its id, then starts the
	 * audio upload.
	 */
	@SuppressLint("HandlerLeak")
	class UploadImgHandler extends Handler {
		
		private Object object;
		private ProgressDialog progressDialog;
		
		public UploadImgHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		@Override
		public void handleMessage(Message msg) {
			// If the progress dialog has been dismissed, the message is dropped and the chain ends
			// here.
			if(progressDialog==null||progressDialog.isShowing()){ //判断当进度条是否销毁时不运行，防止捕抓异常情况
				try {
					object = msg.obj;
					// A null result is treated as a connection failure; the dialog is closed and
					// no later upload starts.
					if(object==null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}else{
							//把多媒体id 拼串处理
							if(!object.equals("")){
								// For example, an image id "12" makes multimediaIdLs "12,"; an
								// empty-string result adds nothing, and the chain still goes on.
								multimediaIdLs = multimediaIdLs + object.toString()+",";
							}
							new HttpUploadMultimediaThread(activity, serverURL+actionURL,strAudioPath,
									fileAudioName, new UploadAudioHandler(progressDialog),operId,MULTIMEDIATYPE_AUDIO).start();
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
		
	}
	
	/**
	 * Second link: records the audio id the same way, then starts the video upload with the same
	 * progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	class UploadAudioHandler extends Handler {
		
		private Object object;
		private ProgressDialog progressDialog;
		
		public UploadAudioHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog==null||progressDialog.isShowing()){ //判断当进度条是否销毁时不运行，防止捕抓异常情况
				try {
					object = msg.obj;
					if(object==null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}else{
						//把多媒体id 拼串处理
						if(!object.equals("")){
							multimediaIdLs = multimediaIdLs + object.toString()+",";
						}
						new HttpUploadMultimediaThread(activity, serverURL+actionURL, strVideoPath,
								fileVideoName, new UploadVideoHandler(progressDialog), operId,MULTIMEDIATYPE_VIDEO).start();  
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
		
	}
	
	/**
	 * Last upload link: appends the video id with no trailing comma and without an empty check,
	 * then submits. With image "12", audio "" and video "34" the ids become "12,34"; if the video
	 * reply is "" they become "12,".
	 */
	class UploadVideoHandler extends Handler {
		
		private Object object;
		private ProgressDialog progressDialog;
		
		public UploadVideoHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog==null||progressDialog.isShowing()){ //判断当进度条是否销毁时不运行，防止捕抓异常情况
				try {
					object = msg.obj;
					if(object==null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressUtil.dismissDialog(progressDialog);
						}
					}else{
							//把多媒体id 拼串处理
							multimediaIdLs = multimediaIdLs + object.toString();
							
							// 进行事件上报处理
							new HandInEvent(progressDialog, multimediaIdLs);  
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
		
	}
	
	/**
	 * Receives the server reply to the event submit and closes the progress dialog in every case
	 * through finally.
	 */
	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler {
		
		private Object object;
		private ProgressDialog progressDialog;
		
		public HandInEventHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		@Override
		public void handleMessage(Message msg) {
			// Unlike the upload handlers, this reads the dialog directly, so it must be non-null.
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					if(object==null){
						Toast.makeText(activity, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
					}else{
						// "not your duty" and "0" are the only replies given their own messages;
						// any other text is reported as a failed upload.
						if("not your duty".equals(object.toString())){//服务器返回的不是自己管辖的区域
							Toast.makeText(activity, "该事件不在您的管辖区域内!", Toast.LENGTH_LONG).show();
						}else if("0".equals(object.toString())){//上传成功
							Toast.makeText(activity, "上报成功！", Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							// The target screen is named by its class-name string, so renaming
							// that class requires changing this string.
							ComponentName toActivity = new ComponentName(activity.getPackageName(),
							 			"com.bridavio.mobile.launch.activity.MenuActivity");
					 		intent.setComponent(toActivity);
					 		activity.startActivity(intent);
					 		activity.finish();
						}else{
							Toast.makeText(activity, "上报失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				finally{
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
		
	}
	
	/**
	 * All the work happens in the constructor, so creating an instance submits the event at once.
	 */
	class HandInEvent{
		public HandInEvent(ProgressDialog progressDialog,String multimedia) {
			handIn(progressDialog, multimedia);
		}
		
		private void handIn(ProgressDialog progressDialog,String typeMedia){
			//判断多媒体id是否为空
			if(typeMedia==null||typeMedia.equals("")){
				// Also reached when every upload returned an empty id, which leaves the id string
				// empty.
				Toast.makeText(activity, "上传多媒体失败，请重试", Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
			}else{
				serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
				ResourceBundle rb = ResourceBundle.getBundle("event_servlet_url");
				// Overwrites actionURL, which the upload chain no longer needs at this point.
				actionURL = rb.getString("baodinghandInServletUrl");
				jsonObject = new JSONObject();
					try {
						// The event type view's tag holds "|"-separated parts and only the second
						// is sent; a tag "5|17" gives eventsmallid "17".
						String fheventcode = eventTypeId.getTag().toString();
						String[] fheventcodeArr = fheventcode.split("\\|");
						String eventsmallid = fheventcodeArr[1];
						 
						// These "0" values are sent when the optional review standard or involved
						// object was not chosen.
						String standardid = "0";//评审标准的id的存放位置
						String code = "0";//紧急程度代码的存放位置
						String timeLimit="0";//时限的存放位置
						if(!"".equals(evaluatenormal.getText().toString())&&evaluatenormal.getText()!=null){
							//如果评审标准不为空，则将评审标准的id提取出来赋值
							String fhnormalcode = evaluatenormal.getTag().toString();
							//之所以进行转义，是因为split里面接受到参数是正则表达式，
							//而， “|”和“.”等转移后为“\|”才能使用 
							String[] fhnormalcodeArr = fhnormalcode.split("\\|");
							// The standard's tag holds id, code and time limit in that order;
							// "3|2|24" gives standardid 3, code 2, timeLimit 24.
							standardid = fhnormalcodeArr[0];
							code = fhnormalcodeArr[1];
							timeLimit = fhnormalcodeArr[2];
						}
						
						 String eventObjectTypeId = "0";//事件涉及对象类型ID
						 String eventObject = "0";//事件涉及对象类型
						if(!"".equals(eventobjecttypeview.getText().toString())){
							String fheventtype = eventobjecttypeview.getTag().toString();
							String[] fheventtypeArr = fheventtype.split("\\|");
							// The object type tag holds the type id and then the object; "8|9"
							// gives eventObjectTypeId 8 and eventObject 9.
							eventObjectTypeId = fheventtypeArr[0];
							eventObject = fheventtypeArr[1];
						}
						
						
						// Unlike the other tags, the destination tag is sent whole, without
						// splitting.
						String reportid = eventreportview.getTag().toString();
						//给JSONObject赋值
						jsonObject.put("operid", operId);       //上报人ID
						jsonObject.put("code", eventsmallid);   //事件小类ID
						jsonObject.put("fileids", typeMedia);//事件多媒体ID
						jsonObject.put("latitude", laititude);    //纬度
						jsonObject.put("longitude", longitude);   //经度
						jsonObject.put("imgstr", "");             //手写图片
						jsonObject.put("desc", editText.getText().toString()); //事件描述
						jsonObject.put("address", address.getText().toString()); //地址的描述
						jsonObject.put("standardItem", standardid); //评审标准id
						jsonObject.put("mark", code);               //标准名称
						jsonObject.put("timeLimit", timeLimit);    //时限
						jsonObject.put("eventObjectType", eventObjectTypeId);  //事件涉及对象类型ID
						jsonObject.put("eventObject", eventObject);            //事件所涉及的对象
						jsonObject.put("dispatchType", reportid);          //上报去处
						//事件确认是否紧急
						if(checkbox.isChecked()){
							jsonObject.put("emergency", "1");    //是否紧急
						}else{
							jsonObject.put("emergency", "0");    //是否紧急
						}
						
					} catch (JSONException e) {
						//数据封装异常
						Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				// Posts the JSON as text and passes the same progress dialog on, so it stays
				// visible until HandInEventHandler gets the reply.
				new HttpServiceThread(activity, serverURL + actionURL,
						jsonObject.toString(),
						new HandInEventHandler(progressDialog)).start();
			}
		} 
    }
}
