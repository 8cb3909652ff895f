/*
 * Collects a vehicle's details, photos and the device position on one form and reports them to the
 * server in two stages. Photos come from the camera or from the gallery screen and are kept as two
 * parallel lists of directory and file name. After confirmation, each photo is uploaded one after
 * another, and every returned id is appended to a comma-joined string. After the last upload,
 * CollectHandInEvent posts the form fields and those ids as JSON, and HandInEventHandler closes
 * the screen on success. A plate query can load an existing record first, whose id is then sent so
 * the server treats the report as an edit.
 */
package com.bridavio.mobile.communication.activity.vehicle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息采集页面
 */
public class VehicleInformationCollectActivity extends SherlockActivity implements IPositionReceive {

	/**
	 * onActivityResult treats this request code as a camera result; the only other code it handles
	 * is 1, the gallery screen.
	 */
	private static final int IMAGE_CAPTURE = 0;
	/**
	 * Sent with every upload to mark the file as an image.
	 */
	private static final String MULTIMEDIATYPE_IMG = "1";
	/**
	 * serverURL and actionURL are shared by the plate query, the uploads and the report, and are
	 * reassigned before each request; upLoadMultiImg reads both on every step, so the upload
	 * action must stay in them until the last image is sent.
	 */
	private String serverURL;
	private String actionURL;
	/**
	 * Static, so every instance of this screen gets its progress dialogs from the same helper.
	 */
	private static ProgressUtil progressUtil = new ProgressUtil();

	private OrientationEventListener mOrientationListener;
	private int screenWidth;
	/**
	 * Last device orientation, rounded to a multiple of 90 degrees, passed to
	 * MediaManageUtil.setImg when a camera photo is stored.
	 */
	private int orientation;

	/**
	 * Where the camera writes the photo; kept across recreation by
	 * onSaveInstanceState/onRestoreInstanceState so onActivityResult can still read its path.
	 */
	private Uri imageUri;
	/**
	 * Shared by showDialog and the commit confirmation, so a new dialog is only built when the
	 * current one is not on screen.
	 */
	private AlertDialog alertDialog;
	private Button collectinfo_createpic;// 创建照片
	private Button collectinfo_checkpic;// 查看照片
	private Button create_tuku;// 图库浏览照片
	private Button selectbtn;// 查询按钮
	private Button commite;// 上传提交按钮
	private Button canncel;// 取消返回按钮

	private TextView vehicle_type;// 车辆类型
	private TextView collectdate;// 信息采集日期
	private EditText collectinfo_code;// 车牌号
	private EditText project_name;// 工程名称
	private EditText driver_name;// 司机姓名
	private EditText driver_tel;// 司机联系电话
	private EditText depart_name;// 机构名称
	private EditText vehicle_model;// 车辆型号
	private EditText engine_model;// 发动机型号
	private EditText tank_size;// 油箱尺寸
	private EditText tank_shape;// 油箱形状
	private EditText tank_material;// 油箱材料
	private EditText fuel_type;// 燃油类型
	private EditText tonnage;// 吨位
	private EditText vehicle_factory;// 出厂编号
	private EditText notedesc;// 备注信息
	private String fileName = "";
	/**
	 * Directory (with trailing slash) and file name of the last photo added; both are cleared at
	 * the start of every onActivityResult, so an empty path means the latest result added nothing.
	 */
	private String strImagPath = "";
	/**
	 * Camera photos accumulate here for the life of the screen; fileNamelist and imagPathlist
	 * point at these lists after a camera shot.
	 */
	private ArrayList<String> photoNamelist = new ArrayList<String>();// 上传多媒体文件名
	// 数组
	private ArrayList<String> photoimagPathlist = new ArrayList<String>();// 上传多媒体文件路径
	// 数组
	private ArrayList<String> fileNamelist;// 上传多媒体文件名数组
	/**
	 * The lists actually uploaded, index i in one matching index i in the other; the gallery
	 * button replaces both with fresh lists.
	 */
	private ArrayList<String> imagPathlist;// 上传多媒体文件路径数组

	/**
	 * Ids returned by the uploads, each followed by a comma, e.g. ids 7 and 9 give "7,9,".
	 */
	private String multimediaIdLs = "";
	private String message;
	private String user_id;
	private JSONObject jsonObject;
	private LocationExport locationExport;

	/**
	 * Coordinates stay "0" until receiveLocationInfo stores the first position.
	 */
	private String laititude = "0";
	private String longitude = "0";
	private String flagStr = "false";
	/**
	 * Overwritten with the current date in initUI; the plate query uses it to reset the date
	 * field.
	 */
	private String today = "2015-04-13";
	/**
	 * Server record id loaded by the plate query, or null for a new record; sent as "id" in the
	 * report.
	 */
	private String id_2=null;

	/**
	 * initParams runs before initUI so user_id and the orientation listener exist before any
	 * button can be used; the location request starts last and answers through
	 * receiveLocationInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_vehicle_collectinfo);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("车辆信息采集");
		initParams();
		initUI();
		// The activity itself is the IPositionReceive callback; the export is closed in onDestroy.
		locationExport = new LocationExport(this);
		locationExport.getLocation();
	}

	private void initParams() {
		SharedPreferences sp = getSharedPreferences("gchw", 0);
		// Login user id from the "gchw" preferences, null if not stored; sent with every upload
		// and with the report.
		user_id = sp.getString("loginUserId", null);

		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				// Rounds to the nearest quarter turn: 100 gives 145/90 = 1, so 90; 320 gives
				// 365/90 = 4, so 360.
				orientation = (orientation + 45) / 90 * 90;
				// The parameter shadows the field, so the outer instance must be named.
				VehicleInformationCollectActivity.this.orientation = orientation;
			}
		};
		mOrientationListener.enable();
		// 获取屏幕宽度
		if (Build.VERSION.SDK_INT > 14) {
			Display display = this.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			Display display = this.getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
		}
	}

	private void initUI() {
		collectinfo_createpic = (Button) findViewById(R.id.communication_collectinfo_createpic);
		collectinfo_checkpic = (Button) findViewById(R.id.communication_collectinfo_checkpic);
		create_tuku = (Button) findViewById(R.id.communication_collectinfo_tuku);
		commite = (Button) findViewById(R.id.communication_collectinfo_commite);
		canncel = (Button) findViewById(R.id.communication_collectinfo_canncel);
		collectinfo_code = (EditText) findViewById(R.id.collectinfo_code);
		project_name = (EditText) findViewById(R.id.collectinfo_project_name);
		driver_name = (EditText) findViewById(R.id.collectinfo_driver_name);
		driver_tel = (EditText) findViewById(R.id.collectinfo_driver_tel);
		depart_name = (EditText) findViewById(R.id.collectinfo_depart);
		selectbtn = (Button) findViewById(R.id.collectinfo_code_select);
		vehicle_type = (TextView) findViewById(R.id.collectinfo_vehicle_type);
		vehicle_model = (EditText) findViewById(R.id.collectinfo_vehicle_model);
		engine_model = (EditText) findViewById(R.id.collectinfo_engine_model);
		tank_size = (EditText) findViewById(R.id.collectinfo_fuel_size);
		tank_shape = (EditText) findViewById(R.id.collectinfo_fuel_shape);
		tank_material = (EditText) findViewById(R.id.collectinfo_fuel_material);
		fuel_type = (EditText) findViewById(R.id.collectinfo_fuel_type);
		tonnage = (EditText) findViewById(R.id.collectinfo_tonnage);
		vehicle_factory = (EditText) findViewById(R.id.collectinfo_vehicle_factory);
		collectdate = (TextView) findViewById(R.id.collectinfo_collectdate);
		notedesc = (EditText) findViewById(R.id.collectinfo_notedesc);
		
		// Today's date as yyyy-MM-dd, shown in the date field and kept in today.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		today = formatter.format(curDate);
		
		collectdate.setText(today);
		collectdate.setOnClickListener(new DateTxtCustomListener(this,
				collectdate, "选择信息采集时间"));
		// The type list is fetched on every click; VehicleTypeHandler shows the choices and stores
		// the chosen id in the view's tag.
		vehicle_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local variable, so this request leaves the shared serverURL field untouched.
				String serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleInformationCollectActivity.this);
				ResourceBundle resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
				String actionUrl = resourceBundle.getString("GetVehicleTypeUrl");
				new HttpServiceThread(VehicleInformationCollectActivity.this, serverURL
						+ actionUrl, null, new VehicleTypeHandler(
						VehicleInformationCollectActivity.this,
						progressUtil.getShowingProgressDialog(VehicleInformationCollectActivity.this, true), vehicle_type)).start();
			}
		});
		commite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Submission needs strImagPath non-empty, meaning the latest camera or gallery
				// result added a photo, and at least one entry in fileNamelist.
				if ("".equals(strImagPath) || fileNamelist.size() <= 0 || (fileNamelist==null && id_2==null) ) {
					message = "多媒体文件不能为空！";
					showDialog(message);
				} else if("".equals(collectinfo_code.getText().toString()) || collectinfo_code.getText().toString()==null){
					message="车牌号不能为空！";
					showDialog(message);
				}else {
					// Opens the confirmation only when no dialog is on screen, so repeated taps do
					// not stack dialogs.
					if (alertDialog == null) {
						alertDialog = getCollectDialog();
					} else if (!alertDialog.isShowing()) {
						alertDialog = getCollectDialog();
					}
				}
			}
		});
		canncel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VehicleInformationCollectActivity.this.finish();
			}
		});
		collectinfo_createpic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (FileManager.createDir(FileManager.getVehicleMobileImagePath())) {
					MultiplePhotoUtil multiplePhotoUtil = new MultiplePhotoUtil();
					// startCamera returns the Uri the photo will be written to; onActivityResult
					// reads its path after the camera returns.
					imageUri = multiplePhotoUtil.startCamera(VehicleInformationCollectActivity.this,FileManager.getVehicleMobileImagePath());
				} else {
					Toast.makeText(
							VehicleInformationCollectActivity.this,
							"当前功能不可用\nSD卡被拔出并且设备不支持内部存储1",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Starting the gallery replaces the upload lists with empty ones, so earlier camera photos
		// are no longer uploaded although they stay in the camera lists.
		create_tuku.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fileNamelist = new ArrayList<String>();// 上传多媒体文件名
				imagPathlist = new ArrayList<String>();// 上传多媒体文件路径
				Intent it = new Intent();
				it.setClass(VehicleInformationCollectActivity.this, MainActivity.class);
				startActivityForResult(it, 1);
			}
		});
		collectinfo_checkpic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (strImagPath.equals("")) {
					Toast.makeText(VehicleInformationCollectActivity.this, "相片还没有创建", Toast.LENGTH_SHORT).show();
				} else {
					// Shows only the last photo added.
					ShowPictureUtil showPictrue = new ShowPictureUtil(strImagPath + fileName, VehicleInformationCollectActivity.this);
					showPictrue.show();
				}
			}
		});
		selectbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleInformationCollectActivity.this);
				ResourceBundle resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
				actionURL = resourceBundle.getString("Vehicle_selectPlatecodeUrl");
				String platecode = collectinfo_code.getText().toString();
				// The plate text is sent as the request body; SelectPlatecodeHandler then fills or
				// clears the form.
				if("".equals(platecode) || platecode == null){
					message="车牌号不能为空！";
					showDialog(message);
				}else {
					flagStr = "true";
					new HttpServiceThread(VehicleInformationCollectActivity.this,serverURL+actionURL,platecode,new SelectPlatecodeHandler(VehicleInformationCollectActivity.this,progressUtil.getShowingProgressDialog(VehicleInformationCollectActivity.this, true))).start();
				}
			}
		});
	}
	
	/**
	 * The positive listener keeps its own flag, so repeated taps on the same dialog start the
	 * upload chain only once; each new dialog has a fresh listener.
	 */
	public AlertDialog getCollectDialog() {
		return new AlertDialog.Builder(this)
				.setTitle("信息提示")
				.setMessage("确定上报本次信息采集吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					boolean flag = true;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (this.flag) {
							this.flag = false;
							serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleInformationCollectActivity.this);
							ResourceBundle resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
							actionURL = resourceBundle.getString("Vehicle_CollectUpMulUrl");
							// Cleared so ids from an earlier attempt are not reported again.
							multimediaIdLs = "";
							// Starts the chain at index 0; each UploadImgHandler starts the next
							// index.
							upLoadMultiImg(0);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Uploads the photo at index from the parallel lists with a new progress dialog; index must be
	 * below the list size, and the handler carries it forward.
	 */
	public void upLoadMultiImg(int index) {
		new HttpUploadMultimediaThread(this, serverURL + actionURL,
				imagPathlist.get(index), fileNamelist.get(index),
				new UploadImgHandler(progressUtil.getShowingProgressDialog(this, true), index), user_id, MULTIMEDIATYPE_IMG).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared first, so a cancelled or empty result leaves nothing to submit until a photo is
		// added again.
		strImagPath = "";
		fileName = "";
		if (requestCode == IMAGE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				String filepath = imageUri.getPath();
				MediaManageUtil mediaManageUtil = new MediaManageUtil();
				// Returns the full path of the stored image, or null or empty on failure.
				String imgFullName = mediaManageUtil.setImg(this, filepath, orientation);
				if (imgFullName == null || imgFullName.equals("")) {
					Toast.makeText(this, "拍照失败，请重新拍照。", 1).show();
				} else {
					// Splits at the last slash: "/x/y/p.jpg" gives "/x/y/" and "p.jpg"; a path
					// with no slash gives "" and the whole string.
					strImagPath = imgFullName.substring(0, imgFullName.lastIndexOf("/") + 1);
					fileName = imgFullName.substring(imgFullName.lastIndexOf("/") + 1);
					photoimagPathlist.add(strImagPath);
					photoNamelist.add(fileName);
					// The upload lists now point at the camera lists, so each later shot is
					// uploaded too.
					imagPathlist = photoimagPathlist;
					fileNamelist = photoNamelist;
					if (!collectinfo_checkpic.isEnabled()) {
						collectinfo_checkpic.setEnabled(true);
					}
				}
			}
		} else {
			// The gallery returns full paths under "result"; each is split like a camera path and
			// appended to the lists made when the gallery button was pressed, leaving strImagPath
			// and fileName at the last entry.
			if (requestCode == 1 && data != null) {
				Bundle bundle = data.getExtras();
				ArrayList val = new ArrayList();
				val = bundle.getCharSequenceArrayList("result");
				for (int i = 0; i < val.size(); i++) {

					strImagPath = val.get(i).toString().substring(0, val.get(i).toString().lastIndexOf("/") + 1);
					fileName = val.get(i).toString().substring(val.get(i).toString().lastIndexOf("/") + 1);
					imagPathlist.add(strImagPath);
    				fileNamelist.add(fileName);
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the camera target if the activity was recreated while the camera was open.
		imageUri = (Uri) savedInstanceState.getParcelable("imageUri");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("imageUri", imageUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location and orientation updates, then empties the vehicle image directory, so
		// photos taken here do not outlive the screen.
		locationExport.close();
		mOrientationListener.disable();
		String imagepath = FileManager.getVehicleMobileImagePath();
		File file = new File(imagepath);
		deleteAllFiles(file);
	}
	
	/**
	 * Deletes depth-first everything below root but not root itself; if listFiles returns null,
	 * nothing happens, and for a plain file the recursive call returns at once.
	 */
	private void deleteAllFiles(File root) {  
		File files[] = root.listFiles();  
		if (files != null)
			for (File f : files) {  
				if (f.isDirectory()) { // 判断是否为文件夹  
					deleteAllFiles(f);  
					try {  
						f.delete();  
					} catch (Exception e) {}  
				} else {  
					if (f.exists()) { // 判断是否存在  
						deleteAllFiles(f);  
						try {  
							f.delete();  
						} catch (Exception e) {}  
					}  
				}  
			}  
	} 

	public void showDialog(String message) {
		// Kept in the field because getDialog reads the message from it.
		this.message = message;
		if (alertDialog == null) {
			alertDialog = getDialog();
		} else if (!alertDialog.isShowing()) {
			alertDialog = getDialog();
		}
	}
	
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(this).setTitle("信息提示")
				.setMessage(message).setNeutralButton("确定", null).show();
	}

	@SuppressLint("HandlerLeak")
	class UploadImgHandler extends Handler{
        private int i = 0;
	    private ProgressDialog progressDialog;
	    private Object object;

        public UploadImgHandler(ProgressDialog progressDialog, int i) {
            this.progressDialog = progressDialog;
            this.i = i;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message arriving after the dialog was dismissed is ignored, which stops the chain.
            if(progressDialog == null || progressDialog.isShowing())
            try {
                object = msg.obj;
                if(object==null) {
                    Toast.makeText(VehicleInformationCollectActivity.this, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
                    if(progressDialog!=null)
                        progressUtil.dismissDialog(progressDialog);
                }else{
                    multimediaIdLs += object.toString() + ",";
                    // After the last photo, the report is sent with the same dialog; otherwise
                    // this waits one second on the handler's thread and uploads the next index.
                    if(i == fileNamelist.size()-1) {
                    	new CollectHandInEvent(progressDialog, multimediaIdLs);
                    }else{
                        Thread.sleep(1000);
                        // ++i advances the stored index before it is passed on.
                        upLoadMultiImg(++i);
                    }
                }
            } catch (Exception e) {
			    // A failure at any step ends the chain with only a toast.
			    e.printStackTrace();
                Toast.makeText(VehicleInformationCollectActivity.this, "多媒体文件数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
                if(progressDialog!=null)
                    progressUtil.dismissDialog(progressDialog);
			}



        }

    }

	/**
	 * All work happens in the constructor; the object only carries the call.
	 */
	class CollectHandInEvent {
	    
		public CollectHandInEvent(ProgressDialog progressDialog, String typeMedia) {
			handIn(progressDialog, typeMedia);
		}

		private void handIn(ProgressDialog progressDialog, String typeMedia) {
			// An empty id string means no upload succeeded, so nothing is reported.
			if(typeMedia==null || typeMedia.equals("")){
				Toast.makeText(VehicleInformationCollectActivity.this, "上传多媒体失败，请重试!", Toast.LENGTH_LONG).show();
				progressUtil.dismissDialog(progressDialog);
			}else{
				serverURL = ServerConnectionUtil.getServerConnectionURL(VehicleInformationCollectActivity.this);
                ResourceBundle resourceBundle = ResourceBundle.getBundle("communication_servlet_url");
                actionURL = resourceBundle.getString("Vehicle_CollectReportUrl");
                jsonObject = new JSONObject();
                try {
                	// For org.json, putting null removes the key, so a new record carries no "id"
                	// and an unset type no "vehicle_type_id".
                	jsonObject.put("id", id_2);
					jsonObject.put("user_id", user_id);
					jsonObject.put("platecode", collectinfo_code.getText().toString());
					jsonObject.put("project_name", project_name.getText().toString());
					jsonObject.put("driver_name", driver_name.getText().toString());
					jsonObject.put("driver_tel", driver_tel.getText().toString());
					jsonObject.put("depart_name", depart_name.getText().toString());
					// A non-empty type label means the tag was set, either by the type chooser or
					// by the plate query.
					if(vehicle_type.getText().toString()!=null && !"".equals(vehicle_type.getText().toString()))
						jsonObject.put("vehicle_type_id", vehicle_type.getTag().toString());
					else
						jsonObject.put("vehicle_type_id", null);
					jsonObject.put("vehicle_model", vehicle_model.getText().toString());
					jsonObject.put("engine_model", engine_model.getText().toString());
					jsonObject.put("tank_size", tank_size.getText().toString());
					jsonObject.put("tank_shape", tank_shape.getText().toString());
					jsonObject.put("tank_material", tank_material.getText());
					jsonObject.put("fuel_type", fuel_type.getText().toString());
					// "0" if no position has been received.
					jsonObject.put("lat", laititude);
					jsonObject.put("lng", longitude);
					jsonObject.put("tonnage", tonnage.getText().toString());
					jsonObject.put("vehicle_factory", vehicle_factory.getText().toString());
					jsonObject.put("collectdate", collectdate.getText().toString());
					jsonObject.put("notedesc", notedesc.getText().toString());
					jsonObject.put("typeMedia", typeMedia);
                } catch (JSONException e) {
                    // After this toast the request below is still sent with whatever fields were
                    // added.
                    Toast.makeText(VehicleInformationCollectActivity.this, "上报数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                new HttpServiceThread(VehicleInformationCollectActivity.this, serverURL + actionURL,
                        jsonObject.toString(), new HandInEventHandler(progressDialog)).start();
                // flagStr goes back to "false", the value it had before a plate query.
                flagStr="false";
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class HandInEventHandler extends Handler{

        private ProgressDialog progressDialog;
        private Object object;

        public HandInEventHandler(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the dialog is no longer showing, the message is ignored and finally is skipped
            // too.
            if(progressDialog.isShowing())
            try{
                object = msg.obj;
                if(object==null){
                    Toast.makeText(VehicleInformationCollectActivity.this, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
                    progressUtil.dismissDialog(progressDialog);
                }else{
                    if("0".equals(object.toString())){
                        Toast.makeText(VehicleInformationCollectActivity.this, "上报成功！", Toast.LENGTH_LONG).show();
                        MyAdapter.mSelectedImage.clear();
                        VehicleInformationCollectActivity.this.finish();
                    }else{
					    Toast.makeText(VehicleInformationCollectActivity.this, "上报失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }catch(Exception e){
			    Toast.makeText(VehicleInformationCollectActivity.this, "返回数据数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }finally {
            	// Dismisses the dialog whatever the result of a handled message.
            	progressUtil.dismissDialog(progressDialog);
            }
        }
    }
	
	@Override
	public void receiveLocationInfo(Position paramPosition) {
		if (paramPosition == null) {
			Toast.makeText(this, "定位失败！", Toast.LENGTH_SHORT).show();
		} else if(!isLocation) {
			isLocation = true;
			Toast.makeText(this, "定位成功，请继续操作！", Toast.LENGTH_SHORT).show();
			paramPosition = PositionConvertor.getInstance().gcj02ToWgs84(paramPosition);
			laititude = paramPosition.getLatitude()+"";
			longitude = paramPosition.getLongitude()+"";
		}
	}
	/**
	 * Guards receiveLocationInfo so coordinates are set once.
	 */
	boolean isLocation = false;
	
	/**
	 * Parses a JSON array of objects with "id" and "name" into parallel arrays and offers the
	 * names as a list; choosing one sets the label and stores the id as a string tag.
	 */
	class VehicleTypeHandler extends Handler{

        private Context context;
        private ProgressDialog progressDialog;
        private TextView vehicle_type;
        private String[] cartype_name;
        private int[] cartype_id;

        public VehicleTypeHandler(Context context, ProgressDialog progressDialog, TextView vehicle_type) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.vehicle_type = vehicle_type;
        }

        @Override
        public void handleMessage(Message msg) {
            if(progressDialog.isShowing())
            try{
                Object object = msg.obj;
                if(object==null){
                    Toast.makeText(context, "获取车辆类型，请重试", Toast.LENGTH_LONG).show();
                }else{
                    JSONArray ja = new JSONArray(object.toString());
                    if (ja.length() > 0) {
                        cartype_id = new int[ja.length()];
                        cartype_name = new String[ja.length()];
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            // An item that fails to parse is skipped, leaving id 0 and a null name
                            // at that index.
                            JSONObject jsonItem = new JSONObject(ja.getString(i));
                            cartype_id[i] = jsonItem.getInt("id");
                            cartype_name[i] = jsonItem.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    new AlertDialog.Builder(context)
                    .setTitle("选择车辆类型")
                    .setItems(cartype_name, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            vehicle_type.setText(cartype_name[which]);
                            vehicle_type.setTag(String.valueOf(cartype_id[which]));
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }catch(Exception e){
			    Toast.makeText(context, "返回车辆类型数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }finally {
            	progressDialog.dismiss();
            }
        }
    }
	
	/**
	 * A reply of "{}" means no earlier record: the form is cleared, id_2 is reset and the date
	 * returns to today; any other reply fills the form and sets id_2 so the report edits that
	 * record.
	 */
	class SelectPlatecodeHandler extends Handler{

        private Activity activity;
        private ProgressDialog progressDialog;
        private Object object;

        public SelectPlatecodeHandler(Activity activity, ProgressDialog progressDialog) {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        @Override
        public void handleMessage(Message msg) {
            if(progressDialog.isShowing())
            try{
                object = msg.obj;
                if(object==null){
                    Toast.makeText(activity, "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
                }else{
                    // equals only matches when the reply object is the String "{}".
                    if(object.equals("{}")){
                    	Toast.makeText(activity,"该车辆没有进行过信息采集，请采集信息！" ,Toast.LENGTH_SHORT).show();
                    	id_2 = null;
                    	project_name.setText("");
                    	driver_name.setText("");
                    	driver_tel.setText("");
                    	depart_name.setText("");
                    	vehicle_type.setText("");
                    	vehicle_type.setTag("");
                    	vehicle_model.setText("");
                    	engine_model.setText("");
                    	tank_size.setText("");
                    	tank_shape.setText("");
                    	tank_material.setText("");
                    	fuel_type.setText("");
                    	tonnage.setText("");
                    	vehicle_factory.setText("");
                    	collectdate.setText(today);
                    	notedesc.setText("");
                    }else{
                    	Toast.makeText(activity,"该车辆已经进行过信息采集，请修改采集信息！" ,Toast.LENGTH_SHORT).show();
                    	JSONObject jsonObject = new JSONObject(object.toString());
                    	// The commit button is relabelled to show the report will edit an existing
                    	// record.
                    	commite.setText("修改");
                    	id_2 = jsonObject.optString("id");
                    	project_name.setText(jsonObject.optString("project_name"));
                    	driver_name.setText(jsonObject.optString("driver_name"));
                    	driver_tel.setText(jsonObject.optString("driver_tel"));
                    	depart_name.setText(jsonObject.optString("depart_name"));
                    	// getString throws if "vehicle_type" is missing, which skips the remaining
                    	// fields and shows the error toast; optString returns "" instead.
                    	vehicle_type.setText(jsonObject.getString("vehicle_type"));
                    	// The tag gets the raw JSON value; CollectHandInEvent later reads it
                    	// through toString.
                    	vehicle_type.setTag(jsonObject.get("vehicle_type_id"));
                    	vehicle_model.setText(jsonObject.optString("vehicle_model"));
                    	engine_model.setText(jsonObject.optString("engine_model"));
                    	tank_size.setText(jsonObject.optString("tank_size"));
                    	tank_shape.setText(jsonObject.optString("tank_shape"));
                    	tank_material.setText(jsonObject.optString("tank_material"));
                    	fuel_type.setText(jsonObject.optString("fuel_type"));
                    	tonnage.setText(jsonObject.optString("tonnage"));
                    	vehicle_factory.setText(jsonObject.optString("vehicle_factory"));
                    	collectdate.setText(jsonObject.optString("collectdate"));
                    	notedesc.setText(jsonObject.optString("notedesc"));
                    }
                    
                }
            }catch(Exception e){
			    Toast.makeText(activity,"车牌号查询数据返回异常，请联系管理员。", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }finally {
            	progressUtil.dismissDialog(progressDialog);
            }
        }
    
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if(id == android.R.id.home) {
			finish();
		}
		return true;
	}

}
