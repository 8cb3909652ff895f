/*
 * Performs an account login on a private HandlerThread and reports the outcome to a main-thread
 * handler. The constructor picks the mode, 0 for IMEI or 1 for user name and password, and starts
 * the thread. start posts the login after a delay, and the posted task sends its result to
 * InHandler on the same thread. InHandler saves the user and the permission flags when the login
 * succeeded, then forwards the name or error word to mainHandler. loginUser is written by the task
 * and read by InHandler, and both run on one looper, so the write always finishes before the read.
 */
package com.bridavio.mobile.launch.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.export.LoginExport;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.snail.mobile.identify.UUIDUtil;

import java.util.List;

/**
 * 获取用户登录所需线程.
 */
public class LoginThread {

	private Context context;
	private Handler mainHandler;
	private HandlerThread handlerThread;
	private InHandler inHandler;

	private LoginApplication loginApplication;
	private LoginUser loginUser;
	private String name;
	private String pwd;
	/**
	 * Value 0 selects IMEI login and 1 selects user name and password. start sends any nonzero
	 * value down the password path, passing type as a string such as "1".
	 */
	private byte type;

	/**
	 * Username+Password登录构造函数.
	 * 
	 * @param context 上下文变量.
	 * @param mainHandler 主线程Handler.
	 * @param name 用户名.
	 * @param pwd 密码.
	 */
	public LoginThread(Context context, Handler mainHandler, String name,
			String pwd) {
		super();
		this.context = context;
		this.mainHandler = mainHandler;
		this.name = name;
		this.pwd = pwd;
		type = 1;
		init();
	}

	/**
	 * IMEI登录构造函数.
	 * 
	 * @param context 上下文变量.
	 * @param mainHandler 主线程Handler.
	 */
	public LoginThread(Context context, Handler mainHandler) {
		super();
		this.context = context;
		this.mainHandler = mainHandler;
		type = 0;
		init();
	}

	/**
	 * 设置Username+Password参数.
	 * 
	 * @param name 用户名.
	 * @param pwd 密码.
	 */
	public void setParams(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	/**
	 * 初始化变量.
	 */
	private void init() {
		handlerThread = new HandlerThread(getClass().getSimpleName()
				+ "LoginThread");
		handlerThread.start();
		// getLooper blocks until the new thread has prepared its looper, so inHandler is usable as
		// soon as the constructor returns.
		inHandler = new InHandler(handlerThread.getLooper());
	}

	/**
	 * 开始线程.
	 * 
	 * @param delay 线程延迟时间.
	 */
	public void start(int delay) {
		inHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoginExport loginExport = new LoginExport(type);
				switch (type) {
				case 0:
					// The zhangqiu package uses the one-argument lookup and reports
					// getLoginUserName instead of getLoginName as the result value.
					if (PackageName.getInstance().isTargetPackage(context,
							"com.bridavio.dcm.zhangqiu")) {
						loginUser = loginExport.getActiveUser(context);
					} else {
						loginUser = loginExport.getActiveUser(context, null);
					}
					break;
				default:
					String imei = UUIDUtil.getIMEIForNS(context);
					loginUser = loginExport.getActiveUser(context, type + "",
							name,
							pwd, imei);
					System.out.println("loginUser"+loginUser);
					break;
				}
				Message msg = inHandler.obtainMessage();
				if (PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.zhangqiu")) {
					msg.obj = loginUser.getLoginUserName();
				} else {
					msg.obj = loginUser.getLoginName();
				}

				// only a user with an id logged in; the error words are passed on without saving
				msg.what = loginUser.getId() == null ? 1 : 0;
				inHandler.sendMessage(msg);
			}
		}, delay);
	}

	/**
	 * 结束线程.
	 */
	public void quit() {
		// Quitting the looper drops a login still waiting on its delay, and any result not yet
		// handled, so no callback reaches mainHandler.
		handlerThread.quit();
	}

	/**
	 * 自定义外部线程Handler.
	 */
	class InHandler extends Handler {

		public InHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String name = (String) msg.obj;
			int flag = msg.what;
			if (flag == 0) {
				loginApplication = (LoginApplication) context
						.getApplicationContext();
				// 保存登录的用户信息
				loginApplication.setLoginUser(loginUser);
				PackagePermission.getInstance().setPermission(context,
						loginUser.getLoginUserName());
				// 新增上报权限
				List<String> permissionList = loginUser.getRoleList();
				// Reporting is on if the role list has "mobile_ReportPosition" or
				// PackagePermission already allows it, and it is always off for jimolot. For
				// example, a missing role with the permission off gives false.
				boolean isReport = false;
				if (permissionList.contains("mobile_ReportPosition")) {
					isReport = true;
				}
				if (PackagePermission.getInstance().isReportPosition()) {
					isReport = true;
				}
				// jimolot 包不需要定位权限
				if (PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.jimolot")) {
					isReport = false;
				}
				PackagePermission.getInstance().setReportPosition(isReport);
				// 保存权限绑定权限
				SharedPreferences preferences = context
						.getSharedPreferences("gchw", Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = preferences.edit();
				// The flags are stored as the strings "true" or "false" in the gchw preferences.
				sharedata.putString("permission_isReportPosition",
						isReport + "");
				sharedata.putString("permission_isReveiceMsg",
						PackagePermission.getInstance().isReveiceMsg() + "");
				sharedata.putString("permission_locatePoitionType",
						PackagePermission.getInstance().getLocatePoitionType()
								+ "");
				sharedata.putString("permission_isUseWlanLocate",
						PackagePermission.getInstance().isUseWlanLocate() + "");
				sharedata.putString("permission_isCheckVersion",
						PackagePermission.getInstance().isCheckVersion() + "");
				sharedata.commit();
			}
			// This is sent for failures too, so the main side decides from the name alone.
			Message m = mainHandler.obtainMessage();
			m.obj = name;
			mainHandler.sendMessage(m);
		}
	}
}
