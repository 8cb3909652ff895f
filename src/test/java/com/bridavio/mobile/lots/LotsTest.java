package com.bridavio.mobile.lots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsMenuActivity;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.until.MapUntil;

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

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;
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

	/** Taps the item with this text in a list dialog. */
	private static void pick(AlertDialog dialog, String text) {
		ListView list = dialog.getListView();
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

	// ---- L1, L2: the menu and the on-site draw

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
}
