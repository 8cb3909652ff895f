package com.bridavio.mobile.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bridavio.mobile.launch.activity.LoginActivity;
import com.bridavio.mobile.launch.activity.WelcomeActivity;
import com.bridavio.mobile.login.application.LoginApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	private static final String HOME = "com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity";
	private StubServer server;
	private SharedPreferences gchw;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		gchw = RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE);
	}


	private static String dialogMessage() {
		Wait.until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void knownDeviceLogsInByImeiAndOpensTheHomeScreen() throws Exception {
		// the device was bound by a password login before
		Wait.nextActivity(login("zhangsan", "123456"));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertEquals(HOME, Wait.nextActivity(welcome).getComponent().getClassName());
		assertEquals("101", gchw.getString("loginUserId", null));
		assertEquals("张三", ((LoginApplication) welcome.getApplication()).getLoginUser().getLoginUserName());
	}

	@Test
	public void deviceMovedToAnotherAccountGoesToLogin() throws Exception {
		Wait.nextActivity(login("zhangsan", "123456"));
		// the server moves the device to lisi
		server.find("users", "login", "zhangsan").remove("imei");
		server.find("users", "login", "lisi").put("imei", LoginApplication.getImei());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertEquals(LoginActivity.class.getName(), Wait.nextActivity(welcome).getComponent().getClassName());
		assertEquals("账号检测异常，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownOrChangedDeviceGoesToLogin() {
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Wait.nextActivity(first).getComponent().getClassName());

		// the device is stored here but the server knows no user for it
		gchw.edit().putString("imei", LoginApplication.getImei()).commit();
		WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Wait.nextActivity(second).getComponent().getClassName());
		assertEquals("账号检测异常，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull("a failed login is not stored", gchw.getString("loginUserId", null));
	}

	private LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginWithNameAndPasswordBindsTheDeviceAndOpensTheHomeScreen() throws Exception {
		LoginActivity login = login("zhangsan", "123456");
		// the progress shows its text while the login runs
		assertEquals("加载中，请稍后……", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.define_progress_dialog)).getText().toString());

		assertEquals(HOME, Wait.nextActivity(login).getComponent().getClassName());
		assertEquals(LoginApplication.getImei(), server.find("users", "login", "zhangsan").getString("imei"));
		assertEquals(LoginApplication.getImei(), gchw.getString("imei", null));
	}

	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		login(" ", "123456");
		assertEquals("用户名密码不能为空！", ShadowToast.getTextOfLatestToast());

		login("zhangsan", "wrong");
		assertEquals("密码错误", dialogMessage());
		assertNull("a failed login is not stored", gchw.getString("loginUserId", null));

		ShadowAlertDialog.reset();
		login("nobody", "x");
		assertEquals("用户不存在", dialogMessage());

		ShadowAlertDialog.reset();
		server.find("users", "login", "lisi").put("imei", LoginApplication.getImei());
		login("zhangsan", "123456");
		assertEquals("设备已注册，用户名：lisi", dialogMessage());
	}

	@Test
	public void configErrorAfterLoginHidesTheProgress() throws Exception {
		// the server cannot give its configuration
		server.data.remove("config");
		login("zhangsan", "123456");

		assertEquals("读取服务配置文件出错，请重试", dialogMessage());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the progress dialog is still up", !(d instanceof AlertDialog) && d.isShowing());
		}
	}
}
