package com.bridavio.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bridavio.mobile.launch.activity.WelcomeActivity;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.packagemanagement.name.PackageStatus;
import com.bridavio.mobile.service.receive.MsgService;
import com.bridavio.mobile.service.receive.show.MsgNoticeShowActivity;
import com.bridavio.mobile.service.report.PosRepoService;
import com.bridavio.mobile.service.report.ReportManager;
import com.bridavio.mobile.service.report.ReportParams;
import com.bridavio.mobile.service.report.SocketClient;
import com.bridavio.mobile.service.report.initiative.InitiativeReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.MsgChannel;
import stubserver.StubServer;
import testsupport.ServerConfig;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private StubServer server;
	private Application app;
	private SharedPreferences gchw;
	private ShadowLocationManager locations;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		gchw = app.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** A network fix at 10:00 (Asia/Shanghai) today. */
	private static Location fix(double lat, double lng, float accuracy) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(c.getTimeInMillis());
		return l;
	}

	private static String dialogMessage() {
		Wait.until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void positionServiceSendsTheFixesToTheReportSocket() throws Exception {
		gchw.edit().putString("loginUserId", "101").commit();
		// no configuration from the server yet, as after a boot: the socket goes to the report URL's host
		new ServerParametersUtil().setMap(null);

		Robolectric.buildService(PosRepoService.class).create().startCommand(0, 1);
		Wait.until("the report socket", () -> SocketClient.getInstance().isConn());
		locations.simulateLocation(fix(36.07, 120.38, 35));
		// the service takes the latest fix once a minute
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

		Wait.until("a record", () -> server.find("positions", "operid", "101") != null);
		JSONObject p = server.find("positions", "operid", "101");
		assertEquals(LoginApplication.getImei(), p.getString("imei"));
		assertEquals(36.07, p.getDouble("lat"), 1e-6);
		assertEquals(120.38, p.getDouble("lng"), 1e-6);
		assertTrue("the fix time less two minutes", p.getString("upDate").endsWith(" 09:58:00"));
		assertEquals("35.0", p.getString("radius"));
	}

	@Test
	public void reportWindowComparesTheTimeOfDay() {
		ReportParams params = ReportParams.getInstance();
		params.setBeginReportTime("08:00:00");
		params.setEndReportTime("18:00:00");
		try {
			assertTrue(ReportManager.getInstance().isTimeAllowReport("2024-05-01 10:00:00"));
			assertFalse(ReportManager.getInstance().isTimeAllowReport("2024-05-01 19:00:00"));
			assertFalse(ReportManager.getInstance().isTimeAllowReport("2024-05-01 07:00:00"));
		} finally {
			params.setBeginReportTime("00:00:00");
			params.setEndReportTime("24:00:00");
		}
	}

	@Test
	public void signInSendsTheFixAndShowsTheNewReportTime() throws Exception {
		gchw.edit().putString("loginUserId", "101").commit();
		ServerConfig.load();
		// what the user info screen passes: the time of the user's last report
		Intent intent = new Intent(app, InitiativeReportActivity.class).putExtra("lastData", "2024-05-01 08:00:00");
		InitiativeReportActivity screen = Robolectric.buildActivity(InitiativeReportActivity.class, intent).setup().get();
		TextView info = screen.findViewById(R.id.initiative_infor_txt);

		locations.simulateLocation(fix(36.07, 120.38, 35));
		Wait.until("a fix", () -> screen.findViewById(R.id.initiative_on_btn).isEnabled());
		assertEquals("您最后一次签到时间：2024-05-01 08:00:00", info.getText().toString());

		screen.findViewById(R.id.initiative_on_btn).performClick();
		Wait.until("the reply", () -> ShadowToast.showedToast("签到成功！"));
		JSONObject p = server.find("positions", "operid", "101");
		assertEquals(LoginApplication.getImei(), p.getString("imei"));
		assertEquals("您最后一次签到时间：\n" + p.getString("upDate"), info.getText().toString());
	}

	@Test
	public void statusesReachTheServerWithThoseCachedOffline() throws Exception {
		gchw.edit().putString("loginUserId", "101").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("kept while offline", 0, server.list("statuses").length());

		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Wait.until("the statuses", () -> server.list("statuses").length() == 2);
		JSONArray statuses = server.list("statuses");
		assertEquals("4", statuses.getJSONObject(0).getString("type"));
		assertEquals("3", statuses.getJSONObject(1).getString("type"));
		assertEquals("101", statuses.getJSONObject(1).getString("operId"));
	}

	@Test
	public void aBlockedNetworkCountsAsClosed() throws Exception {
		gchw.edit().putString("loginUserId", "101").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		// the active network is there but blocked for the app
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.BLOCKED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Wait.until("the statuses", () -> server.list("statuses").length() == 2);
		assertEquals("4", server.list("statuses").getJSONObject(0).getString("type"));
		assertEquals("3", server.list("statuses").getJSONObject(1).getString("type"));
	}

	@Test
	public void statusesAreKeptWhenTheServerCannotBeReached() throws Exception {
		gchw.edit().putString("loginUserId", "101").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		List<String> kept = PackageStatus.getInstance().getStatusCacheList();

		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// back online, but the server can't be reached
		String url = ServerConnectionUtil.getServerConnectionURL(app);
		ServerConnectionUtil.setServerConnectionURL("http://127.0.0.1:1/");
		try {
			shadowOf(cm).setActiveNetworkInfo(network);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Wait.until("the statuses kept for the next report", () -> kept.size() == 2);
			assertTrue(kept.get(0).startsWith("4,"));
			assertTrue(kept.get(1).startsWith("3,"));
		} finally {
			ServerConnectionUtil.setServerConnectionURL(url);
			kept.clear();
		}
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootAndConnectivityRestartTheServicesFromTheSavedFlags() {
		// the flags the login saves
		gchw.edit().putString("permission_isReportPosition", "true").putString("permission_isReveiceMsg", "true")
				.putString("permission_locatePoitionType", "0").putString("permission_isUseWlanLocate", "true")
				.putString("permission_isCheckVersion", "false").commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MsgService.class.getName(), nextService().getComponent().getClassName());
		assertEquals(PosRepoService.class.getName(), nextService().getComponent().getClassName());
		assertNull(nextService());

		gchw.edit().putString("permission_isReveiceMsg", "false").commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PosRepoService.class.getName(), nextService().getComponent().getClassName());
		assertNull(nextService());
	}

	@Test
	public void anonymousApplicationStartsReportingWithoutLogin() {
		gchw.edit().putString("imei", LoginApplication.getImei()).commit();
		Locale locale = Locale.getDefault();
		// server_url_zz.properties (test resources) sets the application type to 1
		Locale.setDefault(new Locale("zz"));
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			assertTrue(dialogMessage().startsWith("欢迎你,测试用户,数据开始上报"));
			assertEquals(PosRepoService.class.getName(), nextService().getComponent().getClassName());
			assertNull("no login", gchw.getString("loginUserId", null));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pushedMessagesBecomeNotificationsAndBroadcasts() throws Exception {
		Robolectric.buildService(MsgService.class).create().startCommand(0, 1);
		final JSONObject common = new JSONObject().put("messageType", "common").put("content", "明天八点开会");
		Wait.until("the device on the message channel", () -> MsgChannel.push(LoginApplication.getImei(), common));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification[] n = new Notification[1];
		Wait.until("the notification", () -> (n[0] = shadowOf(nm).getAllNotifications().stream()
				.filter(x -> "明天八点开会".equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TEXT))))
				.findFirst().orElse(null)) != null);
		// opening it shows the message
		Intent open = shadowOf(n[0].contentIntent).getSavedIntent();
		MsgNoticeShowActivity notice = Robolectric.buildActivity(MsgNoticeShowActivity.class, open).setup().get();
		assertEquals("明天八点开会", ((TextView) notice.findViewById(R.id.msgshow_infor_txt)).getText().toString());

		// each event's notification opens its own tab
		MsgChannel.push(LoginApplication.getImei(), new JSONObject().put("eventId", 7).put("targetType", "handle"));
		MsgChannel.push(LoginApplication.getImei(), new JSONObject().put("eventId", 8).put("targetType", "complete"));
		Wait.until("the event notifications", () -> shadowOf(nm).getNotification("8&complete", 8) != null);
		Intent toHandle = shadowOf(shadowOf(nm).getNotification("7&handle", 7).contentIntent).getSavedIntent();
		assertEquals(0, toHandle.getIntExtra("loadEventType", -1));

		MsgChannel.push(LoginApplication.getImei(), new JSONObject().put("messageType", "wechatNotice")
				.put("content", "停水通知").put("time", "2024-05-01 08:00:00"));
		Wait.until("the broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "notice".equals(i.getStringExtra("msgType")) && "停水通知".equals(i.getStringExtra("content"))
						&& i.getComponent().getClassName().endsWith("CommunicationInfoRevicer")));
	}
}
