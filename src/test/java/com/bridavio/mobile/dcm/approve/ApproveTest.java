package com.bridavio.mobile.dcm.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridavio.mobile.dcm.approve.activity.ApproveMenuActivity;
import com.bridavio.mobile.dcm.approve.activity.ApproveTabActivity;
import com.bridavio.mobile.launch.activity.WelcomeActivity;
import com.bridavio.mobile.login.application.LoginApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ApproveTest {
	private StubServer server;
	private SharedPreferences gchw;

	/** zhangsan (101, the manager of 环卫一队) logs in on this device. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		String imei = LoginApplication.getImei();
		server.find("users", "login", "zhangsan").put("imei", imei);
		gchw = RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE);
		// what the password login stored when it bound the device
		gchw.edit().putString("imei", imei).putString("loginUserId", "101").putString("login_loginName", "zhangsan").commit();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Wait.until("the home screen", () -> shadowOf(welcome).getNextStartedActivity() != null);
	}

	/** The approval tabs as MenuActivity's tile opens them. */
	private ShadowTabHost tabs() {
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				"com.bridavio.mobile.dcm.approve.activity.ApproveTabActivity"));
		return shadowOf(Robolectric.buildActivity(ApproveTabActivity.class, intent).setup().get().getTabHost());
	}

	/** The list of tab n (0 pending, 1 handled and running, 2 handled and ended), loaded; the phone here starts no tab content, so the tab's own intent is started. */
	private ApproveMenuActivity tab(int n) {
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs().getSpecByTag("tab" + (n + 1))))
				.getContentAsIntent();
		ApproveMenuActivity list = Robolectric.buildActivity(ApproveMenuActivity.class, intent).setup().get();
		Wait.until("the list", () -> rows(list) != null);
		return list;
	}

	private static ListView rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.approve_task_menu_list);
		return lv.getAdapter() == null ? null : lv;
	}

	private static String rowText(Activity list, int row, int id) {
		ListView lv = rows(list);
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** The row that shows this description. */
	private static int row(Activity list, String descript) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (rowText(list, i, R.id.task_descript).equals("  描述：" + descript)) {
				return i;
			}
		}
		throw new AssertionError("no row " + descript);
	}

	/** Taps the row and starts the screen it asks for. */
	private static Activity open(Activity list, String descript) throws Exception {
		shadowOf(rows(list)).performItemClick(row(list, descript));
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the pending row, waits for the request (and, at the manager step, the leaders), types the opinion and presses button. */
	private static Activity decide(Activity list, String descript, String leader, String opinion, int button)
			throws Exception {
		final Activity screen = open(list, descript);
		Wait.until("the request", () -> text(screen, R.id.applicant_text).length() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner1);
		if (leader != null) {
			Wait.until("the leaders", () -> spinner.getAdapter() != null);
			for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
				if (spinner.getAdapter().getItem(i).equals(leader)) {
					spinner.setSelection(i);
				}
			}
			Wait.until("the leader picked", () -> leader.equals(spinner.getSelectedItem()));
		}
		((EditText) screen.findViewById(R.id.opinion_edit)).setText(opinion);
		screen.findViewById(button).performClick();
		return screen;
	}

	/** Waits for the decision's reply and hands the screen's result back to the list. */
	private static void done(Activity list, Activity screen) {
		Wait.until("the screen to close", screen::isFinishing);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Wait.until("the list reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private JSONObject request(String id) throws Exception {
		return server.find("approveRequests", "id", id);
	}

	@Test
	public void tabsListPendingRunningAndEndedTasks() throws Exception {
		ShadowTabHost tabs = tabs();
		assertEquals("待办任务", ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("tab1"))).getIndicatorLabel());
		assertEquals("经手已结束", ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("tab3"))).getIndicatorLabel());

		ApproveMenuActivity pending = tab(0);
		assertEquals(2, rows(pending).getCount());
		assertEquals(" 采购申请", rowText(pending, row(pending, "采购办公电脑两台"), R.id.task_process_name));
		assertEquals(" 付款申请", rowText(pending, row(pending, "支付保洁服务费"), R.id.task_process_name));
		ApproveMenuActivity running = tab(1);
		assertEquals(1, rows(running).getCount());
		row(running, "采购清扫工具");
		ApproveMenuActivity ended = tab(2);
		assertEquals(1, rows(ended).getCount());
		row(ended, "支付车辆维修费");
	}

	@Test
	public void purchaseIsAgreedThroughItsStepsWithTheLeaderPickedAtTheManagerStep() throws Exception {
		ApproveMenuActivity list = tab(0);
		Activity screen = decide(list, "采购办公电脑两台", "李四", "同意采购", R.id.agree_Btn);
		assertEquals("部门经理审批中", text(screen, R.id.status_text));
		assertEquals("赵六", text(screen, R.id.applicant_text));
		done(list, screen);
		assertEquals("处理成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list).getCount());
		assertEquals("分管领导审批中", request("5001").getString("status"));

		// the picked leader, then the director, agree on their phones
		ApproveMenuActivity other;
		gchw.edit().putString("loginUserId", "102").commit();
		done(other = tab(0), decide(other, "采购办公电脑两台", null, "同意", R.id.agree_Btn));
		gchw.edit().putString("loginUserId", "103").commit();
		done(other = tab(0), decide(other, "采购办公电脑两台", null, "同意购买", R.id.agree_Btn));

		assertEquals("审批通过", request("5001").getString("status"));
		assertEquals("王五", request("5001").getJSONArray("treatmentList").getJSONObject(3).getString("user"));
		assertEquals("同意", request("5001").getJSONArray("treatmentList").getJSONObject(2).getString("opinion"));
	}

	@Test
	public void paymentIsSentBack() throws Exception {
		ApproveMenuActivity list = tab(0);
		Activity screen = decide(list, "支付保洁服务费", null, "金额有误，请修改", R.id.back_Btn);
		assertEquals("12000", text(screen, R.id.cost_text));
		done(list, screen);
		assertEquals("处理成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已退回", request("5002").getString("status"));
		assertEquals(1, rows(list).getCount());
		assertEquals(2, rows(tab(2)).getCount());
	}

	@Test
	public void handledPurchaseAndPaymentShowTheirStoredHistory() throws Exception {
		Activity purchase = open(tab(1), "采购清扫工具");
		Wait.until("the purchase", () -> text(purchase, R.id.status_text).length() > 0);
		assertEquals("分管领导审批中", text(purchase, R.id.status_text));
		purchase.findViewById(R.id.process_Btn).performClick();
		ListView history = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tre_list_listview);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("同意采购", ((TextView) history.getAdapter().getView(1, null, history).findViewById(R.id.tre_opinion))
				.getText().toString());

		Activity payment = open(tab(2), "支付车辆维修费");
		Wait.until("the payment", () -> text(payment, R.id.status_text).length() > 0);
		assertEquals("审批通过", text(payment, R.id.status_text));
		assertEquals("车辆维修", text(payment, R.id.projectType_text));
	}

	@Test
	public void agreeIsRefusedWithoutOpinionOrLeader() throws Exception {
		ApproveMenuActivity list = tab(0);
		decide(list, "采购办公电脑两台", "李四", "", R.id.agree_Btn);
		assertEquals("审批意见不能为空！！！", ShadowToast.getTextOfLatestToast());

		server.list("approveChargeLeaders").remove(0);
		server.list("approveChargeLeaders").remove(0);
		// before the leader list is in, and after it comes back empty
		Activity payment = decide(list, "支付保洁服务费", null, "同意", R.id.agree_Btn);
		assertEquals("未分配分管领导，请联系管理员！", ShadowToast.getTextOfLatestToast());
		Wait.until("the leader list", () -> ShadowToast.showedToast("没有分管领导！"));
		payment.findViewById(R.id.agree_Btn).performClick();
		assertEquals("未分配分管领导，请联系管理员！", ShadowToast.getTextOfLatestToast());
		assertFalse(server.find("approveWorkItems", "workItemId", "6001").getBoolean("done"));
		assertFalse(server.find("approveWorkItems", "workItemId", "6002").getBoolean("done"));
	}

	/** The work item is gone from the server (6001 or 6002) when its row is tapped: the screen stays, unblocked and without history. */
	private static void openWithdrawn(Activity list, String descript) throws Exception {
		Activity screen = open(list, descript);
		Wait.until("the reply", () -> ShadowToast.showedToast("获取数据失败，请重试！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.process_Btn).performClick();
		assertEquals("处理过程为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPurchaseWithdrawnAfterTheListLoadedClosesTheLoadingDialog() throws Exception {
		ApproveMenuActivity list = tab(0);
		server.list("approveWorkItems").remove(0);
		openWithdrawn(list, "采购办公电脑两台");
	}

	@Test
	public void aPaymentWithdrawnAfterTheListLoadedClosesTheLoadingDialog() throws Exception {
		ApproveMenuActivity list = tab(0);
		server.list("approveWorkItems").remove(1);
		openWithdrawn(list, "支付保洁服务费");
	}
}
