package com.bridavio.mobile.dcm.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateSimpleHandleAcitvity;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity;
import com.bridavio.mobile.dcm.evaluate.activity.ExamineTaskDetailActivity;
import com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateReportActivity;
import com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskInforActivity;
import com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskMenuActivity;
import com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskTabActivity;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.ServerConfig;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE).edit()
				.putString("loginUserId", "101").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Waits until no progress dialog of the app's requests is showing. */
	private static void replies() {
		Wait.until("the replies", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListView loadedList(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.taskmenu_list_listview);
		Wait.until("the task list", () -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A WGS84 fix: the last known one for later requests, and the one sent to waiting requests. */
	private static void fixAt(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
	}

	/** Taps the record button and returns a recording from the recorder app. */
	private static void recordAudio(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		Intent recorder = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		File f = File.createTempFile("evaluate", ".amr");
		Files.write(f.toPath(), new byte[] { 1, 2, 3, 4 });
		shadowOf(a).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Picks item i of the list dialog shown last. */
	private static void pick(int i) {
		replies();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	private static String dialogMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Hands in, confirms and returns the screen opened after the reply. */
	private static Intent handIn(Activity a, int buttons) {
		((ViewGroup) a.findViewById(buttons)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return Wait.nextActivity(a);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClassName(RuntimeEnvironment.getApplication(), c.getName()))
				.setup().get();
	}

	/** The sanitation row 10 of a checker lists the check tasks; a row opens its detail. */
	@Test
	public void checkTaskListOpensTheDetail() {
		EvaluateTaskMenuActivity menu = start(EvaluateTaskMenuActivity.class, new Intent().putExtra("tasktype", "examine"));
		ListView list = loadedList(menu);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("  考核任务：新城区十二月考核", text(row(list, 0), R.id.taskmenu_firstline_textview));
		assertEquals("  考核对象：新华街网格", text(row(list, 0), R.id.taskmenu_secondline_textview));

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals("501", next.getStringExtra("taskid"));
		ExamineTaskDetailActivity detail = start(ExamineTaskDetailActivity.class, next);
		Wait.until("the detail", () -> "KH-2026-001".equals(text(detail, R.id.examine_task_code)));
		assertEquals("新城区", text(detail, R.id.examine_task_where));
		assertEquals("王五", text(detail, R.id.examine_task_dog_person));
	}

	/**
	 * A pushed "examine" message opens the pending evaluations; 处理完毕 on a row, an opinion
	 * and the confirmation finish the task, and the list reloads without it.
	 */
	@Test
	public void finishedEvaluationLeavesThePendingList() throws Exception {
		Intent push = new Intent().putExtra("examineId", "301").putExtra("tasktype", "evaluate")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		EvaluateTaskMenuActivity menu = start(EvaluateTaskMenuActivity.class, push);
		ListView list = loadedList(menu);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("  描述：新华大街市容环境考评", text(row(list, 0), R.id.taskmenu_firstline_textview));
		row(list, 0).findViewById(R.id.complete_btn).performClick();
		Intent next = shadowOf(menu).getNextStartedActivityForResult().intent;

		EvaluateSimpleHandleAcitvity handle = start(EvaluateSimpleHandleAcitvity.class, next);
		((EditText) handle.findViewById(R.id.event_result_edittext)).setText("已整改完毕");
		((ViewGroup) handle.findViewById(R.id.event_handlebtn_layout)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("the screen to close", handle::isFinishing);

		JSONObject task = server.find("evaluateTasks", "id", "301");
		assertEquals("02", task.getString("status"));
		assertEquals("已整改完毕", task.getString("opinion"));
		shadowOf(menu).receiveResult(next, shadowOf(handle).getResultCode(), shadowOf(handle).getResultIntent());
		Wait.until("the reloaded list", () -> list.getAdapter().getCount() == 1);
		assertEquals("  描述：人民公园及周边公厕卫生状况暗查，重点检查便池与洗手池", text(row(list, 0), R.id.taskmenu_firstline_textview));
	}

	/**
	 * The report tile of the menu: handing in without a standard is refused with its message; the
	 * six-level standard is then picked and the evaluation stored.
	 */
	@Test
	public void reportFromTheMenuTileNeedsAStandardAndIsStored() throws Exception {
		fixAt(40.80, 111.66);
		EvaluateReportActivity report = start(EvaluateReportActivity.class, new Intent()
				.putExtra("examinecasereason", "01").putExtra("examinetaskid", "0").putExtra("tasktype", "evaluate"));
		replies();
		recordAudio(report, R.id.event_create_media);
		((ViewGroup) report.findViewById(R.id.event_btn_layout)).getChildAt(0).performClick();
		assertEquals("考评标准不能为空!", dialogMessage());

		report.findViewById(R.id.evaluate_code_layout).performClick();
		for (int item : new int[] { 1, 0, 0, 0, 0, 0 }) {
			pick(item);
		}
		assertEquals("环卫一队->道路->新华大街->道路保洁->路面->路面有积存垃圾[2分]", text(report, R.id.evaluate_deptview));
		((EditText) report.findViewById(R.id.event_edit_edittext)).setText("路面有积存垃圾");
		assertEquals("com.bridavio.mobile.launch.activity.MenuActivity",
				handIn(report, R.id.event_btn_layout).getComponent().getClassName());

		JSONObject stored = server.list("evaluateReports").getJSONObject(0);
		assertEquals("2|1|11|1|11|111|2", String.join("|", stored.getString("departmentid"), stored.getString("examinetype"),
				stored.getString("examineobjectid"), stored.getString("examinebigcatalogid"),
				stored.getString("examinesmallcatalogid"), stored.getString("examinestandardid"), stored.getString("mark")));
		assertEquals("路面有积存垃圾", stored.getString("description"));
		// the audio id, then the empty video's
		assertEquals(server.list("evaluateMedia").getJSONObject(0).getString("id") + ",", stored.getString("typeMedia"));
	}

	/**
	 * A check task's report shows the area of the fix and its village, takes the task's grid
	 * out and back in by long presses, and stores the case with its event type.
	 */
	@Test
	public void checkReportMovesGridsAndStoresTheCase() throws Exception {
		ServerConfig.load();
		// a village of a few hundred metres around the fix
		server.find("examineVillages", "id", "v1").put("pointstring", "40.798_111.657P40.798_111.663P40.802_111.663P40.802_111.657");
		EvaluateReportActivity report = start(EvaluateReportActivity.class, new Intent()
				.putExtra("examinecasereason", "02").putExtra("examinetaskid", "501").putExtra("tasktype", "examine"));
		replies();
		assertEquals("grids before the first fix are no error", 0, ShadowToast.shownToastCount());
		fixAt(40.80, 111.66);
		replies();
		assertEquals("新华街网格", text(report, R.id.event_report_address_edittext));
		assertEquals("五里营村", text(report, R.id.village_button));

		MapView map = (MapView) report.findViewById(R.id.eventreport_eventmap_mapview);
		map.getMap().performMapLongClick(new LatLng(40.80, 111.66));
		// a second long press while the question is shown
		map.getMap().performMapLongClick(new LatLng(40.80, 111.66));
		assertEquals("是否将[新华街网格]移除考核对象网格？", text(map, R.id.examine_object_title));
		map.findViewById(R.id.examine_object_select_btn).performClick();
		replies();
		assertEquals(0, server.find("checkTasks", "taskid", "501").getJSONArray("grids").length());
		map.getMap().performMapLongClick(new LatLng(40.80, 111.66));
		assertEquals("是否将[新华街网格]加入考核对象网格？", text(map, R.id.examine_object_title));
		map.findViewById(R.id.examine_object_select_btn).performClick();
		replies();
		assertEquals("g1", server.find("checkTasks", "taskid", "501").getJSONArray("grids").getString(0));

		report.findViewById(R.id.evaluate_code_layout).performClick();
		pick(0);
		pick(0);
		assertEquals("0.5", text(report, R.id.evaluate_report_deductioncode_textview));
		recordAudio(report, R.id.event_create_media);
		Intent next = handIn(report, R.id.event_btn_layout);
		assertEquals(EvaluateTaskMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("examine", next.getStringExtra("tasktype"));

		JSONObject stored = server.list("checkCases").getJSONObject(0);
		assertEquals("501", stored.getString("examinetaskid"));
		// within a few tens of metres of the fix
		assertEquals(40.80, stored.getDouble("coordinatex"), 5e-4);
		assertEquals(111.66, stored.getDouble("coordinatey"), 5e-4);
		assertEquals("1|101|0.5|v1", String.join("|", stored.getString("examinebigcatalogid"),
				stored.getString("examinesmallcatalogid"), stored.getString("eventdeduction"), stored.getString("villageid")));
	}

	/** A fix before the grids arrive still picks the village it lies in, and the case is stored with it. */
	@Test
	public void villageOfAFixBeforeTheGridsIsStored() throws Exception {
		ServerConfig.load();
		server.find("examineVillages", "id", "v1").put("pointstring", "40.798_111.657P40.798_111.663P40.802_111.663P40.802_111.657");
		fixAt(40.80, 111.66);
		EvaluateReportActivity report;
		// the server answers only after the fix is on the map, as on a slow network
		synchronized (server) {
			report = start(EvaluateReportActivity.class, new Intent()
					.putExtra("examinecasereason", "02").putExtra("examinetaskid", "501").putExtra("tasktype", "examine"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		replies();
		assertEquals("五里营村", text(report, R.id.village_button));
		report.findViewById(R.id.evaluate_code_layout).performClick();
		pick(0);
		pick(0);
		recordAudio(report, R.id.event_create_media);
		handIn(report, R.id.event_btn_layout);
		assertEquals("v1", server.list("checkCases").getJSONObject(0).getString("villageid"));
	}

	/** A standard left after its first level: the failed hand-in shows its error and frees the screen. */
	@Test
	public void handInOfAPartStandardEndsItsProgress() throws Exception {
		fixAt(40.80, 111.66);
		EvaluateReportActivity report = start(EvaluateReportActivity.class, new Intent()
				.putExtra("examinecasereason", "01").putExtra("examinetaskid", "0").putExtra("tasktype", "evaluate"));
		replies();
		recordAudio(report, R.id.event_create_media);
		report.findViewById(R.id.evaluate_code_layout).performClick();
		pick(1);
		replies();
		// the object type list is left by a tap beside it
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		((ViewGroup) report.findViewById(R.id.event_btn_layout)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("the error", () -> "上传视频时数据异常，请联系管理员。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("no progress left showing",
				ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/**
	 * A baoding hand-in that fails on a part standard, then handed in again with the whole
	 * standard, stores only the media of the second try.
	 */
	@Test
	public void baodingRetryStoresOnlyItsOwnMedia() throws Exception {
		fixAt(40.80, 111.66);
		BaodingEvaluateReportActivity report = start(BaodingEvaluateReportActivity.class,
				new Intent().putExtra("examinecasereason", "01").putExtra("examinetaskid", "0"));
		replies();
		report.findViewById(R.id.baoding_evaluate_code_layout).performClick();
		pick(1);
		pick(0);
		replies();
		// the small class list is left by a tap beside it
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		((EditText) report.findViewById(R.id.baoding_event_edit_edittext)).setText("占道经营");
		((EditText) report.findViewById(R.id.baoding_event_report_address_edittext)).setText("五一市场东门");
		recordAudio(report, R.id.baoding_event_create_media);
		((ViewGroup) report.findViewById(R.id.baoding_event_btn_layout)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("the error", () -> "数据异常，请联系管理员。".equals(ShadowToast.getTextOfLatestToast()));
		// the back key closes a progress still showing
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				d.cancel();
			}
		}

		report.findViewById(R.id.baoding_evaluate_code_layout).performClick();
		for (int item : new int[] { 1, 0, 0, 0 }) {
			pick(item);
		}
		handIn(report, R.id.baoding_event_btn_layout);
		JSONArray media = server.list("evaluateMedia");
		assertEquals(media.getJSONObject(media.length() - 1).getString("id") + ",",
				server.list("evaluateReports").getJSONObject(0).getString("typeMedia"));
	}

	/** The baoding tabs list the pending and the finished evaluations; a task's info screen. */
	@Test
	public void baodingTabsAndTaskInfo() {
		// the phone here shows no tab content: each tab's screen is started with its tab's intent
		TabHost host = start(BaodingEvaluateTaskTabActivity.class, new Intent()).getTabHost();
		ShadowTabHost.ShadowTabSpec pendingTab = shadowOf(shadowOf(host).getSpecByTag("tab1"));
		assertEquals("考评待办任务", pendingTab.getIndicatorLabel());
		ListView pending = loadedList(start(BaodingEvaluateTaskMenuActivity.class, pendingTab.getContentAsIntent()));
		assertEquals(2, pending.getAdapter().getCount());
		ListView over = loadedList(start(BaodingEvaluateTaskMenuActivity.class,
				shadowOf(shadowOf(host).getSpecByTag("tab2")).getContentAsIntent()));
		assertEquals("  描述：十一月集贸市场考评", text(row(over, 0), R.id.taskmenu_firstline_textview));
		assertEquals(View.GONE, row(over, 0).findViewById(R.id.report_task_btn).getVisibility());

		BaodingEvaluateTaskInforActivity info = start(BaodingEvaluateTaskInforActivity.class,
				new Intent().putExtra("evaluateTaskModel", (EvaluateTaskModel) pending.getAdapter().getItem(1)));
		assertEquals("任务编号： KP-2026-032", text(info, R.id.evaluatetask_number_textview));
		assertEquals("任务类型： 暗查", text(info, R.id.evaluatetask_eventtype_textview));
		assertEquals("描述： 人民公园及周边公厕卫...", text(info, R.id.evaluatetask_detailinfor_textview));
	}

	/**
	 * The baoding report tile: the fix shows the streets around it and a tap on the map places
	 * the point; the standard and a market nearby are picked and the evaluation is stored with
	 * them.
	 */
	@Test
	public void baodingReportIsStoredWithStandardAndObject() throws Exception {
		fixAt(40.80, 111.66);
		BaodingEvaluateReportActivity report = start(BaodingEvaluateReportActivity.class,
				new Intent().putExtra("examinecasereason", "01").putExtra("examinetaskid", "0"));
		replies();
		View map = report.findViewById(R.id.baoding_eventreport_eventmap_mapview_arcgis);
		double scale = ((com.esri.android.map.MapView) map).getScale();
		assertTrue("scale 1:" + scale, scale < 10000);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		report.findViewById(R.id.baoding_evaluate_code_layout).performClick();
		for (int item : new int[] { 1, 0, 0, 0 }) {
			pick(item);
		}
		report.findViewById(R.id.baoding_evaluate_type_layout).performClick();
		pick(0);
		pick(2);
		AlertDialog radius = ShadowAlertDialog.getLatestAlertDialog();
		radius.findViewById(R.id.evaluate_tobject_items_1_layout).performClick();
		radius.findViewById(R.id.evaluate_tobject_btn_ok).performClick();
		pick(0);
		assertEquals("市容市貌->集贸市场->五一市场", text(report, R.id.baoding_evaluate_tobject));
		assertTrue("a market object checks the box", ((android.widget.CheckBox) report.findViewById(R.id.baoding_event_market)).isChecked());
		((EditText) report.findViewById(R.id.baoding_event_edit_edittext)).setText("占道经营");
		((EditText) report.findViewById(R.id.baoding_event_report_address_edittext)).setText("五一市场东门");
		recordAudio(report, R.id.baoding_event_create_media);
		assertEquals("com.bridavio.mobile.launch.activity.MenuActivity",
				handIn(report, R.id.baoding_event_btn_layout).getComponent().getClassName());

		JSONObject stored = server.list("evaluateReports").getJSONObject(0);
		assertEquals("2|1|11|111|2", String.join("|", stored.getString("departmentid"), stored.getString("examinebigcatalogid"),
				stored.getString("examinesmallcatalogid"), stored.getString("examinestandardid"), stored.getString("mark")));
		assertEquals("1|3|31|02", String.join("|", stored.getString("examinecategory"), stored.getString("examinetype"),
				stored.getString("examineobjectid"), stored.getString("marketcode")));
		assertEquals(40.80, stored.getDouble("coordinatex"), 1e-4);
	}
}
