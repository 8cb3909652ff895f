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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.dcm.evaluate.activity.EvaluateSimpleHandleAcitvity;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity;
import com.bridavio.mobile.dcm.evaluate.activity.ExamineTaskDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE).edit()
				.putString("loginUserId", "101").commit();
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

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClassName(RuntimeEnvironment.getApplication(), c.getName()))
				.setup().get();
	}

	/** V1: the sanitation row 10 of a checker lists the check tasks; a row opens its detail. */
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

	/** V1: a pushed "examine" message opens the user's pending evaluation tasks. */
	@Test
	public void pushedExamineMessageListsThePendingEvaluations() {
		Intent push = new Intent().putExtra("examineId", "301").putExtra("tasktype", "evaluate")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		ListView list = loadedList(start(EvaluateTaskMenuActivity.class, push));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("  描述：新华大街市容环境考评", text(row(list, 0), R.id.taskmenu_firstline_textview));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.complete_btn).getVisibility());
	}

	/** V3: 处理完毕 on a row, an opinion and the confirmation finish the task; the list reloads without it. */
	@Test
	public void finishedEvaluationLeavesThePendingList() throws Exception {
		EvaluateTaskMenuActivity menu = start(EvaluateTaskMenuActivity.class, new Intent().putExtra("tasktype", "evaluate"));
		ListView list = loadedList(menu);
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
}
