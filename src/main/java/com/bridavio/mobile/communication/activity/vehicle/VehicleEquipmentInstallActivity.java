/*
 * Drives a form for reporting a vehicle device installation: the user fills in fields, takes
 * photos or picks them from a gallery screen, and the plate number is checked with the server when
 * its field loses focus. Submitting opens a confirm dialog; upLoadMultiImg then uploads the photos
 * one at a time. Each UploadImgHandler callback adds the returned media ID to multimediaIdLs and
 * starts the next upload. After the last photo, InstallHandInEvent posts the JSON report, and
 * HandInEventHandler closes the screen on success. The path and name lists, the server and action
 * URLs, collectid and the coordinates set by the location callback are fields that these steps
 * share.
 */
package com.bridavio.mobile.communication.activity.vehicle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.util.DateTxtCustomListener;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.multimedia.MediaManageUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.thread.HttpUploadMultimediaThread;
import com.bridavio.mobile.tuku.imageloader.MainActivity;
import com.bridavio.mobile.tuku.imageloader.MyAdapter;
import com.bridavio.mobile.util.common.MultiplePhotoUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆设备安装
 */
public class VehicleEquipmentInstallActivity extends SherlockActivity implements IPositionReceive {
	
	/**
	 * Sent with every photo upload as its media type.
	 */
	private final static String MULTIMEDIATYPE_IMG = "1";//多媒体类型 : 照片
	
	/**
	 * onActivityResult treats request code 0 as the camera result; the gallery screen is started
	 * with request code 1.
	 */
	private static final int IMAGE_CAPTURE = 0;
	
	/**
	 * Stays null until a plate check returns a non-empty record, and is sent in the report as it
	 * stands.
	 */
	private String collectid = null; //采集编号
	private String user_id;
	private EditText install_code;
	private EditText device_type;
	private EditText device_code;
	private EditText customer_leader;
	private EditText customer_leadertel;
	private EditText installer;
	private EditText installer_tel;
	private TextView create_cardtime;
	private TextView create_date;
	private EditText install_factory;
	
	private EditText install_desc;
	private EditText notedesc;
	
	//拍照
	private Uri imageUri;
	/**
	 * Directory (with trailing slash) and file name of the most recent photo; onActivityResult
	 * resets both to empty, and the thumbnail and submit buttons treat an empty path as having no
	 * photo.
	 */
	private String strImagPath = "";
	private String fileName = "";
	private ArrayList<String> photoNamelist = new ArrayList<String>(); //拍照文件名列表
	private ArrayList<String> photoimagPathlist = new ArrayList<String>(); //拍照路径列表
	/**
	 * Parallel lists indexed together by upLoadMultiImg; after a camera shot they point to the
	 * same list objects as the photo lists above.
	 */
	private ArrayList<String> imagPathlist;
	private ArrayList<String> fileNamelist;
	/**
	 * Comma-terminated IDs returned by the server, for example "12,13,", built up one upload at a
	 * time.
	 */
	private String multimediaIdLs = ""; //多媒体ID集合
	
	private static ProgressUtil progressUtil = new ProgressUtil(); //提示信息
	private JSONObject jsonObject; //请求的JSON格式数据
	/**
	 * Set just before each request chain, so the upload handlers read the URLs current at that
	 * point.
	 */
	private String serverURL, actionURL; //服务器地址、动作地址
	
	//设置屏幕方向
	private OrientationEventListener mOrientationListener; 
	private int screenWidth;
	/**
	 * Last device rotation rounded to a multiple of 90, passed to MediaManageUtil when a camera
	 * photo is processed.
	 */
	private int orientation; //屏幕方向
	
	private Button create_picture; //拍照
	private Button check_picture; //查看缩略图
	private Button create_tuku; //图库
	
	private Button commite;
	private Button canncel;
	/**
	 * Shared by the warning dialog and the submit confirm dialog, so while either is showing,
	 * another is not opened.
	 */
	private AlertDialog alertDialog; //提示框
	private String message; //提示信息
	
	/**
	 * Kept as strings and default to "0" until the first location fix arrives; they are sent in
	 * the report either way.
	 */
	private String laititude = "0"; //纬度  
	private String longitude = "0"; //经度
	
    /**
     * Makes receiveLocationInfo store only the first successful fix.
     */
    boolean isLocation = false;   
    private LocationExport locationExport; //定位功能
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.communication_vehicle_installation);
		
		//ActionBar标题
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("车辆设备安装");
		// initParams must run before initUI so that user_id and the orientation listener exist
		// before any button can start an upload or a photo.
		initParams();
		initUI();
		
		//定位
        locationExport = new LocationExport(this);
        locationExport.getLocation();		
	}
	
	/**
	 * 初始化参数
	 */
	private void initParams(){
		//获取用户ID
		SharedPreferences preferences = getSharedPreferences("gchw", MODE_PRIVATE);
		user_id = preferences.getString("loginUserId", null);
		
		// 设置拍照屏幕方向
 		mOrientationListener = new OrientationEventListener(this) {
 			@Override
             public void onOrientationChanged(int rotation) { 
                 // -1 is the listener's unknown-orientation value, so the last known rotation is
                 // kept.
                 if (rotation == -1) {
 				} else {
                         // Rounds to the nearest quarter turn by integer division: 130 gives
                         // 175/90 = 1, so 90; 350 gives 395/90 = 4, so 360.
                         rotation = (rotation + 45) / 90 * 90; 
                         VehicleEquipmentInstallActivity.this.orientation = rotation;
 				}
             }

         }; 

 		mOrientationListener.enable(); 
		
		// Reads the width through Display.getSize on newer SDKs and falls back to the older
		// getWidth call otherwise.
		if (Build.VERSION.SDK_INT > 14) { // 得到屏幕宽
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
        }
	}
	
	/**
	 *  初始化UI
	 */
	private void initUI(){
		create_picture = (Button) findViewById(R.id.communication_create_picture); 
		check_picture = (Button) findViewById(R.id.communication_check_picture); 
		create_tuku = (Button) findViewById(R.id.communication_install_tuku); 
		commite = (Button) findViewById(R.id.communication_install_commite); 
		canncel = (Button) findViewById(R.id.communication_install_canncel); 
		install_code = (EditText) findViewById(R.id.install_code); 
		
		device_type = (EditText) findViewById(R.id.install_device_type); //设备型号
		device_code = (EditText) findViewById(R.id.install_device_code); //设备编码
		customer_leader = (EditText) findViewById(R.id.install_customer_leader); //客户负责人
		customer_leadertel = (EditText) findViewById(R.id.install_customer_tel); //客户负责人电话
		installer = (EditText) findViewById(R.id.install_installer); //安装工程师
		installer_tel = (EditText) findViewById(R.id.install_installer_tel); //安装工程师电话
		
		create_cardtime = (TextView) findViewById(R.id.install_create_cardtime); //办卡时间
		install_factory = (EditText) findViewById(R.id.install_factory); //安装厂商
		create_date = (TextView) findViewById(R.id.install_create_date); //安装时间
		install_desc = (EditText) findViewById(R.id.install_desc); //安装备注
		
		notedesc = (EditText) findViewById(R.id.install_notedesc); //备注
		
		// Both date fields start as today's date in yyyy-MM-dd, which the date pickers can then
		// change.
		SimpleDateFormat  formatter  = new SimpleDateFormat  ("yyyy-MM-dd"); 
        Date curDate  =  new Date(System.currentTimeMillis()); 
        String today = formatter.format(curDate);
        create_cardtime.setText(today); //办卡时间
        create_date.setText(today); //安装时间
        
        //日期选择框
        create_cardtime.setOnClickListener(new DateTxtCustomListener(VehicleEquipmentInstallActivity.this,
        		create_cardtime,"请选择办卡时间"));
        create_date.setOnClickListener(new DateTxtCustomListener(VehicleEquipmentInstallActivity.this,
        		create_date,"请输入安装时间"));
        
        //取消
        canncel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 创建图片
 		create_picture.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// The photo directory must exist before the camera is started; MultiplePhotoUtil
 				// returns the target Uri, which onActivityResult reads later.
 				String imagePath = FileManager.getVehicleMobileImagePath();
 				boolean createDir = FileManager.createDir(imagePath);
 				if (createDir) {
 					//生成图片相关信息
 					imageUri = new MultiplePhotoUtil().startCamera(VehicleEquipmentInstallActivity.this,imagePath);
 				} else {
 					Toast.makeText(VehicleEquipmentInstallActivity.this, 
 							"当前功能不可用\nSD卡被拔出并且设备不支持内部存储1", 
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
        
        // 选择已有图片
 		create_tuku.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Fresh lists are made before the gallery opens, because the request-code-1 branch
 				// of onActivityResult appends to them.
 				fileNamelist = new ArrayList<String>();
 				imagPathlist = new ArrayList<String>();
 				
 				Intent intent = new Intent();
 				intent.setClass(VehicleEquipmentInstallActivity.this,MainActivity.class);
 				startActivityForResult(intent, 1);
 			}
 		});
 		
 		// 查看缩略图
 		check_picture.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				if(strImagPath.equals("")){
 					Toast.makeText(VehicleEquipmentInstallActivity.this, "相片还没有创建", Toast.LENGTH_SHORT).show();
 				}else{
 					new ShowPictureUtil(strImagPath + fileName, VehicleEquipmentInstallActivity.this).show();
 				}
 			}
 		});
     
 		//车辆设备安装车牌号校验
 		install_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when the field loses focus; an empty plate shows a warning
				// and takes focus back instead of calling the server.
				if(!hasFocus){
					//获取服务器地址
					String  serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleEquipmentInstallActivity.this);
					ResourceBundle  resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
			        String actionUrl = resourceBundle.getString("Vehicle_selectPlatecodeUrl");
			        String platecode = install_code.getText().toString();
			        if(platecode==null || "".equals(platecode)){
			        	String  message = "车牌号不能为空！";
						showDialog(message);
						install_code.requestFocus();
			        }else{
			        	// The plate string alone is the request body;
			        	// SelectInstallPlatecodeHandler gets the reply on this thread's Handler.
			        	new HttpServiceThread(VehicleEquipmentInstallActivity.this,
			        			serverURL + actionUrl, 
			        			platecode, 
			        			new SelectInstallPlatecodeHandler(VehicleEquipmentInstallActivity.this, 
			        					progressUtil.getShowingProgressDialog(VehicleEquipmentInstallActivity.this, true))).start();
			        }
				}
			}
		});
        
        // 提交事件处理
 		commite.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Submission needs at least one photo and a plate number; only then is the confirm
 				// dialog opened.
 				if("".equals(strImagPath) || fileNamelist.size()==0){
					String  message = "多媒体文件不能为空！";
					showDialog(message);
				}else{
					if("".equals(install_code.getText().toString()) || install_code.getText().toString()==null){
						String  message = "车牌号不能为空！";
						showDialog(message);
					}else{
						// A new confirm dialog is built only when none is showing, so repeated
						// taps do not stack dialogs.
						if (alertDialog == null) {
	 						alertDialog = getInstallDialog();
	 					} else if (!alertDialog.isShowing()) {
	 						alertDialog = getInstallDialog();
	 					}
					}
				}
 			}
 		});
        
	}
	
	/**
	 * 提交确认框，确定后开始上传多媒体
	 */
	public AlertDialog getInstallDialog() {
		return new AlertDialog.Builder(this).setTitle("信息提示")
				.setMessage("确定上报本次信息采集吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Belongs to this dialog's listener, so a second tap on the same dialog's OK
					// button does not start another upload chain.
					boolean flag = true;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(flag){
							flag = false;
							//获取服务器地址
					        serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleEquipmentInstallActivity.this);
					        ResourceBundle  resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
					        actionURL = resourceBundle.getString("Vehicle_UpMulUrl");
					        // Cleared so that IDs from an earlier attempt are not sent again.
					        multimediaIdLs = "";
					        // The chain starts at index 0; each completed upload starts the next
					        // from its handler.
					        upLoadMultiImg(0);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 上传多媒体
	 * @param i 上传当前张数
	 */
	public void upLoadMultiImg(int i) {
		//上传图片
		HttpUploadMultimediaThread upload_multimedia = new HttpUploadMultimediaThread(
				VehicleEquipmentInstallActivity.this, 
				serverURL + actionURL, 
				imagPathlist.get(i),
				fileNamelist.get(i), 
				new UploadImgHandler(progressUtil.getShowingProgressDialog(VehicleEquipmentInstallActivity.this, true), i), 
				user_id, 
				MULTIMEDIATYPE_IMG);
		// The result comes back as a Message to the UploadImgHandler made for index i.
		upload_multimedia.start();
	}
	
	/**
	 * 上传多媒体操作
	 */
	@SuppressLint("HandlerLeak")
	class UploadImgHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;
		/**
		 * Index into fileNamelist of the photo whose upload this handler waits for.
		 */
		private int i = 0; //当前为第几张，默认第一张
		
		public UploadImgHandler(ProgressDialog progressDialog, int i) {
			this.progressDialog = progressDialog;
			this.i = i;
		}

		public void handleMessage(Message msg) {
			// Acts only while its progress dialog is still showing, or when no dialog was given.
			if (progressDialog == null || progressDialog.isShowing()) {
				try {
					object = (Object) msg.obj;
					// A null reply is treated as a connection failure: the chain stops and the
					// dialog is dismissed.
					if (object == null) {
						Toast.makeText(VehicleEquipmentInstallActivity.this, 
								"服务器连接失败，请重试", 
								Toast.LENGTH_LONG).show();
						if(progressDialog!=null)
						progressUtil.dismissDialog(progressDialog);
					} else {
						//如果成功，添加多媒体ID集合信息
						multimediaIdLs = multimediaIdLs + object.toString() + ",";
						// For example, with three photos the handler for index 2 passes the
						// collected IDs and the same progress dialog on to the report step.
						if(i==fileNamelist.size()-1){//判断是否最后一张
							new InstallHandInEvent(progressDialog, multimediaIdLs);
						}else{
							// Waits one second before the next upload; handleMessage runs on the
							// Looper that the handler was created on.
							Thread.sleep(1000);
							upLoadMultiImg(++i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(VehicleEquipmentInstallActivity.this, 
							"多媒体上传数据异常，请联系管理员。", 
							Toast.LENGTH_LONG).show();
					if(progressDialog!=null)
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
	
	/**
	 * 验证车辆设备安装的车牌号 
	 */
	class SelectInstallPlatecodeHandler extends Handler {
		private Activity activity;
		private ProgressDialog progressDialog;
		private Object object;
		
		public SelectInstallPlatecodeHandler(Activity activity, ProgressDialog progressDialog) {
			this.activity = activity;
			this.progressDialog = progressDialog;
		}

		public void handleMessage(Message msg) {
			// Only answers while its progress dialog is showing; the finally block dismisses it on
			// every path, including the early return after a null reply.
			if (progressDialog.isShowing()) {
				try {
					object = (Object) msg.obj;
					if (object == null) {
						Toast.makeText(activity, "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
						return;
					} 
					// A reply of "{}" means the vehicle has no collection record, so the user is
					// sent back to the plate field.
					if(object.equals("{}")){//为空，该车辆尚未进行信息采集
						Toast.makeText(activity, "该车辆没有进行过信息采集，请先上报车辆采集信息！", Toast.LENGTH_SHORT).show();
						install_code.requestFocus();
					}else{
						Toast.makeText(activity, "该车辆已经进行过信息采集，请继续填写车辆设备安装信息！", Toast.LENGTH_SHORT).show();
						JSONObject jsonObject = new JSONObject(object.toString());
						// The record's "id" becomes collectid, which the installation report
						// sends.
						collectid = jsonObject.optString("id");
					}
				} catch (Exception e) {
					Toast.makeText(activity, "查询车辆信息数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
	
	/**
	 *  车辆设备安装信息操作
	 */
	class InstallHandInEvent {
		/**
		 * Constructing the object sends the report right away; there is no separate call.
		 */
		public InstallHandInEvent(ProgressDialog progressDialog, String typeMedia) {
			handIn(progressDialog, typeMedia);
		}

		private void handIn(ProgressDialog progressDialog, String typeMedia) {
			// An empty ID string means no media ID was collected, so the report is not sent.
			if(typeMedia==null || typeMedia.equals("")) {
				Toast.makeText(VehicleEquipmentInstallActivity.this, 
						"上传多媒体失败，请重试", 
						Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
				return;
			}
			
			String repair_personStr = installer.getText().toString();//安装工程师
			if("".equals(repair_personStr) || repair_personStr==null){
				Toast.makeText(VehicleEquipmentInstallActivity.this, 
						"安装工程师不能为空!", 
						Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
				return;
			}
			
			// The URL fields are overwritten with the report endpoint; the upload chain has
			// finished using them by this point.
			serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleEquipmentInstallActivity.this);

			ResourceBundle resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
			actionURL = resourceBundle.getString("Vehicle_InstallReportUrl");

			jsonObject = new JSONObject();
			try {
				jsonObject.put("collectid", collectid);//采集编号
				jsonObject.put("user_id", user_id); //上报用户
				jsonObject.put("device_type", device_type.getText().toString()); //设备型号
				jsonObject.put("device_code", device_code.getText().toString()); //设备编码
				jsonObject.put("customer_leader", customer_leader.getText().toString()); //客户负责人
				jsonObject.put("customer_leadertel", customer_leadertel.getText().toString()); //客户负责人联系方式
				jsonObject.put("installer", installer.getText().toString()); //安装工程师
				jsonObject.put("installer_tel", installer_tel.getText().toString()); //安装工程师联系方式
				jsonObject.put("create_cardtime", create_cardtime.getText().toString()); //办卡时间
				jsonObject.put("install_factory", install_factory.getText().toString()); //安装厂商
				jsonObject.put("create_date", create_date.getText().toString()); //安装时间
				// Puts the Editable itself rather than its string.
				jsonObject.put("install_desc", install_desc.getText()); //安装备注
				
				jsonObject.put("notedesc", notedesc.getText().toString()); //备注
				jsonObject.put("lat", laititude);// 纬度
				jsonObject.put("lng", longitude);// 经度
				// The report carries the coordinates as strings, a fixed report type of "1", and
				// the comma-separated media IDs under "typeMedia".
				jsonObject.put("report_type", "1");// 上报类型
				//多媒体集合
				jsonObject.put("typeMedia", typeMedia);
				
			} catch (JSONException e) {
				Toast.makeText(VehicleEquipmentInstallActivity.this, 
						"数据上传异常，请联系管理员。", 
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			//上传信息
			new HttpServiceThread(VehicleEquipmentInstallActivity.this, 
					serverURL + actionURL,
					jsonObject.toString(), 
					new HandInEventHandler(progressDialog)).start();
		}
	}
	
	/**
	 * 车辆设备安装操作
	 */
	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object;
		
		public HandInEventHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			if(progressDialog.isShowing()) {
				try {
					object = (Object) msg.obj;	
					if (object == null) {
						Toast.makeText(VehicleEquipmentInstallActivity.this, 
								"服务器连接失败，请重试", 
								Toast.LENGTH_LONG).show();
						progressUtil.dismissDialog(progressDialog);
					} else {
						// The server signals success with the literal string "0"; any other reply
						// is shown as a failure.
						if("0".equals(object.toString())){
							Toast.makeText(VehicleEquipmentInstallActivity.this, "上报成功！", Toast.LENGTH_LONG).show();
							// Clears the gallery adapter's static selection, so the next gallery
							// visit starts empty.
							MyAdapter.mSelectedImage.clear();
							finish();
						}else{
							Toast.makeText(VehicleEquipmentInstallActivity.this, 
									"上报失败，请重试", 
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(VehicleEquipmentInstallActivity.this, 
							"上报数据异常，请联系管理员。", 
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
	
	// 拍照或从图库选择后回显到主界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset before each result, so a cancelled camera or an empty gallery result leaves no
		// current photo.
		strImagPath = "";
		fileName = "";
		// 创建图片
		if (requestCode == IMAGE_CAPTURE) {
			if (resultCode == RESULT_OK) {
				// imageUri comes from startCamera or, after the activity is recreated, from
				// onRestoreInstanceState.
				String filepath = imageUri.getPath();
				String imgFullName = new MediaManageUtil().setImg(this,filepath, orientation);
				if (imgFullName != null && !imgFullName.equals("")) {
					// Splits at the last slash: "/a/b/c.jpg" gives the directory "/a/b/" and the
					// name "c.jpg".
					strImagPath = imgFullName.substring(0, imgFullName.lastIndexOf("/") + 1);
					fileName = imgFullName.substring(imgFullName.lastIndexOf("/") + 1);
					photoimagPathlist.add(strImagPath); //照片多媒体文件路径列表
					photoNamelist.add(fileName); //照片多媒体文件名称列表
					
					//多媒体文件列表
					imagPathlist = photoimagPathlist;
					fileNamelist = photoNamelist;
					
					if(!check_picture.isEnabled()){
						check_picture.setEnabled(true);
	                }
				} else {
					Toast.makeText(this, "拍照失败，请重新拍照。", Toast.LENGTH_LONG).show();
				}
			}
			
		}else if (requestCode == 1) {//选择照片
			// Each path under the "result" extra is split as in the camera branch and appended;
			// strImagPath ends up holding the last one, which the thumbnail button shows.
			if(data != null){
				Bundle bundle = data.getExtras();
				ArrayList<CharSequence> urlList = new ArrayList<CharSequence>();
				urlList = bundle.getCharSequenceArrayList("result");
				for (int i = 0; i < urlList.size(); i++) {
					strImagPath = urlList.get(i).toString().substring(0,urlList.get(i).toString().lastIndexOf("/") + 1);
					fileName = urlList.get(i).toString().substring(urlList.get(i).toString().lastIndexOf("/") + 1);
					//照片多媒体文件路径列表
					imagPathlist.add(strImagPath);
					//照片多媒体文件名称列表
					fileNamelist.add(fileName);
				}
			}
		}
	}	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the camera target Uri so that a capture result can still be read after the
		// activity is recreated.
		imageUri = (Uri) savedInstanceState.getParcelable("imageUri");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the pending camera Uri, since the camera screen may cause this activity to be
		// destroyed and recreated.
		outState.putParcelable("imageUri", imageUri);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭定位功能
		locationExport.close();
		mOrientationListener.disable();
		// 删除生成的图片文件
		String imagepath = FileManager.getVehicleMobileImagePath();
		File file = new File(imagepath);
		// Removes everything inside the photo directory but keeps the directory itself.
		deleteAllFiles(file);
	}
	
	/**
	 * 递归删除文件及目录
	 */
	private void deleteAllFiles(File file) {
		// listFiles returns null for a plain file or an unreadable path, and in that case the
		// method does nothing.
		File[] listFiles = file.listFiles();
		if(listFiles!=null){
			for (File f : listFiles) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) {
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * 警告提示框
	 */
	public void showDialog(String msg) {
		// Stored in a field because getDialog reads the text from there.
		message = msg;
		if (alertDialog == null) {
			alertDialog = getDialog();
		} else if (alertDialog.isShowing() != true) {
			alertDialog = getDialog();
		}
	}

	public AlertDialog getDialog() {
		return new AlertDialog.Builder(this).setTitle("信息提示").setMessage(message)
				.setNeutralButton("确定", null).show();
	}

	@Override
	public void receiveLocationInfo(Position position) {
		// A null position shows a failure toast on every call, while success is stored only once.
		if (position == null) {
            Toast.makeText(this, "定位失败！", Toast.LENGTH_SHORT).show();
        } else {
            if (!isLocation) {
                isLocation = true;
                Toast.makeText(this, "定位成功，请继续操作！", Toast.LENGTH_SHORT).show();
                // Converts the fix from GCJ-02 to WGS-84 before the coordinates are stored as
                // strings.
                Position p = PositionConvertor.getInstance().gcj02ToWgs84(position);
                laititude = p.getLatitude()+"" ; //纬度
                longitude = p.getLongitude()+"" ; //经度
            }
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The up arrow closes the screen; the method returns true for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
}
