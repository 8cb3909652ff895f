/*
 * Shows the signed-in user's personal page: device IMEI, user name, server address, the last
 * reported position text and a block of device and service status lines. The lifecycle order
 * matters: onCreate caches the host activity, onCreateView binds the views and builds the dialog
 * helper from that activity, and onActivityCreated then fills in data using both. The last-report
 * lookup runs on a CommunicationLastReportDataThread that answers through MainHandler. That
 * handler is static and reaches the text view, the dialog helper and the stored date through
 * static fields, so whichever instance ran init_ui last receives the result.
 */
package com.bridavio.mobile.communication.activity.person;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.handler.person.CommunicationLastReportDataThread;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.util.common.AvoidMultiClickUtil;
import com.bridavio.mobile.util.common.IntentUtil;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我，用户个人中心信息页面
 */
public class CommunicationMineFragment extends Fragment {
	private CommunicationThemeListActivity activity;
	
	LinearLayout bgLayout;
	
	private TextView serverUrlTxt;
	/**
	 * Static so that the static MainHandler can write the fetched text into it; each init_ui call
	 * replaces it with the current view.
	 */
	private static TextView reportTimeTxt;
	private TextView userNameTxt;
	private TextView userImeiTxt;
	private TextView userParamsTxt;
	private LinearLayout show_user_time;
	
	private Button reportBtn;
	
	private CommunicationLastReportDataThread reportDataThread;
	/**
	 * Text last delivered by MainHandler; initData resets it to empty, and the report button's
	 * listener treats empty as nothing received yet.
	 */
	private static String lastReportDate;
	
	private String serverURL;
	private String actionUrl;
	
	private ResourceBundle resourceBundle;
	
	/**
	 * Static for the same reason as reportTimeTxt: getLastReport shows its dialog and MainHandler
	 * hides it.
	 */
	private static ActivityTurnUtil turnUtil;
	
	private MainHandler mainHandler;
	
	/**
	 * Set in loadReportData and read later by loadMobileParams, so loadReportData must run first.
	 */
	private boolean isHaveReportPermission;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initData();
		
		loadReportData();
		
		loadMobileParams();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host must be a CommunicationThemeListActivity; any other activity makes this cast
		// throw ClassCastException.
		activity = (CommunicationThemeListActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载视图
		View rootView = inflater.inflate(R.layout.communication_show_mine_info, container, false);
		
		// 初始化ui
		init_ui(rootView);
		
		return rootView;
	}
	
	private void init_ui(View rootView) {
		
		bgLayout = (LinearLayout)rootView.findViewById(R.id.c_mine_layout);
		
		reportBtn = (Button)rootView.findViewById(R.id.commnuication_initiative_report_tn);
		reportBtn.setVisibility(View.GONE);
		
		userNameTxt = (TextView)rootView.findViewById(R.id.commnuication_username);
		userImeiTxt = (TextView)rootView.findViewById(R.id.commnuication_userimei);
		serverUrlTxt = (TextView)rootView.findViewById(R.id.commnuication_serverUrl);
		reportTimeTxt = (TextView)rootView.findViewById(R.id.commnuication_report_time);
		userParamsTxt = (TextView)rootView.findViewById(R.id.commnuication_user_params);
		
		show_user_time = (LinearLayout)rootView.findViewById(R.id.commnuication_show_user_time);
		
		// Built from the activity cached in onCreate, which the fragment lifecycle runs before
		// onCreateView.
		turnUtil = new ActivityTurnUtil(activity);
		
		// Must stay after all findViewById calls, since setUIBgColor colours every text view and
		// the layout bound above.
		setUIBgColor();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		LoginApplication loginApplication = (LoginApplication)activity.getApplicationContext();
		
		// 获取IMEI值
		String imei = LoginApplication.getImei();
		userImeiTxt.setText(imei);
		
		LoginUser user = loginApplication.getLoginUser();
		
		// With no logged-in user the name view keeps whatever text the layout gives it.
		if(user != null) {
			// 获取用户名信息
			String user_name = loginApplication.getLoginUser().getLoginUserName();
			userNameTxt.setText(user_name);
		}
		
		// 获取服务器地址信息
		String serverIP = ServerConnectionUtil.getServerIP(activity);
		serverUrlTxt.setText(serverIP);
		
		// Cleared before the first fetch so a click before any reply triggers a new lookup instead
		// of navigation.
		lastReportDate = "";
		mainHandler = new MainHandler();
		
		// 得到上次手工位置上报时间线程对象
		reportDataThread = new CommunicationLastReportDataThread(activity, mainHandler);
		
	}
	
	
	/**
	 * 获取用户最后上报位置信息
	 */
	private void loadReportData() {
		LoginUser loginUser = ((LoginApplication) (activity.getApplication())).getLoginUser();
		
		List<String> permissionList = null;
		if(loginUser != null) {
			permissionList = loginUser.getRoleList();
		}
		
		// Permission is granted if the user's role list contains "mobile_ReportPosition" or the
		// package-level flag allows reporting; a null user or null role list only skips the role
		// check.
		isHaveReportPermission = false;
		if(permissionList != null && permissionList.contains("mobile_ReportPosition")) {
			isHaveReportPermission = true;
		}
		
		if(PackagePermission.getInstance().isReportPosition()) {
			isHaveReportPermission = true;
		}
		
		if(isHaveReportPermission) {
			// The listener is attached only when permitted; without permission, clicks do nothing.
			reportBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!AvoidMultiClickUtil.isFastDoubleClick()) {
						// An empty date or this marker string means no usable reply, so the lookup
						// is repeated; any other text is passed under "lastData" to the report
						// activity, which is opened by its component name.
						if(lastReportDate.equals("") || 
								lastReportDate.equals("(用户中断操作)")) {
							// 尚无最后上报信息，重新获取
							getLastReport();
						}else {
							// 跳转到上报界面
							Bundle bundle = new Bundle();
							bundle.putString("lastData", lastReportDate);
							IntentUtil intentUtil = new IntentUtil(activity,
									"com.bridavio.mobile.service.report.initiative.InitiativeReportActivity",
									bundle);
							intentUtil.switchPageForComponent();
						}
						
					}
				}
			});
		
		}
		
		// 获取用户最后坐标位置信息
		getLastReport();
	}
	
	/**
	 * 获取用户最后坐标位置信息
	 */
	private void getLastReport() {
		// 获取服务器URL地址
		serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		
		//　获取请求Action地址
		resourceBundle = ResourceBundle.getBundle("launch");
		actionUrl = resourceBundle.getString("GetWorkerCurrentPositionURL");
		
		// 获取操作ID
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
		// Null when no user id has been stored; the org.json put then drops the key, so the body
		// becomes "{}".
		String operId = sharedata.getString("loginUserId", null);
		
		//　封装请求数据，操作Id
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is shown before the request starts and is hidden only when MainHandler
		// receives a message.
		turnUtil.dialogShow("加载中，请稍后……");
		reportDataThread.start(serverURL + actionUrl, jo.toString());
	}
	
	/**
	 * 加载移动设备参数
	 */
	private void loadMobileParams() {
		
		// 手机网络
		String netType = "网络类型：" + PackageInformation.getInstance().getNetType(activity);
		
		// 通讯服务
		String msgService = "通讯服务：";
		
		// 判断 com.bridavio.mobile.service.receive.MsgService 是否在运行
		boolean msgFlag = PackageInformation.isServiceRunning(activity,
				"com.bridavio.mobile.service.receive.MsgService");
		
		// 获取消息服务的连接状态
		long connectDate = PackageInformation.getInstance().getConnectState();
		boolean connectState = (System.currentTimeMillis() - connectDate) > 10 * 60000 ? false : true;
		
		String lastHeartPing = "无。";
		// A stored time of 0 means no heartbeat has been recorded, so the text stays "无。";
		// otherwise the time is formatted as yyyy-MM-dd HH:mm:ss in Asia/Shanghai, whatever the
		// device's time zone.
		if(connectDate != 0) {
			Date date = new Date(connectDate);
			String timeFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat chinaDateFormat = new SimpleDateFormat(
					timeFormat,
					Locale.CHINA);
			chinaDateFormat.setTimeZone(TimeZone
					.getTimeZone("Asia/Shanghai"));
			lastHeartPing = chinaDateFormat.format(date);
		}
		
		// The heartbeat time appears only while the message service is running.
		if(msgFlag) {
			// 在运行
			msgService += "正在运行；心跳时间：" + lastHeartPing;
		}else {
			msgService += "(已停止运行，请重新登录本软件；)";
		}
		
		// 位置上报
		String reportService = "";
		// Without permission reportService stays empty.
		if(isHaveReportPermission) {
			// 如果拥有上报权限，那么才需要显示这项
			reportService = "位置上报：";
			
			// 判断 com.bridavio.mobile.service.report.PosRepoService 是否在运行
			boolean reportFlag = PackageInformation.isServiceRunning(activity,
					"com.bridavio.mobile.service.report.PosRepoService");
			
			String lastReportTime = PackageInformation.getInstance().getReportInfo();
			// A null report time is shown as "无".
			if(lastReportTime == null) {
				lastReportTime = "无";
			}
			
			if(reportFlag) {
				// 在运行
				reportService += "正在运行；本软件最后上报时间：" + 
				lastReportTime + "。";
				
			}else {
				reportService += "(已停止运行，请重新登录本软件。)";
			}
		}
		
		// 电量
		String batteryLevel = "电量：";
		batteryLevel += PackageInformation.getInstance().getBatterLevel();
		
		String totol_params = null;
		
		// For this one target package the position-report line is left out; otherwise it is
		// appended after the battery line, each section separated by a blank line.
		if(PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.baoding")){
			// 显示网络类型、通讯服务、电量，去掉位置上报
			totol_params = netType + "\n\n" + msgService
					+ "\n\n" + batteryLevel;
		}else{
			// 显示网络类型、通讯服务、电量、位置上报
			totol_params = netType + "\n\n" + msgService
					+ "\n\n" + batteryLevel
					+ "\n\n" + reportService;
		}

		userParamsTxt.setText(totol_params);
	}
	
	/**
	 * 退出时，销毁线程
	 */
	@Override
	public void onDestroy() {
		// The thread is stopped through a static method of its class, not through the
		// reportDataThread instance.
		CommunicationLastReportDataThread.quit();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 设置ui背景颜色
	 */
	private void setUIBgColor() {
		// 获取存储
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");
		
		// Only the exact stored value "#000000", which is also the default when nothing is stored,
		// gets white text; any other colour gets black text.
		if(bgColor.equals("#000000")) {
			userNameTxt.setTextColor(Color.parseColor("#ffffff"));
			userImeiTxt.setTextColor(Color.parseColor("#ffffff"));
			serverUrlTxt.setTextColor(Color.parseColor("#ffffff"));
			reportTimeTxt.setTextColor(Color.parseColor("#ffffff"));
			userParamsTxt.setTextColor(Color.parseColor("#ffffff"));
		}else {
			userNameTxt.setTextColor(Color.parseColor("#000000"));
			userImeiTxt.setTextColor(Color.parseColor("#000000"));
			serverUrlTxt.setTextColor(Color.parseColor("#000000"));
			reportTimeTxt.setTextColor(Color.parseColor("#000000"));
			userParamsTxt.setTextColor(Color.parseColor("#000000"));
		}
		
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));
		
	}
	
	/**
	 * Declared static, so it holds no reference to the fragment and updates the page only through
	 * the static fields. Every message must carry a String in obj, or the cast throws; each one
	 * stores it as lastReportDate, shows it and hides the loading dialog.
	 */
	static class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String upDate = (String)msg.obj;
			
			// 记录并显示最后上报信息
			lastReportDate = upDate;
			reportTimeTxt.setText(upDate);
			turnUtil.dialogHide();
		}
	}
}
