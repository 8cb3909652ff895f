package com.bridavio.mobile.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.sanitation.CommunicationSanitationModel;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

/** The home screen and its tabs: topics, sanitation, mine, settings, traffic, about. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationHomeTest extends CommunicationTestBase {

	private static View tab(CommunicationThemeListActivity home, int position) {
		GridView tabs = (GridView) home.findViewById(R.id.communication_theme_gridview);
		tabs.performItemClick(null, position, position);
		Wait.until("the tab", () -> true);
		return home.findViewById(R.id.communication_theme_content);
	}

	private static boolean shown(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsItsSixTabsAndAsksBeforeLeaving() throws Exception {
		CommunicationThemeListActivity home = home("zhangsan");

		GridView tabs = (GridView) home.findViewById(R.id.communication_theme_gridview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			titles.add(text(tabs.getAdapter().getView(i, null, tabs), R.id.communication_theme_description_title));
		}
		assertEquals("[话题, 环卫, 我, 设置, 流量, 关于]", titles.toString());
		assertTrue(shown(home.findViewById(R.id.c_topic_layout)));
		tab(home, 5);
		assertTrue(shown(home.findViewById(R.id.bg_about_layout)));
		assertTrue(!shown(home.findViewById(R.id.c_topic_layout)));

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出后不接收消息", exit.getListView().getAdapter().getItem(1));
		exit.getListView().performItemClick(null, 1, 1);
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the home screen to close", () -> home.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.bridavio.service.dell", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void topicPushedByAnotherMemberIsListedAsNewAndStaysInTheLocalDatabase() throws Exception {
		CommunicationThemeListActivity home = home("zhangsan");
		connectPushes();

		String reply = post("Communication_publishTaskUrl", new JSONObject().put("operid", "102")
				.put("content", "明早七点集合").put("multimediaidLs", "").put("useridLs", "101,").put("type", 1)
				.put("status", 1).put("x_cd", "0").put("y_cd", "0").put("addr", "无").put("name", "早班安排").toString());
		assertEquals("早班安排", new JSONObject(reply).getString("name"));

		final XListView list = (XListView) home.findViewById(R.id.communicationtasklist_taskmenu_list_listview);
		Wait.until("the pushed topic", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("早班安排", text(row, R.id.communication_title_textview));
		assertEquals("明早七点集合", text(row, R.id.communication_topic_context_txt));
		assertTrue(((TextView) row.findViewById(R.id.communication_new_textview)).getCompoundDrawables()[2] != null);
		GridView tabs = (GridView) home.findViewById(R.id.communication_theme_gridview);
		assertEquals(View.VISIBLE, tabs.getAdapter().getView(0, null, tabs)
				.findViewById(R.id.communication_theme_icon_small_imageview).getVisibility());

		// the home screen is in front: the message only vibrates, no show screen opens
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a new home screen reads it from the local database
		CommunicationThemeListActivity again = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		final XListView list2 = (XListView) again.findViewById(R.id.communicationtasklist_taskmenu_list_listview);
		Wait.until("the stored topic", () -> list2.getAdapter().getCount() == 3);
		assertEquals("早班安排", ((CommunicationTopicModel) list2.getAdapter().getItem(1)).getName());
	}

	private static List<String> rows(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			titles.add(((CommunicationSanitationModel) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void sanitationTabListsRowsByRoleAndOpensTheirModules() throws Exception {
		View tab = tab(home("zhangsan"), 1);
		XListView list = (XListView) tab.findViewById(R.id.communicationtasklist_sanitation_listview);
		List<String> titles = rows(list.getAdapter());
		assertEquals("[通知, 人员定位, 车辆定位, 项目公司信息查询, 事件上报]", titles.subList(0, 5).toString());
		assertTrue(titles.contains("考评任务"));

		list.performItemClick(null, titles.indexOf("人员定位") + 1, 0);
		Intent human = Wait.nextActivity(homeController.get());
		assertEquals("com.bridavio.mobile.dcm.human.activity.HumanActivity", human.getComponent().getClassName());
		list.performItemClick(null, titles.indexOf("事件上报") + 1, 0);
		Intent report = Wait.nextActivity(homeController.get());
		assertEquals("com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity",
				report.getComponent().getClassName());
		assertEquals("event", report.getStringExtra("eventType"));

		// lisi may report events but not locate persons
		tab = tab(home("lisi"), 1);
		list = (XListView) tab.findViewById(R.id.communicationtasklist_sanitation_listview);
		assertEquals("[通知, 人员定位, 车辆定位, 事件上报, 任务列表]", rows(list.getAdapter()).toString());
		list.performItemClick(null, 2, 0);
		assertEquals("您没有权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineTabShowsTheUserAndTheLastReport() throws Exception {
		server.list("positions").put(new JSONObject().put("operid", "101").put("upDate", "2026-12-16 09:30:00"));
		View tab = tab(home("zhangsan"), 2);
		Wait.until("the last report", () -> !text(tab, R.id.commnuication_report_time).equals(""));
		assertEquals("张三", text(tab, R.id.commnuication_username));
		assertEquals("127.0.0.1:18080", text(tab, R.id.commnuication_serverUrl));
		assertEquals("2026-12-16 09:30:00", text(tab, R.id.commnuication_report_time));
		assertTrue(text(tab, R.id.commnuication_user_params).contains("位置上报："));
	}

	@Test
	public void mineTabSaysSoWhenThereIsNoReport() throws Exception {
		View tab = tab(home("zhangsan"), 2);
		Wait.until("the last report", () -> !text(tab, R.id.commnuication_report_time).equals(""));
		assertEquals("(目前没有上报数据)", text(tab, R.id.commnuication_report_time));
		assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsTabStoresTheChoices() throws Exception {
		View tab = tab(home("zhangsan"), 3);
		((ToggleButton) tab.findViewById(R.id.communication_btnAuto)).performClick();
		((ToggleButton) tab.findViewById(R.id.communication_btnOrientation)).performClick();
		((RadioButton) tab.findViewById(R.id.communication_bgset_rb_2)).performClick();
		assertEquals("false", gchw.getString("wechat_auto", null));
		assertEquals("1", gchw.getString("cameraOrientation", null));
		assertEquals("#dcdcdc", gchw.getString("wechat_ui_color", null));
		assertEquals(Color.parseColor("#dcdcdc"),
				((ColorDrawable) tab.findViewById(R.id.c_setting_layout).getBackground()).getColor());
	}

	@Test
	public void trafficTabShowsTheMonthlyFigure() throws Exception {
		CommunicationThemeListActivity home = home("zhangsan");
		gchw.edit().putFloat("traffic_curflow", 3.456f).commit();
		assertEquals("流量统计： 3.46M", text(tab(home, 4), R.id.traffic));
	}

	@Test
	public void aboutTabShowsTheVersionAndChecksForANewOne() throws Exception {
		View tab = tab(home("zhangsan"), 5);
		assertEquals("版本号：1.0", text(tab, R.id.txtVersion));
		tab.findViewById(R.id.btn_getVersion).performClick();
		Wait.until("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
