/*
 * Displays the logged-in user's name, device number and server address, the last report time
 * fetched from the server, and a status summary of network, message service, battery and, when
 * permitted, the position report service. onCreate runs initUI, initData, loadReportData and
 * loadMobileParams in that order. loadMobileParams reads isHaveReportPermission, which
 * loadReportData sets. The report time request runs on an HttpServiceThread whose
 * LastReportDataHandler calls back getLastReportTime.
 */
package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.launch.R;
import com.bridavio.mobile.launch.aop.LaunchCallback;
import com.bridavio.mobile.launch.handler.LastReportDataHandler;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.report.initiative.InitiativeReportActivity;
import com.bridavio.mobile.util.common.AvoidMultiClickUtil;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserinfoActivity extends Activity implements LaunchCallback{
	
	private TextView userNameTxt,userImeiTxt,serverUrlTxt,reportTimeTxt,userParamsTxt;
	private LinearLayout show_user_time;
	private ProgressUtil progressUtil = new ProgressUtil();
	private Button reportBtn;
	/**
	 * lastReportDate holds the text last delivered to getLastReportTime. Its value decides whether
	 * the report button fetches the time again or opens the report screen.
	 */
	private String serverURL, actionUrl, lastReportDate;
	private ResourceBundle resourceBundle;
	private boolean isHaveReportPermission;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showuserinfo);
		initUI();
		initData();
		loadReportData();
		//网络类型，通讯服务最后心跳，上报服务
		loadMobileParams();
	}
	
	/**
	 * 描述：初始化UI组件
	 */
	private void initUI(){
		reportBtn = (Button)findViewById(R.id.initiative_report_tn);
		// The button is hidden by default. loadReportData shows it only for users with report
		// permission, and never for one target package.
		reportBtn.setVisibility(View.GONE);
		userNameTxt = (TextView)findViewById(R.id.username);
		userImeiTxt = (TextView)findViewById(R.id.userimei);
		serverUrlTxt = (TextView)findViewById(R.id.serverUrl);
		reportTimeTxt = (TextView)findViewById(R.id.report_time);
		userParamsTxt = (TextView)findViewById(R.id.user_params);
		
		show_user_time = (LinearLayout)findViewById(R.id.show_user_time);
		//特定版本需特殊处理
    	if(PackageName.getInstance().isTargetPackage(ShowUserinfoActivity.this, "com.bridavio.dcm.baoding")){
    		show_user_time.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 描述：初始化数据.
	 */
	private void initData() {
		//获取LoginApplication
		LoginApplication loginApplication=(LoginApplication)getApplicationContext();
		//得到IMEI号
		String imei = LoginApplication.getImei();
		userImeiTxt.setText(imei);
		//得到登录用户
		LoginUser loginUser = loginApplication.getLoginUser();
		if(loginUser!=null){
			String user_name=loginApplication.getLoginUser().getLoginUserName();
			userNameTxt.setText(user_name);
		}
		//服务器地址
		String serverIP = ServerConnectionUtil.getServerIP(this);
		serverUrlTxt.setText(serverIP);
		// Starting empty means a click on the report button fetches the time first, until a result
		// arrives.
		lastReportDate = "";
	}
	
	/**
	 * 描述：加载上报数据
	 */
	private void loadReportData(){
		//权限实体类
		LoginUser loginUser = (LoginUser)((LoginApplication)getApplication()).getLoginUser();
		// Without a login user the role list is null, and only the package-level permission can
		// grant reporting.
		List<String> permissionList = loginUser != null ? loginUser.getRoleList() : null;
		//判断登录用户是否有位置上报权限、两种方法判断
		if (PackagePermission.getInstance().isReportPosition() 
				|| (permissionList != null && permissionList.contains("mobile_ReportPosition"))) {
			isHaveReportPermission = true;
		} else {
			isHaveReportPermission = false;
		}
		if (isHaveReportPermission) {
			if(PackageName.getInstance().isTargetPackage(ShowUserinfoActivity.this, "com.bridavio.dcm.baoding")){
				reportBtn.setVisibility(View.GONE);
			}else{
				reportBtn.setVisibility(View.VISIBLE);
			}
			//给主动上报按钮设置监听事件
			reportBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fast repeated clicks do nothing.
					if (AvoidMultiClickUtil.isFastDoubleClick()) {
						
					} else {
						// If no time has arrived yet, or the stored text is the
						// interrupted-operation message, the click fetches again instead of
						// opening the report screen. Otherwise the stored time is passed as the
						// "lastData" extra.
						if(lastReportDate.equals("") || lastReportDate.equals("(用户中断操作)")){
							getLastReport();
						}else {
							Intent intent = new Intent(ShowUserinfoActivity.this, InitiativeReportActivity.class);
							intent.putExtra("lastData", lastReportDate);
							startActivity(intent);
						}
					}
				}
			});
		}
		// This fetch runs whether or not the user has permission, so the time field is filled for
		// every user.
		getLastReport();
	}
	
	/**
	 * 描述：获取最后上报时间
	 */
	private void getLastReport() {
		//得到服务器连接地址
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		// The action path comes from the "launch" resource bundle and is appended directly to the
		// server URL.
		resourceBundle = ResourceBundle.getBundle("launch");
		actionUrl = resourceBundle.getString("GetWorkerCurrentPositionURL");
		//进度条联网
		ProgressDialog proDialog = progressUtil.getShowingProgressDialog(this, true);
		//从配置文件中，读取登录ID
		String operId = ShowUserinfoActivity.this.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString("loginUserId", null);
		JSONObject jo = new JSONObject();
		try {
			jo.put("operid", operId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(ShowUserinfoActivity.this, serverURL + actionUrl, jo.toString(), new LastReportDataHandler(this, proDialog)).start();
	}

	@Override
	public void getLastReportTime(String date) { // 获取最后上报数据
		// This stores whatever text the handler delivers, and the report button later compares it
		// against the empty and interrupted values.
		lastReportDate = date;
		reportTimeTxt.setText(date);
	}
	
	/**
	 * 描述：加载手机参数
	 */
	private void loadMobileParams() {
		//得到网络类型
		String netType = "网络类型：" + PackageInformation.getInstance().getNetType(this);
		//通讯服务
		String msgService = "通讯服务：";
		//判断通讯服务是否开启
		boolean msgFlag = PackageInformation.isServiceRunning(this, "com.bridavio.mobile.service.receive.MsgService");
		//通讯服务最后心跳
		long connectDate = PackageInformation.getInstance().getConnectState();
		//与当前时间相比，如果超过10分钟，手机与通讯服务没有通信，则代表手机离线
		long Overtime = System.currentTimeMillis() - connectDate;
		if(Overtime > 10 * 60 * 1000){
		}
		String lastHeartPing = "";
		// A heartbeat time of 0 means none has been recorded and shows "无。". Otherwise the time is
		// formatted as year-month-day hours:minutes:seconds in Asia/Shanghai time, whatever the
		// device's zone.
		if (connectDate != 0) {
			Date date = new Date(connectDate);
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			lastHeartPing = sdf.format(date);
		} else {
			lastHeartPing = "无。";
		}
		if(msgFlag){
			msgService += "正在运行；心跳时间：" + lastHeartPing;
		}else{
			msgService += "(已停止运行，请重新登录本软件；)";
		}
		//上报服务
		String reportService = "";
		//是否可以上报，考虑到权限问题
		if(isHaveReportPermission){
			reportService = "位置上报：";
			//判断上报服务是否开启
			boolean reportFlag = PackageInformation.isServiceRunning(this, "com.bridavio.mobile.service.report.PosRepoService");
			//手机上报最后一次上报时间
			String lastReportTime =PackageInformation.getInstance().getReportInfo();
			// A null last report time is shown as "无".
			if(lastReportTime == null){
				lastReportTime = "无";
			}
			if(reportFlag){
				reportService += "正在运行；本软件最后上报时间：" + lastReportTime + "。";
			}else{
				reportService += "(已停止运行，请重新登录本软件。)";
			}
		}
		String batteryLevel = "电量：";
		//得到电量信息
		batteryLevel += PackageInformation.getInstance().getBatterLevel() ;
		String totol_params = "";
		// For this target package the report line is left out, in line with the hidden report
		// button and time row. Other packages append it, even when it is empty for lack of
		// permission.
		if(PackageName.getInstance().isTargetPackage(ShowUserinfoActivity.this, "com.bridavio.dcm.baoding")){
			totol_params = netType + "\n\n" + msgService + "\n\n" + batteryLevel;
		}else{
			totol_params = netType + "\n\n" + msgService + "\n\n" + batteryLevel + "\n\n" +reportService;
		}
		userParamsTxt.setText(totol_params);
	}
	
}
