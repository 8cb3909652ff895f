/*
 * Collects a user name and password and runs a login request through a LoginThread. On success it
 * runs a ParamsThread to fetch mobile configuration parameters, then opens a start screen chosen
 * by the installed package. Both threads are created in onCreate, and their handlers report back
 * through getLoginResult and getParamsResult, which this activity implements. The parameters
 * request starts only after a login result that is not a known failure. A progress dialog shown on
 * the login click stays up until either callback hides it, and threadQuit stops and clears both
 * threads on success and again in onDestroy.
 */
package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.IntentUtil;
import com.bridavio.mobile.util.dialog.ActivityTurnUtil;
import com.snail.mobile.identify.UUIDUtil;

public class LoginActivity extends Activity implements LoginCallback{

	/**
	 * This delay in milliseconds is passed to the login thread's start call, and it is also the
	 * pause taken before quitting the threads once parameters have loaded.
	 */
	private static final int SLEEP_TEMP = 50;
	private EditText username_edit;
	private EditText login_password_edit;
	private Button cancel_button;
	private Button login_button;
	private Button user_register_button;
	private ParamsThread paramsThread;
	private LoginThread loginThread;
	private ActivityTurnUtil turnUtil;
	private TextView mImei;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_view);
		System.out.println("开启登录界面");
		
		initUI();
		turnUtil = new ActivityTurnUtil(this);//加载动画
		//启动线程
		loginThread = new LoginThread(this, new MainLoginHandler(this), null, null);
		paramsThread = new ParamsThread(this, new MainParamsHandler(this));
	}
	
	/**
	 * 
	 * 描述：初始化UI组件.
     *                       注册按钮绑定事件
	 * 参数：
	 */
	private void initUI(){
		username_edit = (EditText) findViewById(R.id.username_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		
		cancel_button = (Button) findViewById(R.id.cancel_button);
		login_button = (Button) findViewById(R.id.login_button);
		user_register_button = (Button) findViewById(R.id.user_register_button);

		cancel_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 关闭登录页面
				LoginActivity.this.finish();
			}
		});
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input made only of spaces counts as empty and is
				// rejected with a toast before any request is sent.
				String name=username_edit.getText().toString().trim();
				String pwd = login_password_edit.getText().toString().trim();
				System.out.println("账号"+name);
				if(name.equals("")||pwd.equals("")){
					Toast.makeText(LoginActivity.this, "用户名密码不能为空！",Toast.LENGTH_LONG).show();
				}else{
					turnUtil.dialogShow("加载中，请稍后……");
					loginThread.setParams(name, pwd);
					loginThread.start(SLEEP_TEMP);
				}
			}
		});
		// 注册按钮点击事件
		user_register_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent2 = new Intent(LoginActivity.this,
						UserRegisterActivity.class);
				startActivity(intent2);

			}
		});
        
        // The device-number line is shown for three target packages only. For every other package
        // the view is removed from the layout with GONE.
        mImei = (TextView) findViewById(R.id.login_imei);
        //只有特定版本显示imei号
        if(PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.wechat")||
           PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.wechatnopos")||
           PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.jimolot")){
			mImei.setText("***设备号："+UUIDUtil.getIMEIForNS(this)+"，请在必要时提供给管理员***");
		} else {
			mImei.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		threadQuit();
	}
	@Override
	public void getLoginResult(String result) {
		System.out.println("result:::"+result);
		// Each known failure code hides the progress dialog and shows a message dialog. A result
		// starting with "#" carries an already registered user name after the marker; for example,
		// "#abc" shows abc. Any other value counts as success and starts the parameters request.
		// result must not be null, since equals is called on it.
		if(result.equals("unkown")){
			turnUtil.dialogHide();
			getDialog("连接服务器超时");
		}else if(result.equals("imeierror")){
			turnUtil.dialogHide();
			getDialog("设备号为空");
		}else if(result.equals("pwderror")){
			turnUtil.dialogHide();
			getDialog("密码错误");
		}else if(result.equals("updateerror")){
			turnUtil.dialogHide();
			getDialog("服务器数据错误");
		}else if(result.equals("notexist")){
			turnUtil.dialogHide();
			getDialog("用户不存在");
		}else if(result.startsWith("#")){
			turnUtil.dialogHide();
			getDialog("设备已注册，用户名："+result.substring(1, result.length()));
		}else{
			String serverURL = ServerConnectionUtil.getServerConnectionURL(this);
			// The action name is appended directly to the server base URL, with no separator added
			// between them.
			paramsThread.start(serverURL + "GetMobileConfigParameters");
		}
	}

	@Override
	public void getParamsResult(String result) {
		// Only the exact string "ok" counts as success. Any other value hides the dialog and asks
		// the user to retry.
		if(result.equals("ok")){
			//登录获取参数完成后需停止线程，延迟50毫秒停止
			try {
				// This sleep blocks the calling thread for SLEEP_TEMP milliseconds before the
				// worker threads are quit.
				Thread.sleep(SLEEP_TEMP);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			threadQuit();
			turnUtil.dialogHide();
			// The welcome name is read from the login user held by the application object at this
			// point.
			Toast.makeText(this, "欢迎你,"+((LoginApplication)getApplication()).getLoginUser().getLoginUserName(), Toast.LENGTH_SHORT).show();
			// The device number is written to preferences before leaving, so it is stored again on
			// each successful login.
			writeIMEI();
			//根据具体打包正式版本进入主界面判断
			if(PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.wechat")||
			   PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.wechatnopos")||
			   PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.dezhou")){
				IntentUtil intentUtil = new IntentUtil(this, "com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity", null);
				intentUtil.switchPageForComponent();
				LoginActivity.this.finish();
			} else if(PackageName.getInstance().isTargetPackage(LoginActivity.this,"com.bridavio.dcm.jimolot")){
				IntentUtil intentUtil = new IntentUtil(this, "com.bridavio.mobile.lots.activity.activity.ExamineLotsMenuActivity", null);
				intentUtil.switchPageForComponent();
				LoginActivity.this.finish();
			} else {
			    IntentUtil intentUtil = new IntentUtil(this, MenuActivity.class, null);
				intentUtil.switchPage();
				LoginActivity.this.finish();
			}
		}else{
			turnUtil.dialogHide();
			getDialog("读取服务配置文件出错，请重试");
		}
	}
	
	/**
	 * 描述：提示
	 * @return
	 */
	private AlertDialog getDialog(String show) {
		// The dialog is shown immediately. The positive button closes the login screen, while the
		// negative one only dismisses the dialog and leaves the form open for another attempt.
		return new AlertDialog.Builder(LoginActivity.this).setTitle("提示信息")
				.setMessage(show)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.this.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 描述：写入IMEI
	 */	
	private void writeIMEI(){
		// This is the same "gchw" preference file used by other screens, opened with mode 0
		// (private). commit writes the value synchronously.
		SharedPreferences sharedata = getSharedPreferences("gchw", 0);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("imei", LoginApplication.getImei());
		editor.commit();
	}
	
	/**
	 * 
	 * 描述：无论正常退出，还是异常退出，关闭线程.
	 * 参数：
	 */
	private void threadQuit() {
		// Each thread is quit once and its field is set to null, so a later call, such as
		// onDestroy after a successful login, skips it.
		if (loginThread != null) {
			loginThread.quit();
			loginThread = null;
		}
		if (paramsThread != null) {
			paramsThread.quit();
			paramsThread = null;
		}
	}
}
