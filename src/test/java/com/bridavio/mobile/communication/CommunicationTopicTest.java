package com.bridavio.mobile.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.help.LocateHelpActivity;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforLocateActivity;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforPhotoListActivity;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity;
import com.bridavio.mobile.communication.activity.person.CommuniationRelatedPersonsListActivity;
import com.bridavio.mobile.communication.activity.show.CommunicationShowActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.topic.CommunicationTopicPublishActivity;
import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.handler.infor.CommunicationLocalInforListThread;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.network.manager.FileManager;
import com.esri.core.internal.b.a.h;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Camera;
import testsupport.Wait;

/** A topic's chat, new topics and their members, notices and the show screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTopicTest extends CommunicationTestBase {

	/** lisi opens a topic with zhangsan; zhangsan taps it in his list. */
	private ActivityController<CommunicationInforTabActivity> openPushedTopic() throws Exception {
		CommunicationThemeListActivity home = home("zhangsan");
		connectPushes();
		post("Communication_publishTaskUrl", new JSONObject().put("operid", "102").put("content", "明早七点集合")
				.put("multimediaidLs", "").put("useridLs", "101,").put("type", 1).put("status", 1)
				.put("x_cd", "0").put("y_cd", "0").put("addr", "无").put("name", "早班安排").toString());
		final XListView topics = (XListView) home.findViewById(R.id.communicationtasklist_taskmenu_list_listview);
		Wait.until("the pushed topic", () -> topics.getAdapter().getCount() == 3);
		topics.performItemClick(null, 1, 0);
		ActivityController<CommunicationInforTabActivity> tab = Robolectric
				.buildActivity(CommunicationInforTabActivity.class, Wait.nextActivity(home)).setup();
		Wait.until("the first message", () -> messages(tab.get()).size() == 1);
		return tab;
	}

	private static List<CommunicationInforModel> messages(Activity tab) {
		ListView list = (ListView) tab.findViewById(R.id.information_list_listview_01);
		List<CommunicationInforModel> out = new ArrayList<CommunicationInforModel>();
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof CommunicationInforModel) {
				out.add((CommunicationInforModel) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private String topicId() throws Exception {
		return server.find("topics", "name", "早班安排").getString("id");
	}

	private JSONObject lastMessage() throws Exception {
		JSONArray all = server.list("messages");
		return all.getJSONObject(all.length() - 1);
	}

	/** The device's own position, as a fix of both location providers. */
	private static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	/** A file sent as lisi's device sends it; returns the server's "id|name". */
	static String upload(File file, String type) throws Exception {
		h entity = new h(file, null);
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT
				+ "/dcm/Communication_upMulUrl?operId=102&type=" + type).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		try (OutputStream out = conn.getOutputStream()) {
			entity.writeTo(out);
		}
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	static String lisiSays(String topicId, String text, String media, String lat, String lng) throws Exception {
		return post("Communication_publishInforUrl", new JSONObject().put("operid", "102").put("belongTask_id", topicId)
				.put("content", text).put("multimediaidLs", media).put("inforPosStatus", 1).put("x_cd", lat)
				.put("y_cd", lng).put("state", "1").toString());
	}

	@Test
	public void sendsATextMessageWithItsPositionAndShowsIt() throws Exception {
		locate(36.0671, 120.3826);
		CommunicationInforTabActivity tab = openPushedTopic().get();
		assertEquals("明早七点集合", messages(tab).get(0).getContent());

		tab.findViewById(R.id.create_infor_btn).performClick();
		((EditText) tab.findViewById(R.id.et_sendmessage)).setText("收到");
		tab.findViewById(R.id.btn_send).performClick();
		Wait.until("the sent message", () -> messages(tab).size() == 2);

		CommunicationInforModel mine = messages(tab).get(1);
		assertEquals("收到", mine.getContent());
		assertTrue(mine.isMe());
		JSONObject stored = lastMessage();
		assertEquals("101", stored.getString("publishUserid"));
		assertEquals(topicId(), stored.getString("belongTask_id"));
		assertEquals(36.0671, stored.getDouble("x_cd"), 0.0005);
		assertEquals(120.3826, stored.getDouble("y_cd"), 0.0005);

		// the server refuses a topic it does not have
		server.list("topics").remove(1);
		((EditText) tab.findViewById(R.id.et_sendmessage)).setText("还在吗");
		tab.findViewById(R.id.btn_send).performClick();
		Wait.until("the failure", () -> ShadowToast.showedToast("上传消息失败，请检查网络或本主题服务已不存在，请重试"));
	}

	@Test
	public void sendsATextMessageAfterTheScreenTurns() throws Exception {
		ActivityController<CommunicationInforTabActivity> controller = openPushedTopic();
		controller.recreate();
		CommunicationInforTabActivity tab = controller.get();
		tab.findViewById(R.id.create_infor_btn).performClick();
		((EditText) tab.findViewById(R.id.et_sendmessage)).setText("收到");
		tab.findViewById(R.id.btn_send).performClick();
		Wait.until("the sent message", () -> "收到".equals(lastMessage().getString("content")));
		Wait.until("the input cleared", () -> ((EditText) tab.findViewById(R.id.et_sendmessage)).length() == 0);
	}

	private static void touch(Activity activity, View button, int action) {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f,
				at[1] + button.getHeight() / 2f, 0));
	}

	@Test
	public void recordsAndSendsAVoiceMessage() throws Exception {
		CommunicationInforTabActivity tab = openPushedTopic().get();
		View record = tab.findViewById(R.id.btn_rcd);
		touch(tab, record, MotionEvent.ACTION_DOWN);
		// the microphone's file
		Camera.jpeg(new File(FileManager.getWechatSoundPath()
				+ SystemClock.uptimeMillis() + ".amr"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		touch(tab, record, MotionEvent.ACTION_UP);
		Wait.until("the voice message", () -> messages(tab).size() == 2);

		assertEquals(1, messages(tab).get(1).getAudioLs().size());
		JSONObject stored = lastMessage();
		String url = stored.getJSONArray("audioLs").getString(0);
		assertEquals("2", server.find("media", "name", url.substring(url.lastIndexOf('/') + 1)).getString("type"));
	}

	@Test
	public void aTooShortOrFailedClipLeavesPushesToTheShowScreen() throws Exception {
		ActivityController<CommunicationInforTabActivity> controller = openPushedTopic();
		View record = controller.get().findViewById(R.id.btn_rcd);
		touch(controller.get(), record, MotionEvent.ACTION_DOWN);
		touch(controller.get(), record, MotionEvent.ACTION_UP);
		controller.pause().stop();
		lisiSays("201", "请到东门集合", "", "0", "0");
		assertEquals(CommunicationShowActivity.class.getName(), nextFromApp().getComponent().getClassName());

		// a clip the microphone wrote no file for: its upload fails
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(controller.get(), record, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		touch(controller.get(), record, MotionEvent.ACTION_UP);
		Wait.until("the failure", () -> ShadowToast.showedToast("上传音频失败，请重试"));
		controller.pause().stop();
		lisiSays("201", "还在吗", "", "0", "0");
		assertEquals(CommunicationShowActivity.class.getName(), nextFromApp().getComponent().getClassName());
	}

	@Test
	public void takesAndSendsAPhoto() throws Exception {
		Camera.install();
		ActivityController<CommunicationInforTabActivity> controller = openPushedTopic();
		CommunicationInforTabActivity tab = controller.get();
		tab.findViewById(R.id.btn_plus).performClick();
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent camera = Wait.nextActivity(tab);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Camera.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		controller.pause().resume();
		Wait.until("the photo message", () -> messages(tab).size() == 2);

		JSONObject stored = lastMessage();
		String url = stored.getJSONArray("picLs").getString(0);
		assertEquals("1", server.find("media", "name", url.substring(url.lastIndexOf('/') + 1)).getString("type"));
		assertEquals(url, messages(tab).get(1).getPicLs().get(0));
	}

	@Test
	public void topicsTabMarkClearsOnceEveryTopicIsRead() throws Exception {
		openPushedTopic();
		lisiSays(topicId(), "到了吗", "", "0", "0");
		lisiSays("201", "请到东门集合", "", "0", "0");
		Wait.until("both topics new", () -> gchw.getString("wechat_newShow_chat", "").contains("201|")
				&& gchw.getString("wechat_newShow_chat", "").contains(topicId() + "|"));
		XListView topics = (XListView) homeController.get().findViewById(R.id.communicationtasklist_taskmenu_list_listview);
		topics.performItemClick(null, 1, 0);
		topics.performItemClick(null, 2, 0);
		homeController.pause().resume();
		GridView tabs = (GridView) homeController.get().findViewById(R.id.communication_theme_gridview);
		assertEquals(View.GONE, tabs.getAdapter().getView(0, null, tabs)
				.findViewById(R.id.communication_theme_icon_small_imageview).getVisibility());
	}

	/** The topic screen's second tab, "更多". */
	private static XListView moreTab(Activity tab) {
		((ViewPager) tab.findViewById(R.id.c_infor_pager)).setCurrentItem(1);
		Wait.until("the more tab", () -> tab.findViewById(R.id.communication_fragment2_list_listview) != null);
		return (XListView) tab.findViewById(R.id.communication_fragment2_list_listview);
	}

	@Test
	public void photoListShowsTheTopicsPhotos() throws Exception {
		CommunicationInforTabActivity tab = openPushedTopic().get();
		String id = upload(Camera.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg")), "1").split("\\|")[0];
		lisiSays(topicId(), "", id, "0", "0");
		Wait.until("the photo message", () -> messages(tab).size() == 2);

		XListView more = moreTab(tab);
		more.performItemClick(null, 1, more.getAdapter().getItemId(1));
		Activity photos = Robolectric.buildActivity(
				CommunicationInforPhotoListActivity.class, Wait.nextActivity(tab))
				.setup().get();
		XListView list = (XListView) photos.findViewById(R.id.communication_photo_list_listview);
		Wait.until("the photo", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.c_photo_textview)).getText().toString());
	}

	@Test
	public void locatesAMessageOnTheMap() throws Exception {
		locate(36.0671, 120.3826);
		CommunicationInforTabActivity tab = openPushedTopic().get();
		lisiSays(topicId(), "我在这里", "", "36.0761", "120.3826");
		Wait.until("lisi's message", () -> messages(tab).size() == 2);
		ListView list = (ListView) tab.findViewById(R.id.information_list_listview_01);
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		View link = row.findViewById(R.id.chatting_item_left_tv_locate);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.chatting_item_left_tv_locate).getVisibility());
		assertEquals("位置", ((TextView) link).getText().toString());
		link.performClick();
		Activity map = Robolectric.buildActivity(
				CommunicationInforLocateActivity.class, Wait.nextActivity(tab))
				.setup().get();
		TextView distance = (TextView) map.findViewById(R.id.locate_quer_dis);
		Wait.until("the distance", () -> distance.getText().length() > 0);
		String shown = distance.getText().toString();
		assertTrue(shown, shown.matches("\\d+m") && Math.abs(Integer.parseInt(shown.replace("m", "")) - 1000) < 20);
		shadowOf(map).clickMenuItem(R.id.communication_locate_help_menu);
		Intent help = Wait.nextActivity(map);
		assertEquals(LocateHelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(((TextView) Robolectric.buildActivity(LocateHelpActivity.class, help).setup().get()
				.findViewById(R.id.communication_locate_help_text)).length() > 0);
	}

	@Test
	public void publishesANewTopicWithTheChosenMembers() throws Exception {
		locate(36.0671, 120.3826);
		CommunicationThemeListActivity home = home("zhangsan");
		shadowOf(home).clickMenuItem(R.id.communication_theme_new_topic);
		Activity persons = Robolectric.buildActivity(
				CommuniationRelatedPersonsListActivity.class,
				Wait.nextActivity(home)).setup().get();
		ExpandableListView groups = (ExpandableListView) persons.findViewById(R.id.communication_relatedpersons_listview);
		Wait.until("the persons", () -> groups.getExpandableListAdapter() != null);
		// 环卫一队: 张三, 李四
		((CheckBox) groups.getExpandableListAdapter().getChildView(0, 1, false, null, groups)
				.findViewById(R.id.item_check)).performClick();
		persons.findViewById(R.id.communication_relatedpersons_ok).performClick();

		Activity publish = Robolectric.buildActivity(
				CommunicationTopicPublishActivity.class,
				Wait.nextActivity(persons)).setup().get();
		assertEquals("李四,", ((EditText) publish.findViewById(R.id.communication_publish_realated_users)).getText().toString());
		Wait.until("the position", () -> !((EditText) publish.findViewById(R.id.communication_publish_locate_edit))
				.getText().toString().equals("解析中……"));
		((EditText) publish.findViewById(R.id.communication_publish_name_edit)).setText("下午清运");
		((EditText) publish.findViewById(R.id.communication_publish_et_sendmessage)).setText("两点出车");
		publish.findViewById(R.id.communication_publish_btn_send).performClick();

		Wait.until("the home screen", () -> ShadowToast.showedToast("发布成功"));
		assertEquals(CommunicationThemeListActivity.class.getName(), Wait.nextActivity(publish).getComponent().getClassName());
		JSONObject topic = server.find("topics", "name", "下午清运");
		assertEquals("[\"101\",\"102\"]", topic.getJSONArray("members").toString());
		assertEquals("两点出车", lastMessage().getString("content"));
	}

	@Test
	public void showsAndUpdatesTheTopicsMembers() throws Exception {
		CommunicationInforTabActivity tab = openPushedTopic().get();
		XListView more = moreTab(tab);
		more.performItemClick(null, 2, more.getAdapter().getItemId(2));

		Intent toPersons = Wait.nextActivity(tab);
		assertEquals("102,101,", toPersons.getBundleExtra("data").getString("usersIdLs"));
		Activity persons = Robolectric.buildActivity(
				CommuniationRelatedPersonsListActivity.class,
				toPersons).setup().get();
		ExpandableListView groups = (ExpandableListView) persons.findViewById(R.id.communication_relatedpersons_listview);
		Wait.until("the persons", () -> groups.getExpandableListAdapter() != null);
		// 环卫二队: 王五
		((CheckBox) groups.getExpandableListAdapter().getGroupView(1, false, null, groups)
				.findViewById(R.id.group_item_check)).performClick();
		persons.findViewById(R.id.communication_relatedpersons_ok).performClick();

		// a topic screen started afresh with the choice updates the members
		Robolectric.buildActivity(CommunicationInforTabActivity.class, Wait.nextActivity(persons)).setup();
		Wait.until("the update", () -> ShadowToast.showedToast("更新参与人员成功！"));
		assertEquals("[\"101\",\"102\",\"103\"]", server.find("topics", "id", topicId()).getJSONArray("members").toString());
	}

	@Test
	public void olderMessagesAskedForLeaveTheNewestPageWhole() throws Exception {
		String[] keys = { "id", "belongTask_id", "picLs", "audioLs", "videoLs", "isMe" };
		for (int i = 1; i <= 12; i++) {
			DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insert("communicationInfo", keys,
					new String[] { String.valueOf(i), "201", "", "", "", "false" });
		}
		final List<Integer> pages = new ArrayList<Integer>();
		CommunicationLocalInforListThread load = new CommunicationLocalInforListThread(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						pages.add(((List<?>) msg.obj).size());
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		load.start("201", (byte) 0, "0");
		// the newest page waits for the chat screen while it asks for the older ones
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		load.start("201", (byte) 1, "3");
		Wait.until("both pages", () -> pages.size() == 2);
		CommunicationLocalInforListThread.quit();
		assertEquals("[10, 2]", pages.toString());
	}
}
