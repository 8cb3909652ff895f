package com.bridavio.mobile.communication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.lock.DamLock;
import com.bridavio.mobile.communication.lock.ShowLock;
import com.bridavio.mobile.communication.lock.ShowQueue;
import com.bridavio.mobile.launch.activity.WelcomeActivity;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.thread.HttpServiceUtil;
import com.bridavio.mobile.service.receive.MsgConnection;
import com.bridavio.mobile.service.receive.MsgService;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;
import testsupport.Wait;

/** Fresh server and local database; the user logs in from the start screen to the home screen. */
public abstract class CommunicationTestBase {
	protected StubServer server;
	protected SharedPreferences gchw;
	protected ActivityController<CommunicationThemeListActivity> homeController;

	@Before
	public void setUpServerAndDevice() throws Exception {
		server = StubServer.reset();
		gchw = RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String table : new String[] { "communicationTopic", "communicationInfo", "communicationSpec",
				"communicationNotice" }) {
			db.deleteTable(table);
		}
		// a mobile network names its access point
		shadowOf(((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()).setExtraInfo("cmnet");
		ShowQueue.getQueue().clear();
		ShowLock.getLock().unLock();
		DamLock.getLock().unLock();
	}

	/** The user with this login starts the app on a device the server knows; the home screen opens. */
	protected CommunicationThemeListActivity home(String login) throws Exception {
		String imei = LoginApplication.getImei();
		JSONObject owner = server.find("users", "imei", imei);
		if (owner != null) {
			owner.put("imei", "");
		}
		JSONObject user = server.find("users", "login", login).put("imei", imei);
		// what the password login stored when it bound the device
		gchw.edit().putString("imei", imei).putString("loginUserId", user.getString("id"))
				.putString("loginUserOrgId", user.optString("orgId")).putString("login_loginName", login).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		homeController = Robolectric.buildActivity(CommunicationThemeListActivity.class, Wait.nextActivity(welcome)).setup();
		Wait.until("the home screen", () -> true);
		return homeController.get();
	}

	/** Starts the message service as the start screen does and waits until it is logged in to the channel. */
	protected static void connectPushes() throws Exception {
		Robolectric.buildService(MsgService.class).create().startCommand(0, 1);
		final Field conn = MsgService.class.getDeclaredField("msgConn");
		conn.setAccessible(true);
		Wait.until("the message channel", () -> ((MsgConnection) conn.get(null)).isLogin());
	}

	/** What another device sends to the server under this servlet key. */
	protected static String post(String key, String body) {
		return new HttpServiceUtil().getDataObject(RuntimeEnvironment.getApplication(),
				"http://127.0.0.1:" + StubServer.HTTP_PORT + "/dcm/" + key, body);
	}


	/** The next screen the app starts from a service or receiver. */
	protected static Intent nextFromApp() {
		final Intent[] next = new Intent[1];
		Wait.until("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return next[0];
	}
}
