package com.bridavio.mobile.lots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsMenuActivity;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsActivity;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsHistoryFragment;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsRulesFragment;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsStatusFragment;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.model.ExamineLotsHistoryItemModel;
import com.bridavio.mobile.lots.until.MapUntil;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.StubServer;
import testsupport.ServerConfig;
import testsupport.Wait;

/** The inspection lots screens, each started as ExamineLotsMenuActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class LotsTest {
	private StubServer server;
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE).edit()
				.putString("loginUserId", "101").commit();
		// an earlier test's login may have turned the menu's version check on; its reply would land in the next test
		PackagePermission.getInstance().setCheckVersion(false);
		menu = Robolectric.buildActivity(ExamineLotsMenuActivity.class).setup().get();
	}

	/** Taps the menu tile with this label and opens the screen it starts. */
	private Activity open(String label) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.e_lots_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) tile.findViewById(R.id.e_lot_item_text)).getText().toString())) {
				grid.performItemClick(tile, i, i);
			}
		}
		return start(menu);
	}

	/** Opens the screen the activity started last. */
	@SuppressWarnings("unchecked")
	private static Activity start(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The showing dialog with this title. */
	private static AlertDialog dialog(final String title) {
		final AlertDialog[] found = new AlertDialog[1];
		Wait.until("the dialog " + title, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the item with this text in a list dialog (or the dialog's own list view). */
	private static void pick(AlertDialog dialog, String text) {
		ListView list = dialog.getListView() != null ? dialog.getListView()
				: (ListView) dialog.findViewById(R.id.detail_list_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity a, final int id, final String expected) {
		Wait.until("the text " + expected, () -> expected.equals(text(a, id)));
	}

	// ---- The menu and the on-site draw

	@Test
	public void menuTilesOpenTheirScreens() throws Exception {
		String[][] tiles = {{"现场考核", "ExamineLotsStatusActivity"}, {"任务列表", "ExamineLotsTaskManagementActivity"},
				{"成绩打印", "ExamineLotsPrintQueryActivity"}, {"考核事件", "ExamineLotsCreateResultActivity"},
				{"离线考核", "ExamineLotsOffStatusActivity"}, {"事件定位", "EventLocationActivity"},
				{"抽签记录", "ExamineLotsActivity"}};
		for (String[] tile : tiles) {
			assertEquals(tile[1], open(tile[0]).getClass().getSimpleName());
		}
	}

	/** Taps the middle of a town on the draw map and waits for its villages in the grid. */
	private ExamineLotsStatusActivity chooseTown(int index) throws Exception {
		final ExamineLotsStatusActivity draw = (ExamineLotsStatusActivity) open("现场考核");
		Wait.until("the towns", () -> ExamineLotsStatusActivity.mAreaModelList.mListTown.size() == 2);
		ExamineLotsAreaModel town = ExamineLotsStatusActivity.mAreaModelList.mListTown.get(index);
		LatLng middle = MapUntil.getCenterPoint(town.getLatLngList());
		draw.mapView.getMap().performMapClick(middle);
		Wait.until("the villages", () -> ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.size() > 0
				&& ((AdapterView<?>) draw.findViewById(R.id.examine_lots_status_lot_village_gridview)).getAdapter() != null);
		return draw;
	}

	/** Picks every person offered in one of the three person fields of the result form. */
	private static void pickPersons(Activity draw, int field) {
		draw.findViewById(field).performClick();
		AlertDialog persons = dialog("请选择人员");
		((CheckBox) persons.findViewById(R.id.checkisall)).performClick();
		persons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void completeDraw(Activity draw) {
		pickPersons(draw, R.id.examine_lot_task_check_person);
		pickPersons(draw, R.id.examine_lot_task_lead_person);
		pickPersons(draw, R.id.examine_lot_task_dog_person);
		draw.findViewById(R.id.examine_lots_complete).performClick();
	}

	@Test
	public void drawStoresTheTaskOfTheTickedVillages() throws Exception {
		final ExamineLotsStatusActivity draw = chooseTown(0);
		AdapterView<?> grid = (AdapterView<?>) draw.findViewById(R.id.examine_lots_status_lot_village_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		for (int i : new int[] {0, 2}) {
			((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.e_lot_village_item_ckbox)).performClick();
		}
		waitForText(draw, R.id.examine_lots_status_item2_2, "选择村庄(2/6)");
		draw.findViewById(R.id.examine_lots_status_lot_checked).performClick();

		assertEquals(View.VISIBLE, draw.findViewById(R.id.examine_lots_status_lot_result_layout).getVisibility());
		assertEquals("东城街道", text(draw, R.id.examine_lot_task_where));
		assertEquals("东城街道" + new SimpleDateFormat("yyyyMM").format(new Date()) + "月度考核",
				text(draw, R.id.examine_lot_task_name));
		assertTrue(text(draw, R.id.examine_lot_task_obj).contains("东一村"));
		completeDraw(draw);

		Wait.until("the screen closes", draw::isFinishing);
		JSONArray tasks = server.list("lotsTasks");
		JSONObject task = tasks.getJSONObject(tasks.length() - 1);
		assertEquals("1", task.getString("checkWhere"));
		assertEquals("101,102,103", task.getString("checkPerson"));
		assertEquals("101", task.getString("status"));
		assertTrue(task.getString("checkObj").matches("(1101,1201,|1201,1101,)"));
	}

	/** Ticks the first person by hand, then all: through the check-all box or the first group's box. */
	private static void pickFirstThenAll(Activity draw, int field, boolean checkAll) {
		draw.findViewById(field).performClick();
		AlertDialog persons = dialog("请选择人员");
		ExpandableListView groups = (ExpandableListView) persons.findViewById(R.id.expandid);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		adapter.getChildView(0, 0, false, null, groups).findViewById(R.id.phone_check).performClick();
		(checkAll ? persons.findViewById(R.id.checkisall)
				: adapter.getGroupView(0, false, null, groups).findViewById(R.id.phone_check)).performClick();
		persons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void drawSendsEachPickedPersonOnce() throws Exception {
		final ExamineLotsStatusActivity draw = chooseTown(0);
		AdapterView<?> grid = (AdapterView<?>) draw.findViewById(R.id.examine_lots_status_lot_village_gridview);
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.e_lot_village_item_ckbox)).performClick();
		waitForText(draw, R.id.examine_lots_status_item2_2, "选择村庄(1/6)");
		draw.findViewById(R.id.examine_lots_status_lot_checked).performClick();
		pickFirstThenAll(draw, R.id.examine_lot_task_check_person, true);
		pickFirstThenAll(draw, R.id.examine_lot_task_lead_person, false);
		pickPersons(draw, R.id.examine_lot_task_dog_person);
		draw.findViewById(R.id.examine_lots_complete).performClick();

		Wait.until("the screen closes", draw::isFinishing);
		JSONArray tasks = server.list("lotsTasks");
		JSONObject task = tasks.getJSONObject(tasks.length() - 1);
		assertEquals("101,102,103", task.getString("checkPerson"));
		assertEquals("101,102", task.getString("leadPerson"));
	}

	@Test
	public void drawWithNoVillageTickedIsRefused() throws Exception {
		ExamineLotsStatusActivity draw = chooseTown(0);
		draw.findViewById(R.id.examine_lots_status_lot_checked).performClick();
		assertEquals("", text(draw, R.id.examine_lot_task_obj));
		int tasks = server.list("lotsTasks").length();
		int toasts = ShadowToast.shownToastCount();
		completeDraw(draw);

		Wait.until("the reply", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertFalse(draw.isFinishing());
		assertEquals(tasks, server.list("lotsTasks").length());
	}

	@Test
	public void drawTabsOfTheFragmentHostReachTheResult() throws Exception {
		ExamineLotsStatusFragment.mAreaModelList = new ExamineLotsStatusFragment.AreaModelList();
		ExamineLotsActivity host = (ExamineLotsActivity) open("抽签记录");
		final ExamineLotsStatusFragment draw = (ExamineLotsStatusFragment) host.mContent;
		Wait.until("the towns", () -> ExamineLotsStatusFragment.mAreaModelList.mListTown.size() == 2);
		ExamineLotsAreaModel town = ExamineLotsStatusFragment.mAreaModelList.mListTown.get(1);
		draw.mapView.getMap().performMapClick(MapUntil.getCenterPoint(town.getLatLngList()));
		final View lot = draw.getView().findViewById(R.id.examine_lots_status_lot);
		Wait.until("the districts", () -> lot.getVisibility() == View.VISIBLE);
		assertEquals(3, ExamineLotsStatusFragment.mAreaModelList.mListDistrict.size());
		lot.performClick();
		Wait.until("the villages", () -> ExamineLotsStatusFragment.mAreaModelList.mListVillage.size() == 1);
		draw.getView().findViewById(R.id.examine_lots_status_lot_complete).performClick();

		assertEquals(View.VISIBLE, draw.getView().findViewById(R.id.examine_lots_status_lot_result_layout).getVisibility());
		assertEquals("西城街道", ((TextView) draw.getView().findViewById(R.id.examine_lots_status_item0_2)).getText().toString());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// ---- The rules and history tabs

	@Test
	public void historyTabListsTheMonthsTasksByTown() throws Exception {
		final ExamineLotsActivity host = (ExamineLotsActivity) open("抽签记录");
		host.findViewById(R.id.lots_rule_id).performClick();
		Wait.until("the rules", () -> host.mContent instanceof ExamineLotsRulesFragment && host.mContent.getView() != null);
		assertTrue(text(host.mContent.getView(), R.id.examine_lots_rules_txt).startsWith("1. 抽取镇街"));

		host.findViewById(R.id.lots_history_id).performClick();
		Wait.until("the history", () -> host.mContent instanceof ExamineLotsHistoryFragment && host.mContent.getView() != null);
		final ListView list = (ListView) host.mContent.getView().findViewById(R.id.lots_distory_list);
		Wait.until("January (no tasks)", () -> list.getAdapter().getCount() == 0);
		((Spinner) host.mContent.getView().findViewById(R.id.lots_distory_spinner)).setSelection(4);
		Wait.until("May", () -> list.getAdapter().getCount() == 2);
		ExamineLotsHistoryItemModel east = (ExamineLotsHistoryItemModel) list.getAdapter().getItem(0);
		ExamineLotsHistoryItemModel west = (ExamineLotsHistoryItemModel) list.getAdapter().getItem(1);
		assertEquals("东城街道", east.getStreetName());
		assertEquals("1", east.getDailyCheck());
		assertEquals("1", east.getRuleCheck());
		assertEquals("西城街道", west.getStreetName());
		assertEquals("98.5", west.getScore());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyReplyThatIsNoListEmptiesTheShownRows() throws Exception {
		final ExamineLotsActivity host = (ExamineLotsActivity) open("抽签记录");
		host.findViewById(R.id.lots_history_id).performClick();
		Wait.until("the history", () -> host.mContent instanceof ExamineLotsHistoryFragment && host.mContent.getView() != null);
		final ListView list = (ListView) host.mContent.getView().findViewById(R.id.lots_distory_list);
		Spinner months = (Spinner) host.mContent.getView().findViewById(R.id.lots_distory_spinner);
		Wait.until("January (no tasks)", () -> list.getAdapter().getCount() == 0);
		months.setSelection(4);
		Wait.until("May", () -> list.getAdapter().getCount() == 2);
		Field handlers = StubServer.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		StubServer.Handler history = ((Map<String, StubServer.Handler>) handlers.get(server)).get("GetExamineLotsHistoryListUrl");
		server.register("GetExamineLotsHistoryListUrl", r -> "error");
		try {
			months.setSelection(5);
			Wait.until("the emptied rows", () -> list.getCount() == 0);
		} finally {
			server.register("GetExamineLotsHistoryListUrl", history);
		}
	}

	// ---- Task management

	@Test
	public void tasksAreQueriedShownUpdatedIssuedAndDeleted() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.find("lotsTasks", "id", "501").put("timeStart", today).put("timeEnd", today);
		server.find("lotsTasks", "id", "504").put("timeStart", today).put("timeEnd", today);
		final Activity tasks = open("任务列表");
		final ListView list = (ListView) tasks.findViewById(R.id.lots_task_list);
		Wait.until("the tasks", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("东城街道202405月度考核", text(row, R.id.lots_task_management_item_3));
		assertEquals("创建", text(row, R.id.lots_task_management_item_10));

		row.findViewById(R.id.lots_task_management_item_11).performClick();
		Activity detail = start(tasks);
		waitForText(detail, R.id.examine_lot_task_name1, "东城街道202405月度考核");
		assertEquals("北片", text(detail, R.id.examine_lot_task_area1));
		assertEquals("东一村,东二村", text(detail, R.id.examine_lot_task_obj1));

		row.findViewById(R.id.lots_task_update).performClick();
		Activity update = start(tasks);
		waitForText(update, R.id.examine_lot_task_month2, "5月");
		((TextView) update.findViewById(R.id.examine_lot_task_name2)).setText("东城街道202406月度考核");
		((TextView) update.findViewById(R.id.examine_lot_task_month2)).setText("6月");
		update.findViewById(R.id.examine_task_update_save).performClick();
		Wait.until("saved", update::isFinishing);
		JSONObject task = server.find("lotsTasks", "id", "501");
		assertEquals("东城街道202406月度考核", task.getString("taskName"));
		assertEquals("6月", task.getString("month"));
		assertEquals("fields not picked again stay", "2", task.getString("checkDepartment"));

		tasks.findViewById(R.id.examine_task_management_choicebtn).performClick();
		waitForRow(list, 0, "东城街道202406月度考核");
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.lots_task_management_item_1)).performClick();
		tasks.findViewById(R.id.lots_task_send).performClick();
		Wait.until("issued", () -> "已下发".equals(text(list.getAdapter().getView(0, null, list), R.id.lots_task_management_item_10)));
		assertEquals("102", task.getString("status"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.lots_task_delete).performClick();
		dialog("信息提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("deleted", () -> list.getAdapter().getCount() == 1);
		assertNull(server.find("lotsTasks", "id", "504"));
	}

	@Test
	public void aReusedTaskRowShowsItsOwnTick() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.find("lotsTasks", "id", "501").put("timeStart", today).put("timeEnd", today);
		server.find("lotsTasks", "id", "504").put("timeStart", today).put("timeEnd", today);
		final ListView list = (ListView) open("任务列表").findViewById(R.id.lots_task_list);
		Wait.until("the tasks", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.lots_task_management_item_1)).performClick();
		assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.lots_task_management_item_1)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.lots_task_management_item_1)).isChecked());
	}

	private static void waitForRow(final ListView list, final int row, final String name) {
		Wait.until("the row " + name, () -> list.getAdapter().getCount() > row
				&& name.equals(text(list.getAdapter().getView(row, null, list), R.id.lots_task_management_item_3)));
	}

	// ---- Score print query and case points

	@Test
	public void printQueryDownloadsTheSheetAndShowsTheCasePoints() throws Exception {
		final Activity print = open("成绩打印");
		print.findViewById(R.id.lots_printquery_query_btn).performClick();
		final ListView list = (ListView) print.findViewById(R.id.lots_printquery_list);
		Wait.until("the scored tasks", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("98.5", text(row, R.id.lots_printquery_item_8));
		list.performItemClick(row, 0, 0);
		print.findViewById(R.id.lots_printquery_print_btn).performClick();

		final Intent[] share = new Intent[1];
		Wait.until("the share chooser", () -> (share[0] = shadowOf(print).getNextStartedActivity()) != null);
		Uri sheet = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(sheet.getPath().endsWith("nodeservice/503.xls"));
		assertTrue(new String(Files.readAllBytes(new File(sheet.getPath()).toPath()), "UTF-8").contains("西一村\tG2101"));

		row.findViewById(R.id.lots_printquery_item_9).performClick();
		Activity points = start(print);
		final ListView detail = (ListView) points.findViewById(R.id.lots_case_points_detail_list);
		Wait.until("the case points", () -> detail.getAdapter().getCount() == 2);
		assertEquals("西城街道-", text(points, R.id.lots_case_points_detail_area_txt));
		View first = detail.getAdapter().getView(0, null, detail);
		assertEquals("西一村", text(first, R.id.lots_case_points_detail_item_1));
		assertEquals("乱贴乱画", text(first, R.id.lots_case_points_detail_item_3));
	}

	// ---- Handling the cases and creating the score

	@Test
	public void casesAreHandledThenTheScoreIsCreated() throws Exception {
		Activity cases = open("考核事件");
		final ListView list = (ListView) cases.findViewById(R.id.lots_printquery_list);
		Wait.until("the cases of the first task", () -> list.getAdapter().getCount() == 2);
		assertEquals("垃圾堆放", text(list.getAdapter().getView(0, null, list), R.id.lots_createresult_item_3));
		View create = cases.findViewById(R.id.lots_createresult_create_btn);
		create.performClick();
		Wait.until("the unhandled warning", () -> ShadowToast.showedToast("您有未处理案件！"));

		cases.findViewById(R.id.lots_createresult_handle_btn).performClick();
		Wait.until("handled", () -> "20".equals(server.find("lotsCases", "id", "7001").optString("state")));
		create.performClick();
		Wait.until("the score", () -> ShadowToast.showedToast("生成成绩成功"));
		assertEquals("103", server.find("lotsTasks", "id", "502").getString("status"));
		assertEquals("99", server.find("lotsScores", "taskId", "502").getString("score"));
		assertFalse(create.isEnabled());
	}

	@Test
	public void createStaysOffWhileNoCaseIsHandled() throws Exception {
		server.find("lotsCases", "id", "7002").put("state", "10");
		Activity cases = open("考核事件");
		final ListView list = (ListView) cases.findViewById(R.id.lots_printquery_list);
		Wait.until("the cases of the first task", () -> list.getAdapter().getCount() == 2);
		assertTrue(cases.findViewById(R.id.lots_createresult_handle_btn).isEnabled());
		assertFalse(cases.findViewById(R.id.lots_createresult_create_btn).isEnabled());
	}

	// ---- Recording a case

	/** The offline case entry with its task, the village 中一村 and the type 市容环境 / 垃圾堆放 chosen. */
	private Activity caseEntryForTheTrashType() throws Exception {
		Activity entry = open("离线考核");
		waitForText(entry, R.id.task_status_textview, "东城街道202405日常考核");
		entry.findViewById(R.id.object_status_layout).performClick();
		pick(dialog("考核对象"), "中一村");
		// the types are asked for when the screen opens: a tap before they arrive only asks again
		Wait.until("the event types", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
		entry.findViewById(R.id.evaluate_type_layout).performClick();
		pick(dialog("事件大类"), "市容环境");
		pick(dialog("事件小类"), "垃圾堆放");
		shadowOf(getMainLooper()).idle();
		return entry;
	}

	@Test
	public void caseIsRecordedForTheTaskAndVillage() throws Exception {
		Activity entry = caseEntryForTheTrashType();
		entry.findViewById(R.id.evaluate_number_layout).performClick();
		pick(dialog("请选择事件个数"), "3");
		assertEquals("1.5", text(entry, R.id.evaluate_deduction_textview));
		entry.findViewById(R.id.event_btn_save).performClick();
		dialog("信息提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Wait.until("stored", () -> ShadowToast.showedToast("上报成功！"));
		JSONArray stored = server.list("lotsCases");
		JSONObject c = stored.getJSONObject(stored.length() - 1);
		assertEquals("502", c.getString("taskId"));
		assertEquals("1201", c.getString("villageId"));
		assertEquals("11", c.getString("smallTypeId"));
		assertEquals("1.5", c.getString("points"));
		assertEquals("10", c.getString("state"));
	}

	@Test
	public void untickedPhraseIsLeftOutOfTheRecordedCase() throws Exception {
		Activity entry = caseEntryForTheTrashType();
		entry.findViewById(R.id.event_listinfor_imageview).performClick();
		AlertDialog phrases = dialog("事件简要信息");
		pick(phrases, "生活垃圾堆放");
		pick(phrases, "建筑垃圾堆放");
		pick(phrases, "生活垃圾堆放");
		phrases.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		entry.findViewById(R.id.event_btn_save).performClick();
		dialog("信息提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Wait.until("stored", () -> ShadowToast.showedToast("上报成功！"));
		JSONArray stored = server.list("lotsCases");
		assertEquals("建筑垃圾堆放;", stored.getJSONObject(stored.length() - 1).getString("description"));
	}

	// ---- Event location

	@Test
	public void eventLocationOpensTheMapPageAtTheDraggedPoint() throws Exception {
		ServerConfig.load();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location fix = new Location(provider);
			fix.setLatitude(36.43);
			fix.setLongitude(120.43);
			fix.setTime(System.currentTimeMillis());
			shadowOf(locations).setProviderEnabled(provider, true);
			shadowOf(locations).simulateLocation(fix);
		}
		final Activity located = open("事件定位");
		final View button = located.findViewById(R.id.handle_location);
		Wait.until("the fix", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		Uri page = shadowOf(located).getNextStartedActivity().getData();
		// within a few tens of metres of the fix
		assertEquals(36.43, Double.parseDouble(page.getQueryParameter("lat")), 5e-4);
		assertEquals(120.43, Double.parseDouble(page.getQueryParameter("lng")), 5e-4);

		BaiduMap map = ((MapView) located.findViewById(R.id.eventreport_eventmap_mapview)).getMap();
		Marker marker = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
		map.performMarkerDrag(marker, new LatLng(marker.getPosition().latitude + 0.1, marker.getPosition().longitude));
		button.performClick();
		page = shadowOf(located).getNextStartedActivity().getData();
		assertEquals(36.53, Double.parseDouble(page.getQueryParameter("lat")), 0.01);
	}
}
