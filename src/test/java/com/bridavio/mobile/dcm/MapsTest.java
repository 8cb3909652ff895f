package com.bridavio.mobile.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.activity.HumanActivity;
import com.bridavio.mobile.dcm.human.activity.HumanMarkListActivity;
import com.bridavio.mobile.dcm.vehicle.activity.MarkListActivity;
import com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity;
import com.bridavio.mobile.login.impl.LoginUserImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		ShadowAlertDialog.reset();
	}

	private void login() {
		new LoginUserImpl().getLoginUser(RuntimeEnvironment.getApplication(), "1", "zhangsan", "123456");
	}

	/** The screen as the sanitation tab's rows 2 and 3 open it. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The tree dialog: expands the named organisations and checks the named rows. */
	private static AlertDialog pick(String[] orgs, String... names) {
		Wait.until("the tree dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rizhao_list_fack) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.rizhao_list_fack);
		for (String org : orgs) {
			list.performItemClick(null, row(list, org), 0);
		}
		for (String name : names) {
			list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.chbSelect).performClick();
		}
		return dialog;
	}

	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) v.findViewById(R.id.tvText)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<Overlay> marks(BaiduMap map, int count) {
		Wait.until(count + " marks", () -> map.getOverlays().size() == count);
		return map.getOverlays();
	}

	private static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void assertCentre(LatLng expected, BaiduMap map) {
		assertEquals(expected.latitude, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(expected.longitude, map.getMapStatus().target.longitude, 1e-9);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void personsArePickedFromTheTreeDrawnTappedListedAndSearchedByRadius() throws Exception {
		// 张三's phone reported this position through the position socket
		server.list("positions").put(new JSONObject().put("operid", "101").put("lat", "36.0800")
				.put("lng", "120.4100").put("upDate", "2026-12-17 09:00:00"));
		// 赵六's neighbour, 350 m east of him
		server.list("persons").put(new JSONObject(server.find("persons", "workerId", "104").toString())
				.put("workerId", "106").put("workerName", "钱八").put("longitude", "120.3839"));
		login();
		ActivityController<HumanActivity> controller = open(HumanActivity.class);
		HumanActivity screen = controller.get();
		BaiduMap map = screen.mapView.getMap();

		screen.findViewById(R.id.human_search_btn).performClick();
		pick(new String[] {"环卫一队"}, "张三", "赵六").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<Overlay> marks = marks(map, 2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.human_list_btn).getVisibility());

		map.performMarkerClick((Marker) marks.get(0));
		assertEquals("张三", text(screen.mapView, R.id.eventdis_human_nametext));
		assertEquals("2026-12-17 09:00:00", text(screen.mapView, R.id.eventdis_human_timetext));
		assertEquals("环卫一队", text(screen.mapView, R.id.eventdis_human_typetext));

		// the list, and back to the map centred on the picked person
		screen.findViewById(R.id.human_list_btn).performClick();
		HumanMarkListActivity list = Robolectric.buildActivity(HumanMarkListActivity.class, next(screen)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.human_mark_listview);
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		controller.newIntent(next(list));
		LatLng zhaoliu = ((Marker) marks.get(1)).getPosition();
		assertCentre(zhaoliu, map);

		// a long press on 赵六's mark and a radius of 200 m find only 赵六
		map.performMapLongClick(zhaoliu);
		radius(screen.mapView, "200");
		screen.mapView.findViewById(R.id.event_random_select_btn).performClick();
		map.performMarkerClick((Marker) marks(map, 1).get(0));
		assertEquals("赵六", text(screen.mapView, R.id.eventdis_human_nametext));
	}

	/** The long press's popup: the custom radius. */
	private static void radius(View popup, String metres) {
		popup.findViewById(R.id.event_random_distance_select).performClick();
		((EditText) popup.findViewById(R.id.event_random_distance_editTxt)).setText(metres);
	}

	@Test
	public void searchWithNothingPickedIsRefused() {
		login();
		HumanActivity screen = open(HumanActivity.class).get();
		screen.findViewById(R.id.human_search_btn).performClick();
		pick(new String[0]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您未选择需要的人员", ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.mapView.getMap().getOverlays().size());
	}

	@Test
	public void vehiclesArePickedFromTheTreeDrawnTappedListedAndSearchedByRadius() throws Exception {
		server.find("users", "login", "zhangsan").put("controlds", new JSONArray());
		// a car 350 m east of 鲁B10001
		server.list("vehicles").put(new JSONObject(server.find("vehicles", "carId", "c1").toString())
				.put("carId", "c4").put("carNum", "鲁B10004").put("longitude", "120.3849"));
		login();
		ActivityController<VehicleActivity> controller = open(VehicleActivity.class);
		VehicleActivity screen = controller.get();
		BaiduMap map = screen.mapView.getMap();

		screen.findViewById(R.id.vehicle_searchBtn_btn).performClick();
		pick(new String[] {"环卫一队"}, "鲁B10001", "鲁B10003").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<Overlay> marks = marks(map, 2);

		map.performMarkerClick((Marker) marks.get(1));
		View info = map.getInfoWindow().getView();
		assertEquals("鲁B10003", text(info, R.id.eventdis_control_chepai));
		assertEquals("周师傅", text(info, R.id.eventdis_control_sjname));
		// a car with a phone: the call icon
		assertEquals(R.drawable.callphone_1, shadowOf(((ImageView) info.findViewById(R.id.eventdis_control_call_phone))
				.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.vehicle_list_btn).performClick();
		MarkListActivity list = Robolectric.buildActivity(MarkListActivity.class, next(screen)).setup().get();
		((ListView) list.findViewById(R.id.vehicle_mark_listview)).performItemClick(null, 0, 0);
		controller.newIntent(next(list));
		LatLng car1 = ((Marker) marks.get(0)).getPosition();
		assertCentre(car1, map);

		map.performMapLongClick(car1);
		radius(screen.mapView, "200");
		screen.mapView.findViewById(R.id.event_random_select_btn).performClick();
		map.performMarkerClick((Marker) marks(map, 1).get(0));
		assertEquals("鲁B10001", text(map.getInfoWindow().getView(), R.id.eventdis_control_chepai));
	}

	@Test
	public void superUserSeesTheCarsOfTheChosenControlUnit() throws Exception {
		login();
		VehicleActivity screen = open(VehicleActivity.class).get();
		BaiduMap map = screen.mapView.getMap();
		assertEquals(View.GONE, screen.findViewById(R.id.vehicle_searchBtn_btn).getVisibility());

		// the first unit (ds1) loads by itself
		marks(map, 2);
		// the selection as a real spinner reports it: after layout, with the picked row's view
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) screen.findViewById(R.id.vehicle_supercontrol_btn)).setSelection(1);
			marks(map, 1);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		map.performMarkerClick((Marker) marks(map, 1).get(0));
		assertEquals("鲁B10002", text(map.getInfoWindow().getView(), R.id.eventdis_control_chepai));
	}
}
