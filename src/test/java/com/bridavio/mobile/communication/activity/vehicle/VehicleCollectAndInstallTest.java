package com.bridavio.mobile.communication.activity.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.tuku.imageloader.MainActivity;
import com.bridavio.mobile.tuku.imageloader.MyAdapter;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Camera;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class VehicleCollectAndInstallTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("gchw", 0).edit().putString("loginUserId", "101").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAdapter.mSelectedImage.clear();
	}

	/** The intent of CommunicationSanitationFragment's rows 13 and 14. */
	private static <T extends Activity> T open(Class<T> screen) {
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		Wait.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog dialog() {
		Wait.until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogMessage() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Ticks the named pictures in the gallery picker and hands its result back to the screen. */
	private static void pickFromGallery(Activity screen, int button, String... names) {
		screen.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		MainActivity gallery = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.tuku_gridview);
		for (String name : names) {
			for (int i = 0; i < grid.getCount(); i++) {
				if (grid.getItemAtPosition(i).toString().endsWith("/" + name)) {
					grid.performItemClick(grid.getChildAt(i), i, i);
				}
			}
		}
		gallery.findViewById(R.id.tuku_ok).performClick();
		shadowOf(screen).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
	}

	/** The camera writes a picture into the file the screen named. */
	private static void takePhoto(Activity screen, int button) throws Exception {
		Camera.install();
		screen.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		Camera.jpeg(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	private static void submit(Activity screen, int button) {
		screen.findViewById(button).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the report", screen::isFinishing);
		assertEquals("上报成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The names of the uploaded photos of a typeMedia list. */
	private String media(String typeMedia) throws Exception {
		StringBuilder names = new StringBuilder();
		for (String id : typeMedia.split(",")) {
			names.append(server.find("vehicleMedia", "id", id).getString("name")).append(",");
		}
		return names.toString();
	}

	@Test
	public void newPlateIsCollectedWithTwoPhotosThenLookedUpAndChanged() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		Camera.jpeg(new File(dcim, "front.jpg"));
		Camera.jpeg(new File(dcim, "side.jpg"));
		Camera.jpeg(new File(dcim, "back.jpg"));

		VehicleInformationCollectActivity collect = open(VehicleInformationCollectActivity.class);
		type(collect, R.id.collectinfo_code, "鲁B12345");
		collect.findViewById(R.id.collectinfo_code_select).performClick();
		toast("该车辆没有进行过信息采集，请采集信息！");
		collect.findViewById(R.id.collectinfo_vehicle_type).performClick();
		shadowOf(dialog()).clickOnItem(1);
		type(collect, R.id.collectinfo_driver_name, "钱七");
		type(collect, R.id.collectinfo_engine_model, "WP10");
		pickFromGallery(collect, R.id.communication_collectinfo_tuku, "front.jpg", "side.jpg");
		submit(collect, R.id.communication_collectinfo_commite);

		JSONObject vehicle = server.find("vehicleCollects", "platecode", "鲁B12345");
		assertEquals("2", vehicle.getString("vehicle_type_id"));
		assertEquals("front.jpg,side.jpg,", media(vehicle.getString("typeMedia")));

		// looked up again: the form shows the stored vehicle, engine model included, and the change updates it
		ShadowAlertDialog.reset();
		collect = open(VehicleInformationCollectActivity.class);
		type(collect, R.id.collectinfo_code, "鲁B12345");
		collect.findViewById(R.id.collectinfo_code_select).performClick();
		toast("该车辆已经进行过信息采集，请修改采集信息！");
		assertEquals("修改", text(collect, R.id.communication_collectinfo_commite));
		assertEquals("洒水车", text(collect, R.id.collectinfo_vehicle_type));
		assertEquals("钱七", text(collect, R.id.collectinfo_driver_name));
		assertEquals("WP10", text(collect, R.id.collectinfo_engine_model));
		type(collect, R.id.collectinfo_driver_name, "孙八");
		pickFromGallery(collect, R.id.communication_collectinfo_tuku, "back.jpg");
		submit(collect, R.id.communication_collectinfo_commite);

		assertEquals(2, server.list("vehicleCollects").length());
		vehicle = server.find("vehicleCollects", "platecode", "鲁B12345");
		assertEquals("孙八", vehicle.getString("driver_name"));
		assertEquals("WP10", vehicle.getString("engine_model"));
		assertEquals("2", vehicle.getString("vehicle_type_id"));
		assertEquals("back.jpg,", media(vehicle.getString("typeMedia")));
	}

	@Test
	public void installIsReportedForACollectedPlate() throws Exception {
		VehicleEquipmentInstallActivity install = open(VehicleEquipmentInstallActivity.class);
		EditText code = (EditText) install.findViewById(R.id.install_code);
		code.requestFocus();
		code.setText("鲁B00001");
		install.findViewById(R.id.install_device_type).requestFocus();
		toast("该车辆已经进行过信息采集，请继续填写车辆设备安装信息！");
		type(install, R.id.install_device_type, "GT06");
		type(install, R.id.install_device_code, "860001");
		type(install, R.id.install_installer, "周九");
		takePhoto(install, R.id.communication_create_picture);
		submit(install, R.id.communication_install_commite);

		JSONArray installs = server.list("vehicleInstalls");
		assertEquals(1, installs.length());
		JSONObject stored = installs.getJSONObject(0);
		assertEquals("501", stored.getString("collectid"));
		assertEquals("860001", stored.getString("device_code"));
		assertEquals("周九", stored.getString("installer"));
		assertTrue("the one camera photo", media(stored.getString("typeMedia")).matches("\\d{14}\\.jpg,"));
	}

	@Test
	public void installSentAgainAfterAMissingInstallerCarriesItsPhotoOnce() throws Exception {
		VehicleEquipmentInstallActivity install = open(VehicleEquipmentInstallActivity.class);
		type(install, R.id.install_code, "鲁B00001");
		takePhoto(install, R.id.communication_create_picture);
		install.findViewById(R.id.communication_install_commite).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("安装工程师不能为空!");

		type(install, R.id.install_installer, "周九");
		submit(install, R.id.communication_install_commite);
		String photos = media(server.list("vehicleInstalls").getJSONObject(0).getString("typeMedia"));
		assertTrue("the one camera photo, sent once: " + photos, photos.matches("\\d{14}\\.jpg,"));
	}

	@Test
	public void emptyPlateIsRefused() {
		VehicleInformationCollectActivity collect = open(VehicleInformationCollectActivity.class);
		collect.findViewById(R.id.collectinfo_code_select).performClick();
		assertEquals("车牌号不能为空！", dialogMessage());

		ShadowAlertDialog.reset();
		VehicleEquipmentInstallActivity install = open(VehicleEquipmentInstallActivity.class);
		EditText code = (EditText) install.findViewById(R.id.install_code);
		code.requestFocus();
		install.findViewById(R.id.install_device_type).requestFocus();
		assertEquals("车牌号不能为空！", dialogMessage());
		assertTrue("the plate field takes the focus back", code.hasFocus());
	}
}
