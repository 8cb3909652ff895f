package com.bridavio.mobile.locate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bridavio.mobile.locate.activity.LocateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LocateActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
	}

	@Test
	public void locateScreenShowsOneFixWithItsAccuracyInChinasCoordinates() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// the menu item "定位测试" opens it with an empty bundle
		LocateActivity screen = Robolectric.buildActivity(LocateActivity.class, new Intent(app, LocateActivity.class)).setup().get();

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(36.07);
		fix.setLongitude(120.38);
		fix.setAccuracy(35);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		MapView map = screen.findViewById(R.id.locate_mapview);
		Wait.until("the fix on the map", () -> map.getMap().getOverlays().size() == 1);
		assertEquals(Marker.class, map.getMap().getOverlays().get(0).getClass());

		screen.findViewById(R.id.locate_refreshlocate_btn).performClick();
		String[] lines = ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().split("\n");
		assertEquals("误差半径：35.0", lines[0]);
		assertEquals("现在采用的是基站定位", lines[2]);
		// the WGS-84 fix shown in GCJ-02
		assertEquals(120.385132, Double.parseDouble(lines[3].substring("经度：".length())), 1e-6);
		assertEquals(36.070275, Double.parseDouble(lines[4].substring("维度：".length())), 1e-6);
	}
}
