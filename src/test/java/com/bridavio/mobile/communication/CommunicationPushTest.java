package com.bridavio.mobile.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.notice.CommunicationNoticeListActivity;
import com.bridavio.mobile.communication.activity.show.CommunicationShowActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.login.application.LoginApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.MsgChannel;
import testsupport.Camera;
import testsupport.Wait;

/** What the message channel brings: notices and, while the app is away, the show screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationPushTest extends CommunicationTestBase {

	private static void notice(String content) throws Exception {
		MsgChannel.push(LoginApplication.getImei(), new JSONObject().put("messageType", "wechatNotice")
				.put("content", content).put("time", "2026-12-17 08:00:00"));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedNoticesAreMarkedAndListed() throws Exception {
		CommunicationThemeListActivity home = home("zhangsan");
		connectPushes();
		notice("明天上午停水");
		final GridView tabs = (GridView) home.findViewById(R.id.communication_theme_gridview);
		Wait.until("the mark on the sanitation tab", () -> tabs.getAdapter().getView(1, null, tabs)
				.findViewById(R.id.communication_theme_icon_small_imageview).getVisibility() == View.VISIBLE);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("<点信>通知：明天上午停水", shadowOf(nm).getNotification(0).tickerText.toString());

		tabs.performItemClick(null, 1, 1);
		Wait.until("the sanitation tab", () -> home.findViewById(R.id.communicationtasklist_sanitation_listview) != null);
		XListView menu = (XListView) home.findViewById(R.id.communicationtasklist_sanitation_listview);
		assertEquals(View.VISIBLE, menu.getAdapter().getView(1, null, menu)
				.findViewById(R.id.communication_sanitation_icon_small_imageview).getVisibility());
		menu.performItemClick(null, 1, 0);
		Activity notices = Robolectric.buildActivity(CommunicationNoticeListActivity.class, Wait.nextActivity(home)).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.communication_notice_listview);
		Wait.until("the notice", () -> list.getAdapter().getCount() == 3);
		assertEquals("明天上午停水", text(list.getAdapter().getView(1, null, list), R.id.communication_notice_content));
		assertEquals(null, gchw.getString("wechat_newShow_notice", null));

		notice("下午例会取消");
		Wait.until("the new notice", () -> list.getAdapter().getCount() == 4);
		assertEquals("下午例会取消", text(list.getAdapter().getView(1, null, list), R.id.communication_notice_content));
	}

	@Test
	public void messageWhileTheAppIsAwayPlaysOnTheShowScreen() throws Exception {
		home("zhangsan");
		connectPushes();
		homeController.pause().stop();
		CommunicationTopicTest.lisiSays("201", "请到东门集合", "", "0", "0");

		Intent toShow = nextFromApp();
		assertEquals(CommunicationShowActivity.class.getName(), toShow.getComponent().getClassName());
		Activity show = Robolectric.buildActivity(CommunicationShowActivity.class, toShow).setup().get();
		assertEquals("李四", text(show.getWindow().getDecorView(), R.id.communication_show_left_tv_username));
		assertEquals("请到东门集合", text(show.getWindow().getDecorView(), R.id.communication_show_left_tv_chatcontent));
		// after five seconds it is counted under its topic
		ListView counts = (ListView) show.findViewById(R.id.communicationshow_listview);
		Wait.until("the count", () -> counts.getAdapter().getCount() == 1);
		View row = counts.getAdapter().getView(0, null, counts);
		assertEquals("环卫一队工作群", text(row, R.id.communicationshow_title_textview));
		assertEquals("1", text(row, R.id.communicationshow_secondline_textview));
	}

	@Test
	public void pictureMessageIsShownFromTheImageFolder() throws Exception {
		home("zhangsan");
		connectPushes();
		homeController.pause().stop();
		String id = CommunicationTopicTest.upload(Camera.jpeg(
				new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.jpg")), "1").split("\\|")[0];
		CommunicationTopicTest.lisiSays("201", "", id, "0", "0");

		Activity show = Robolectric.buildActivity(CommunicationShowActivity.class, nextFromApp()).setup().get();
		Intent picture = Wait.nextActivity(show);
		assertEquals("image/*", picture.getType());
		assertTrue(new File(picture.getData().getPath()).isFile());
	}

	@Test
	public void messageStoredWhileTheTopicsAreReadLeavesThatReadOpen() throws Exception {
		home("zhangsan");
		connectPushes();
		// a read of the local store, as the topic list's load thread holds one
		Cursor topics = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.rawQuery("select * from communicationTopic", null);
		CommunicationTopicTest.lisiSays("201", "请到东门集合", "", "0", "0");
		Wait.until("the stored message", () -> gchw.getString("wechat_newShow_chat", "").contains("201|"));
		assertTrue(topics.moveToNext());
		topics.close();
	}
}
