package com.bridavio.mobile.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bridavio.mobile.launch.activity.AboutActivity;
import com.bridavio.mobile.launch.activity.LoginActivity;
import com.bridavio.mobile.launch.activity.MenuActivity;
import com.bridavio.mobile.launch.activity.ShowUserinfoActivity;
import com.bridavio.mobile.launch.activity.UserRegisterActivity;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.export.LoginExport;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAccountTest {
	private StubServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		// an earlier test's login may have turned the menu's version check on; its reply would land in the next test
		PackagePermission.getInstance().setCheckVersion(false);
	}

	/** Logs in zhangsan by name, password and device, as LoginThread does. */
	private LoginUser login() {
		return new LoginExport((byte) 1).getActiveUser(app, "1", "zhangsan", "123456", LoginApplication.getImei());
	}


	/** The shown dialog with this message (the menu may also show the version check's). */
	private static AlertDialog dialog(final String message) {
		final AlertDialog[] found = new AlertDialog[1];
		Wait.until("the dialog " + message, () -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				TextView text = (TextView) d.findViewById(android.R.id.message);
				if (d instanceof AlertDialog && text != null && text.getText().toString().equals(message)) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void clickTile(MenuActivity menu, String label) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View tile = adapter.getView(i, null, grid);
			if (((TextView) tile.findViewById(R.id.ItemText)).getText().toString().equals(label)) {
				grid.performItemClick(tile, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	@Test
	public void menuShowsTheTilesOfTheUsersRolesAndOpensTheirModules() {
		login();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListAdapter tiles = ((GridView) menu.findViewById(R.id.gridview)).getAdapter();
		// zhangsan's roles hold 15 of the menu's roles
		assertEquals(15, tiles.getCount());

		clickTile(menu, menu.getString(R.string.shang_bao_shi_jian_affair));
		Intent report = Wait.nextActivity(menu);
		assertEquals("com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity",
				report.getComponent().getClassName());
		assertEquals("affair", report.getStringExtra("eventType"));

		clickTile(menu, menu.getString(R.string.wo_de_ren_wu));
		assertEquals("com.bridavio.mobile.dcm.approve.activity.ApproveTabActivity",
				Wait.nextActivity(menu).getComponent().getClassName());

		// the standard and the activiti task lists each open their own list
		clickTile(menu, menu.getString(R.string.ren_wu_lie_biao_standard));
		assertEquals(0, Wait.nextActivity(menu).getIntExtra("loadType", -1));
		clickTile(menu, menu.getString(R.string.ren_wu_lie_biao_activiti));
		assertEquals(3, Wait.nextActivity(menu).getIntExtra("loadType", -1));
	}

	@Test
	public void videoMonitorOpensTheInstalledAppOrDownloadsIt() throws Exception {
		login();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		String label = menu.getString(R.string.shou_ji_jian_kong);

		clickTile(menu, label);
		AlertDialog ask = dialog("视频监控软件没有安装！是否下载？");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = Wait.nextActivity(menu);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// no SD card: the package lies in the app's own files, which the installer reads through the granted link
		assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState());
		assertEquals("content", install.getData().getScheme());
		assertEquals("RIHPhone.apk", install.getData().getLastPathSegment());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(app.getContentResolver().openInputStream(install.getData()).read() != -1);

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.rihvision.rihphone";
		shadowOf(app.getPackageManager()).installPackage(installed);
		clickTile(menu, label);
		assertEquals("com.rihvision.rihphone.Unit_RIHPhoneActivity", Wait.nextActivity(menu).getComponent().getClassName());
	}

	@Test
	public void videoMonitorDownloadThatFailsClosesItsProgressAndSaysSo() {
		login();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		clickTile(menu, menu.getString(R.string.shou_ji_jian_kong));
		AlertDialog ask = dialog("视频监控软件没有安装！是否下载？");
		// the server can't be reached while downloading
		String url = ServerConnectionUtil.getServerConnectionURL(app);
		ServerConnectionUtil.setServerConnectionURL("http://127.0.0.1:1/");
		try {
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Wait.until("the failure", () -> ShadowToast.showedToast("文件下载失败"));
		} finally {
			ServerConnectionUtil.setServerConnectionURL(url);
		}
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void changeUserClearsTheStoredLoginAndGoesToLogin() {
		login();
		SharedPreferences gchw = app.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		assertEquals("101", gchw.getString("loginUserId", null));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		PopupMenu options = new PopupMenu(menu, menu.findViewById(R.id.gridview));
		menu.onCreateOptionsMenu(options.getMenu());
		options.getMenu().performIdentifierAction(6, 0);

		assertNull(gchw.getString("loginUserId", null));
		assertEquals(LoginActivity.class.getName(), Wait.nextActivity(menu).getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void userInfoShowsTheUserAndTheLastReport() throws Exception {
		login();
		server.list("positions").put(new JSONObject().put("operid", "101").put("upDate", "2026-12-17 08:30:00"));
		// on Wi-Fi: the network line reads a mobile network's APN
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		ShowUserinfoActivity info = Robolectric.buildActivity(ShowUserinfoActivity.class).setup().get();
		final TextView time = (TextView) info.findViewById(R.id.report_time);
		Wait.until("the last report", () -> time.getText().length() > 0);

		assertEquals("2026-12-17 08:30:00", time.getText().toString());
		assertEquals("张三", ((TextView) info.findViewById(R.id.username)).getText().toString());
		assertEquals(LoginApplication.getImei(), ((TextView) info.findViewById(R.id.userimei)).getText().toString());
		assertEquals("127.0.0.1:18080", ((TextView) info.findViewById(R.id.serverUrl)).getText().toString());
	}

	@Test
	public void userInfoOnAMobileNetworkWithoutAnApnShowsItsType() {
		login();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.CONNECTED));
		ShowUserinfoActivity info = Robolectric.buildActivity(ShowUserinfoActivity.class).setup().get();
		assertTrue(((TextView) info.findViewById(R.id.user_params)).getText().toString()
				.startsWith("网络类型：当前使用的网络是MOBILE； 移动网络类型未知；"));
	}

	@Test
	public void registerNeedsEveryFieldAndStoresTheUser() throws Exception {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_login_edit)).setText("zhaoliu");
		register.findViewById(R.id.register_button).performClick();
		assertEquals("用户名、密码和姓名不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) register.findViewById(R.id.register_password_edit)).setText("666666");
		((EditText) register.findViewById(R.id.register_name_edit)).setText("赵六");
		register.findViewById(R.id.register_button).performClick();
		Wait.until("the reply", () -> ShadowToast.getTextOfLatestToast().matches("\\d+"));

		JSONObject user = server.find("users", "login", "zhaoliu");
		assertEquals(ShadowToast.getTextOfLatestToast(), user.getString("id"));
		assertEquals("666666", user.getString("password"));
	}

	@Test
	public void aboutFindsTheNewVersionAndInstallsItsDownload() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btn_getVersion).performClick();
		AlertDialog offer = dialog("发现新版本1.1，是否下载更新？");

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = Wait.nextActivity(about);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/wechatnopos.apk"));
		assertFalse(new File(install.getData().getPath()).length() == 0);
	}

	@Test
	public void userInfoOpensWithNoUserLoggedIn() {
		ShowUserinfoActivity info = Robolectric.buildActivity(ShowUserinfoActivity.class).setup().get();
		final TextView time = (TextView) info.findViewById(R.id.report_time);
		Wait.until("the last report", () -> time.getText().length() > 0);

		assertEquals("", ((TextView) info.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void userInfoOffersTheReportToAUserWhoReports() throws Exception {
		// zhangsan holds mobile_ReportPosition
		login();
		server.list("positions").put(new JSONObject().put("operid", "101").put("upDate", "2026-12-17 08:30:00"));
		ShowUserinfoActivity info = Robolectric.buildActivity(ShowUserinfoActivity.class).setup().get();
		final TextView time = (TextView) info.findViewById(R.id.report_time);
		Wait.until("the last report", () -> time.getText().length() > 0);

		View report = info.findViewById(R.id.initiative_report_tn);
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		Intent next = Wait.nextActivity(info);
		assertEquals("com.bridavio.mobile.service.report.initiative.InitiativeReportActivity", next.getComponent().getClassName());
		assertEquals("2026-12-17 08:30:00", next.getStringExtra("lastData"));
	}
}
