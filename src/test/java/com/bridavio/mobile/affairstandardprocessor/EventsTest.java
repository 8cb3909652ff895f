package com.bridavio.mobile.affairstandardprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridavio.mobile.affairstandardprocessor.activity.BNGuideActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventDelayAcitvity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventInforActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventMenuActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventQueryActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventQueryConditionActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity;
import com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import testsupport.Camera;
import testsupport.ServerConfig;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private StubServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		login("101");
		// a phone with an SD card, whose media provider takes the camera's file address
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.install();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(36.066);
		fix.setLongitude(120.383);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	private void login(String id) {
		app.getSharedPreferences("gchw", Context.MODE_PRIVATE).edit().putString("loginUserId", id).commit();
		LoginUser user = new LoginUser();
		user.setId(id);
		((LoginApplication) app).setLoginUser(user);
	}

	private Intent intent(String activity, int loadEventType, int loadType, int tabType) {
		return new Intent().setClassName(app, "com.bridavio.mobile.affairstandardprocessor.activity." + activity)
				.putExtra("loadEventType", loadEventType).putExtra("loadType", loadType).putExtra("tabType", tabType);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}


	/** The showing dialog with this title (progress dialogs come and go in between). */
	private static AlertDialog dialog(final String title) {
		final AlertDialog[] found = new AlertDialog[1];
		Wait.until("the dialog " + title, () -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog
						&& title.equals(String.valueOf(shadowOf(shown.get(i)).getTitle()))) {
					found[0] = (AlertDialog) shown.get(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void confirm(String title) {
		dialog(title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void toast(final String text) {
		Wait.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of every row, as the list shows them. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The task list of the tab screen's current tab, started with the tab's own intent. */
	private static Activity currentTab(SPTabActivity tabs) {
		TabHost.TabSpec tab = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getCurrentTabSpec();
		return start(SPEventMenuActivity.class, ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getContentAsIntent());
	}

	private static ListView loadedList(Activity menu) {
		final ListView list = (ListView) menu.findViewById(R.id.standardprocessor_task_menu_list);
		Wait.until("the task list", () -> list.getAdapter() != null);
		return list;
	}

	/** Taps a row of the list and opens the detail screen it asks for. */
	private SPEventInforActivity open(Activity menu, ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shown(start(SPEventInforActivity.class, Wait.nextActivity(menu)));
	}

	/** The detail screen once its event (and its operations) are shown. */
	private static SPEventInforActivity shown(final SPEventInforActivity infor) {
		Wait.until("the event", () -> !text(infor, R.id.event_eventtype_textview).isEmpty());
		return infor;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SPEventReportActivity reportScreen(String parent, String child) {
		SPEventReportActivity report = start(SPEventReportActivity.class,
				new Intent().setClassName(app, SPEventReportActivity.class.getName()).putExtra("eventType", "event"));
		toast("长按图标可以拖动！");
		Wait.until("the event types", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		report.findViewById(R.id.event_report_eventtype_layout).performClick();
		pick(dialog("事件类型"), parent);
		pick(dialog("事件类型"), child);
		return report;
	}

	private static void pick(AlertDialog dialog, String item) {
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.equals(String.valueOf(items[i]))) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** The audio button, and the recorder's clip handed back. */
	private void recordAudio(SPEventReportActivity report) throws Exception {
		report.findViewById(R.id.event_report_create_audio_btn).performClick();
		Intent recorder = shadowOf(report).getNextStartedActivityForResult().intent;
		File audio = new File(app.getFilesDir(), "a.amr");
		new FileOutputStream(audio).write(new byte[] { 1, 2, 3 });
		shadowOf(report).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
	}

	private static void handIn(Activity report) {
		((LinearLayout) report.findViewById(R.id.event_btn_layout)).getChildAt(0).performClick();
		confirm("信息提示");
	}

	private JSONObject event(String id) throws Exception {
		return server.find("events", "eventId", id);
	}

	@Test
	public void reportedEventWithTwoPhotosIsStoredAndListed() throws Exception {
		ServerConfig.load();
		SPEventReportActivity report = reportScreen("市容环境", "暴露垃圾");
		// the brief text from the type's preset phrases, then the address
		report.findViewById(R.id.event_report_detailinformation_listinfor_imageview).performClick();
		AlertDialog phrases = dialog("事件简要信息");
		shadowOf(phrases).clickOnItem(0);
		phrases.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((EditText) report.findViewById(R.id.event_report_address_edittext)).setText("香港中路18号");
		for (int i = 0; i < 2; i++) {
			report.findViewById(R.id.event_report_create_photo_btn).performClick();
			Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
			Camera.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
			Thread.sleep(1100); // the camera names its files by the second
		}
		handIn(report);
		toast("上报成功！");

		JSONArray events = server.list("events");
		JSONObject e = events.getJSONObject(events.length() - 1);
		assertEquals("垃圾堆放;", e.getString("desc"));
		assertEquals("香港中路18号", e.getString("address"));
		assertEquals("0101", e.getString("code"));
		// within a few tens of metres of the fix
		assertEquals(36.066, e.getDouble("lat"), 5e-4);
		assertEquals(120.383, e.getDouble("lng"), 5e-4);
		assertEquals(2, e.getJSONArray("media").length());
		assertTrue(server.find("eventMedia", "id", e.getJSONArray("media").getString(1)).getString("data").length() > 100);

		// the sanitation tab's task list (zhangsan holds mobile_TaskList: loadType 1)
		SPTabActivity tabs = start(SPTabActivity.class, intent("SPTabActivity", 0, 1, 0));
		String rows = rows(loadedList(currentTab(tabs)));
		assertTrue(rows, rows.contains("香港中路18号") && rows.contains("市容环境-暴露垃圾"));
	}

	@Test
	public void typeWithoutPresetTextSaysSo() {
		SPEventReportActivity report = reportScreen("市容环境", "乱张贴");
		report.findViewById(R.id.event_report_detailinformation_listinfor_imageview).performClick();
		assertEquals("该类型没有预置简要信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportWithOnlyAnAudioUploadsIt() throws Exception {
		SPEventReportActivity report = reportScreen("道路设施", "井盖破损");
		recordAudio(report);
		handIn(report);
		toast("上报成功！");

		JSONArray events = server.list("events");
		JSONArray media = events.getJSONObject(events.length() - 1).getJSONArray("media");
		assertEquals(1, media.length());
		assertEquals("2", server.find("eventMedia", "id", media.getString(0)).getString("type"));
	}

	@Test
	public void untickedPresetTextIsLeftOut() {
		SPEventReportActivity report = reportScreen("市容环境", "暴露垃圾");
		report.findViewById(R.id.event_report_detailinformation_listinfor_imageview).performClick();
		AlertDialog phrases = dialog("事件简要信息");
		shadowOf(phrases).clickOnItem(0);
		shadowOf(phrases).clickOnItem(1);
		shadowOf(phrases).clickOnItem(0);
		phrases.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("垃圾外溢;", text(report, R.id.event_report_detailinformation_edit_edittext));
	}

	@Test
	public void reportSentAgainAfterAFailureCarriesOnlyItsOwnMedia() throws Exception {
		SPEventReportActivity report = reportScreen("道路设施", "井盖破损");
		recordAudio(report);
		// the server refuses the first report, the user sends it again
		JSONObject me = server.find("users", "id", "101");
		me.put("id", "gone");
		handIn(report);
		toast("上报失败，请重试");
		me.put("id", "101");
		handIn(report);
		toast("上报成功！");

		JSONArray events = server.list("events");
		assertEquals(1, events.getJSONObject(events.length() - 1).getJSONArray("media").length());
	}

	@Test
	public void standardListOpensATaskBySigningIt() throws Exception {
		// MenuActivity's standard task list tile
		SPTabActivity tabs = start(SPTabActivity.class, intent("SPTabActivity", 0, 0, 0));
		Activity menu = currentTab(tabs);
		ListView list = loadedList(menu);
		assertTrue(rows(list), rows(list).contains("事件处理流程:事件派遣") && rows(list).contains("路边垃圾堆放"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = Wait.nextActivity(menu);
		SPEventInforActivity infor = shown(start(SPEventInforActivity.class, detail));
		assertEquals("派遣", text(infor, R.id.eveninfo_oper1_btn));
		assertEquals("处理", text(infor, R.id.eveninfo_oper2_btn));
		assertEquals("101", event("901").getString("owner"));

		// lisi's list no longer has it; a stale row says another user took it
		login("102");
		assertEquals("", rows(loadedList(start(SPEventMenuActivity.class, intent("SPEventMenuActivity", 0, 0, 0)))));
		start(SPEventInforActivity.class, detail.putExtra("operId", "102"));
		toast("该任务已被他人接受!");
	}

	@Test
	public void activitiTaskDetailShowsInformationMediaAndNavigation() throws Exception {
		SPEventInforActivity infor = openAffairTask();
		assertTrue(text(infor, R.id.event_eventtype_textview).endsWith("道路设施-井盖破损"));
		assertTrue(text(infor, R.id.event_detail_textview).endsWith("井盖缺失，需尽快更换"));
		assertTrue(text(infor, R.id.event_opinions_textview).endsWith("请尽快处理"));
		assertTrue(text(infor, R.id.event_infor_address_textview).endsWith("山东路5号"));

		// the photo taken before (a list opened without querytype)
		infor.findViewById(R.id.eveninfo_before_pic_btn).performClick();
		ListView kinds = (ListView) dialog("请选择操作类型").findViewById(R.id.detail_list_listview);
		kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
		Intent picture = Wait.nextActivity(infor);
		assertEquals(Intent.ACTION_VIEW, picture.getAction());
		assertTrue(new File(picture.getData().getPath()).length() > 0);

		// navigation from here to the event
		Wait.until("the navigation button", () -> infor.findViewById(R.id.event_open_navi).getVisibility() == View.VISIBLE);
		infor.findViewById(R.id.event_open_navi).performClick();
		Intent guide = Wait.nextActivity(infor);
		assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(BNGuideActivity.class, guide).setup().destroy();
	}

	@Test
	public void photoThatCannotBeLoadedSaysSoAndOpensNothing() throws Exception {
		// the photo's address is known but its download fails
		server.find("eventMedia", "id", "801").remove("data");
		SPEventInforActivity infor = openAffairTask();
		infor.findViewById(R.id.eveninfo_before_pic_btn).performClick();
		ListView kinds = (ListView) dialog("请选择操作类型").findViewById(R.id.detail_list_listview);
		kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
		toast("照片获取失败，请重试");
		assertNull(shadowOf(infor).getNextStartedActivity());
	}

	@Test
	public void navigationBeforeTheFirstFixDoesNotCrash() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		SPEventInforActivity infor = openAffairTask();
		Wait.until("the navigation button", () -> infor.findViewById(R.id.event_open_navi).getVisibility() == View.VISIBLE);
		infor.findViewById(R.id.event_open_navi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(infor).getNextStartedActivity());
	}

	/** The affair task from a pushed "affair" message's list, signed by zhangsan. */
	private SPEventInforActivity openAffairTask() {
		Activity menu = start(SPEventMenuActivity.class, new Intent().setClassName(app, SPEventMenuActivity.class.getName())
				.putExtra("MESSAGE", "您有道路设施,井盖破损类型的事件1件需要处理").putExtra("loadType", 3).putExtra("tabType", 0));
		ListView list = loadedList(menu);
		assertTrue(rows(list), rows(list).contains("事项处理流程") && rows(list).contains("井盖缺失"));
		return open(menu, list, 0);
	}

	@Test
	public void aNewIntentLoadsTheListItNames() {
		// the events list is open when the "affair" push's intent reaches it
		ActivityController<SPEventMenuActivity> menu = Robolectric.buildActivity(SPEventMenuActivity.class,
				intent("SPEventMenuActivity", 0, 1, 0)).setup();
		final ListView list = loadedList(menu.get());
		assertTrue(rows(list), rows(list).contains("香港中路10号"));
		menu.newIntent(new Intent().putExtra("loadType", 3).putExtra("tabType", 0));
		Wait.until("the affair list", () -> rows(list).contains("井盖缺失"));
	}

	@Test
	public void dispatchToAPersonThenComplete() throws Exception {
		// zhangsan dispatches the event to lisi
		Activity menu = start(SPEventMenuActivity.class, intent("SPEventMenuActivity", 0, 1, 0));
		SPEventInforActivity infor = open(menu, loadedList(menu), 0);
		assertEquals(View.VISIBLE, infor.findViewById(R.id.eveninfo_oper1_btn).getVisibility());
		assertEquals("派遣", text(infor, R.id.eveninfo_oper1_btn));
		infor.findViewById(R.id.eveninfo_oper1_btn).performClick();
		final SPEventPersonalHandleAcitvity dispatch = start(SPEventPersonalHandleAcitvity.class, Wait.nextActivity(infor));
		final Spinner staff = (Spinner) dispatch.findViewById(R.id.event_handle_spinner);
		Wait.until("the staff", () -> staff.getAdapter() != null);
		staff.setSelection(1);
		((EditText) dispatch.findViewById(R.id.event_handle_edittext)).setText("请李四处理");
		dispatch.findViewById(R.id.event_handle_ok_btn).performClick();
		confirm("信息提示");
		Wait.until("the result", dispatch::isFinishing);
		assertEquals("reload", shadowOf(dispatch).getResultIntent().getStringExtra("reload"));
		JSONObject e = event("901");
		assertEquals("handle", e.getString("step"));
		assertEquals("[\"102\"]", e.getJSONArray("candidates").toString());

		// lisi completes it; it is then among his handled and ended tasks
		login("102");
		menu = start(SPEventMenuActivity.class, intent("SPEventMenuActivity", 0, 1, 0));
		infor = open(menu, loadedList(menu), 0);
		assertEquals("处理", text(infor, R.id.eveninfo_oper1_btn));
		infor.findViewById(R.id.eveninfo_oper1_btn).performClick();
		final SPEventPersonalHandleAcitvity complete = start(SPEventPersonalHandleAcitvity.class, Wait.nextActivity(infor));
		assertEquals(View.GONE, complete.findViewById(R.id.event_handle_dispatch_layout).getVisibility());
		((EditText) complete.findViewById(R.id.event_handle_edittext)).setText("已清理");
		complete.findViewById(R.id.event_handle_ok_btn).performClick();
		confirm("信息提示");
		Wait.until("the result", complete::isFinishing);
		assertEquals("end", event("901").getString("step"));
		String ended = rows(loadedList(start(SPEventMenuActivity.class, intent("SPEventMenuActivity", 0, 1, 2))));
		assertTrue(ended, ended.contains("香港中路10号") && ended.contains("完成时间"));
		assertEquals("事件派遣：请李四处理\n事件处理：已清理", history(event("901")));
	}

	private static String history(JSONObject e) throws Exception {
		StringBuilder sb = new StringBuilder();
		JSONArray t = e.getJSONArray("treatment");
		for (int i = 0; i < t.length(); i++) {
			sb.append(i > 0 ? "\n" : "").append(t.getJSONObject(i).getString("taskName")).append("：")
					.append(t.getJSONObject(i).getString("opinion"));
		}
		return sb.toString();
	}

	@Test
	public void applyForADelay() throws Exception {
		SPEventInforActivity infor = openAffairTask();
		assertEquals("申请延期", text(infor, R.id.eveninfo_oper2_btn));
		infor.findViewById(R.id.eveninfo_oper2_btn).performClick();
		Intent intent = Wait.nextActivity(infor);
		assertEquals(SPEventDelayAcitvity.class.getName(), intent.getComponent().getClassName());
		final SPEventDelayAcitvity delay = start(SPEventDelayAcitvity.class, intent);
		((EditText) delay.findViewById(R.id.event_result_edittext)).setText("配件未到");
		Button sure = (Button) ((LinearLayout) delay.findViewById(R.id.event_delay_handlebtn_layout)).getChildAt(0);
		sure.measure(0, 0);
		assertTrue("the OK button shows", sure.getMeasuredWidth() > 0);
		sure.performClick();
		confirm("信息提示");
		Wait.until("the result", delay::isFinishing);
		assertEquals("reload", shadowOf(delay).getResultIntent().getStringExtra("reload"));
		assertEquals("delayAudit", event("902").getString("step"));
		assertTrue(history(event("902")).endsWith("事件处理：配件未到"));
	}

	@Test
	public void queryFindsTheEventByItsConditionsOrNot() throws Exception {
		event("901").put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00");
		// the sanitation tab's query (zhangsan holds mobile_QueryEvent)
		SPEventQueryActivity query = start(SPEventQueryActivity.class,
				new Intent().setClassName(app, SPEventQueryActivity.class.getName()).putExtra("querytype", "event"));
		ListView list = (ListView) query.findViewById(R.id.query_list);
		// today's events of every type
		runCondition(query, null);
		Wait.until("the results", () -> list.getAdapter() != null);
		assertTrue(rows(list), rows(list).contains("香港中路10号"));

		// another parent type finds nothing
		query.findViewById(R.id.query_btn).performClick();
		runCondition(query, "道路设施");
		Wait.until("the empty result", () -> list.getAdapter().getCount() == 0);
		assertEquals("暂时没有事件", ShadowToast.getTextOfLatestToast());
	}

	/** The condition screen the query opens: optionally a parent type, then OK. */
	private static void runCondition(SPEventQueryActivity query, String parentType) {
		Intent intent = shadowOf(query).getNextStartedActivityForResult().intent;
		SPEventQueryConditionActivity condition = start(SPEventQueryConditionActivity.class, intent);
		if (parentType != null) {
			condition.findViewById(R.id.event_type_value).performClick();
			pick(dialog("选择事件类型"), parentType);
		}
		condition.findViewById(R.id.ok_btn).performClick();
		shadowOf(query).receiveResult(intent, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
	}
}
