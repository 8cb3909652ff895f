/*
 * Decides at startup whether the saved login can be reused or the user must log in again. onCreate
 * shows the version and calls readPermission, which checks the network, the application type and
 * the stored IMEI. An IMEI login runs on a LoginThread, and its answer comes back in
 * getLoginResult, which on success starts a ParamsThread whose answer comes back in
 * getParamsResult. Both answers reach this activity on the main thread through handlers that cast
 * it to LoginCallback. threadQuit stops both background loopers before every hand-off and again in
 * onDestroy.
 */
package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.launch.R;
import com.bridavio.mobile.launch.aop.LoginCallback;
import com.bridavio.mobile.launch.handler.LoginThread;
import com.bridavio.mobile.launch.handler.MainLoginHandler;
import com.bridavio.mobile.launch.handler.MainParamsHandler;
import com.bridavio.mobile.launch.handler.ParamsThread;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.report.PosRepoService;
import com.bridavio.mobile.util.common.IntentUtil;

/**
 * 欢迎界面.
 */
public class WelcomeActivity extends Activity implements LoginCallback {

	RelativeLayout background;
	private TextView textShow;
	private static final int SLEEP_TEMP = 400;// 延迟时间
	
	/**
	 * Each helper starts its background HandlerThread as soon as the activity is constructed.
	 * Their main-side handlers bind to the looper of the thread building the activity, so the
	 * callbacks run on the UI thread.
	 */
	private LoginThread loginThread = new LoginThread(this, new MainLoginHandler(this));
	private ParamsThread paramsThread = new ParamsThread(this, new MainParamsHandler(this));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		// 初始化控件
		initUI();
		// 读取权限操作
		readPermission();
	}

	/**
	 * 初始化变量.
	 */
	private void initUI() {
		// 获取背景
		background = (RelativeLayout) findViewById(R.id.layout_welcome_background);
		background.setBackgroundResource(R.drawable.new_background);
		// 获取版本信息
		String version = PackageInformation.getInstance()
				.getVersion(WelcomeActivity.this);
		textShow = (TextView) findViewById(R.id.welcome_text_show);
		textShow.setText("V" + version);
		// jimolot 包不显示版本号
		if (PackageName.getInstance().isTargetPackage(this,
				"com.bridavio.dcm.jimolot")) {
			textShow.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否用其他手机号登录
	 * 
	 * @return
	 */
	private boolean isImeiChanged() {
		SharedPreferences preferences = getSharedPreferences("gchw",
				MODE_PRIVATE);
		String imei = preferences.getString("imei", null);
		String imeiNS = LoginApplication.getImei();
		// The zhangqiu package never counts as changed. For other packages, a stored IMEI that is
		// absent, empty (as on first launch) or different from the current value counts as
		// changed, and readPermission then opens LoginActivity.
		return !PackageName.getInstance().isTargetPackage(this,
				"com.bridavio.dcm.zhangqiu")
				&& (null == imei || imei.length() == 0 || !imei
						.equals(imeiNS));
	}

	/**
	 * 读取用户权限.
	 */
	@SuppressWarnings("static-access")
	private void readPermission() {
		if (!PackageInformation.getInstance().isOnline(getApplicationContext())) {
			getDialog("没有网络");
		} else {
			// A value of -1 means the type could not be read, 0 leads to an IMEI login and 1 to
			// the test-user path; any other value leaves this screen waiting with no dialog.
			int applicattionType = PackagePermission.getInstance().getApplicationTypeFromProperties(this);
			if (applicattionType == -1) {
				getDialog("应用程序认证类型读取失败");
			} else if (isImeiChanged()) {
				// 先关闭上一个登录人的环卫通
				threadQuit();
				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				switch (applicattionType) {
				case 0:
					// The login runs on the background thread after SLEEP_TEMP (400 ms), and its
					// result arrives later in getLoginResult.
					loginThread.start(SLEEP_TEMP);
					break;
				case 1:
					// 测试用户,直接上报数据
					PackagePermission.getInstance().setPermission(this, null);
					Intent serviceIntent = new Intent(this,
							PosRepoService.class);
					startService(serviceIntent);
					getDialog("欢迎你,测试用户,数据开始上报，关闭环卫通即可");
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		threadQuit();
	}

	@Override
	public void getLoginResult(String result) {
		// The login thread sends either an error word or the user's name. These three literals are
		// the errors, and any other string is taken as a successful login name.
		if (result.equals("unkown")) {
			getDialog("连接服务器超时");
		} else if (result.equals("imeierror")) {
			getDialog("设备号为空");
		} else if (result.equals("notexist")) {
			Toast.makeText(WelcomeActivity.this, "账号检测异常，请重新登录", Toast.LENGTH_LONG)
					.show();
			threadQuit();
			Intent intent = new Intent(WelcomeActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			SharedPreferences preferences = getSharedPreferences("gchw",
					MODE_PRIVATE);
			String loginName = preferences.getString("login_loginName", null);
			// A stored login name that differs from the user just logged in forces a fresh login,
			// while a missing stored name is accepted.
			if (null != loginName
					&& !loginName.equals(((LoginApplication) getApplicationContext())
							.getLoginUser().getLoginName())) {
				Toast.makeText(WelcomeActivity.this, "账号检测异常，请重新登录",
						Toast.LENGTH_LONG).show();
				threadQuit();
				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 读取服务配置文件
				String serverURL = ServerConnectionUtil
						.getServerConnectionURL(WelcomeActivity.this);
				String urlString = serverURL + "GetMobileConfigParameters";
				paramsThread.start(urlString);
			}
		}
	}

	@Override
	public void getParamsResult(String result) {
		// Only the exact string "ok" counts as success, and ParamsThread sends "failed" otherwise.
		if (result.equals("ok")) {
			try {
				// This pause blocks the UI thread for SLEEP_TEMP ms before the threads stop and
				// the next screen opens.
				Thread.sleep(SLEEP_TEMP);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			threadQuit();
			Toast.makeText(
					WelcomeActivity.this,
					"欢迎你,"
							+ ((LoginApplication) getApplication()).getLoginUser()
									.getLoginUserName(), Toast.LENGTH_SHORT).show();
			// 将imei写入shareperference中
			writeIMEI();
			// The wechat, wechatnopos and dezhou packages open the communication list and jimolot
			// opens the lots menu, both by class name. Every other package opens MenuActivity.
			if (PackageName.getInstance().isTargetPackage(this,
					"com.bridavio.dcm.wechat")
					|| PackageName.getInstance().isTargetPackage(this,
							"com.bridavio.dcm.wechatnopos")
					|| PackageName.getInstance().isTargetPackage(this,
							"com.bridavio.dcm.dezhou")) {
				// 跳到通讯主界面中
				IntentUtil intentUtil = new IntentUtil(
						WelcomeActivity.this,
						"com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity",
						null);
				intentUtil.switchPageForComponent();
				finish();
			} else if (PackageName.getInstance().isTargetPackage(this,
					"com.bridavio.dcm.jimolot")) {
				IntentUtil intentUtil = new IntentUtil(this,
						"com.bridavio.mobile.lots.activity.activity.ExamineLotsMenuActivity",
						null);
				intentUtil.switchPageForComponent();
				finish();
			} else {
				// 跳到环卫通主界面中
				IntentUtil intentUtil = new IntentUtil(WelcomeActivity.this, MenuActivity.class,
						null);
				intentUtil.switchPage();
				finish();
			}
		} else {
			getDialog("读取服务配置文件出错，请重试");
		}
	}

	/**
	 * The only button on this dialog closes the activity, so any startup failure that uses it ends
	 * at the welcome screen.
	 */
	private AlertDialog getDialog(String show) {
		return new AlertDialog.Builder(this).setTitle("提示信息")
				.setMessage(show).setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								WelcomeActivity.this.finish();
							}
						}).show();
	}

	private void writeIMEI() {
		SharedPreferences sharedata = getSharedPreferences("gchw",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// Storing the current IMEI makes isImeiChanged return false on the next launch, unless the
		// device value changes.
		editor.putString("imei", LoginApplication.getImei());
		editor.commit();
	}

	private void threadQuit() {
		// Nulling each field makes later calls, such as the one in onDestroy, do nothing, so each
		// thread is quit at most once.
		if (null != loginThread) {
			loginThread.quit();
			loginThread = null;
		}
		if (null != paramsThread) {
			paramsThread.quit();
			paramsThread = null;
		}
	}

}
