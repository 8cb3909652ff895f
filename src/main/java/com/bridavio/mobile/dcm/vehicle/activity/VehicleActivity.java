/*
 * Shows vehicles on a Baidu map and lets the user choose which ones to query, either by name from
 * selection dialogs or by a radius around a long-pressed map point. The activity passes itself to
 * the VehicleManager singleton's requests, and the VehicleCallback methods it implements take the
 * results: organisation lists, tree nodes and the finished marks with their bitmaps. The marks
 * drive marker taps, the list screen and bitmap cleanup in onDestroy. The last query's kind and
 * parameters are kept in str and static fields so the refresh button can repeat it. Users with a
 * super-control list get a spinner that loads all cars of a control unit instead of the search and
 * refresh buttons.
 */
package com.bridavio.mobile.dcm.vehicle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.lots.adapter.TypeELAdapter;
import com.bridavio.mobile.lots.adapter.TypeGroup;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.vehicle.adapter.VehicleSuperUserAdapter;
import com.bridavio.mobile.dcm.vehicle.aop.VehicleCallback;
import com.bridavio.mobile.dcm.vehicle.dialog.ShowInfoOfMarkDialog;
import com.bridavio.mobile.dcm.vehicle.manager.VehicleManager;
import com.bridavio.mobile.dcm.vehicle.model.SuperUserHolder;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;
import com.bridavio.mobile.dcm.vehicle.model.VehivleTreeAdapter;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.ControlUnit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 车辆定位主界面
 */
public class VehicleActivity extends SherlockActivity implements IPositionReceive, VehicleCallback {

	/**
	 * Set true in initWedget only when the login user has a non-empty super-control list; drawOver
	 * reads it so the refresh button stays hidden for such users.
	 */
	private boolean isSuperUser;
	private Spinner controlSpinner;
	private List<ControlUnit> controlUnitLs = new ArrayList<ControlUnit>();
	private String controlUnit;
	/**
	 * Reassigned to the list returned by the adapter each time the name dialog is confirmed, not
	 * refilled.
	 */
	private ArrayList<String> vehicleIdType_selected = new ArrayList<String>();
	/**
	 * Comma-joined names from the last confirmed selection, for example ["A","B","C"] becomes
	 * "A,B,C"; query() sends it for name queries.
	 */
	String str = "";

	private ActionBar actionBar;
	public MapView mapView;

	private Button searchBtn;
	private Button refreshBtn;
	private Button listBtn;

	private ExpandableListView el;
	private TypeELAdapter typeELAdapter;

	private LocationExport locationExport;

	private View selectPopView;
	private DistanceEditChangeListener distanceEditChangeListener;
	private TextView distanceTxt;
	private List<View> selectGroupViewList = new ArrayList<View>();
	/**
	 * Static, so the last radius query's centre, radius and kind are shared by every instance of
	 * this activity in the process.
	 */
	private static LatLng centerGeoPoint;
	private static int distance;
	/**
	 * Null until a dialog confirm or a radius select sets it; query() reads it to choose which
	 * request to send.
	 */
	private static String queryType;
	public static final String QUERY_TYPE_NAME= "carName";
	public static final String QUERY_TYPE_DISTANCE = "carDistance";

	private BaiduMap mBaiduMap;
	/**
	 * Marks from the last drawOver; a marker's z-index is read as its index into this list.
	 */
	private List<VehicleMark> lbList = new ArrayList<VehicleMark>();
	/**
	 * Replaced on each drawOver; onDestroy recycles the list held at that time.
	 */
	private List<BitmapDescriptor> bDescriptorLs; // 只有在关闭地图时 才回收

	private ShowInfoOfMarkDialog showInfoOfMarkDialog;

	/**
	 * Lets only the first location fix recenter the map.
	 */
	private boolean isReceiveLocationFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_main);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); // 设置true，actionbar左侧图标才可以被点击
		actionBar.setTitle("车辆定位");

		// initMap must run first: it sets mapView and mBaiduMap, which the spinner listener in
		// initWedget and the dialog created below both use.
		initMap();
		initLocation();
		initWedget();
		showInfoOfMarkDialog = new ShowInfoOfMarkDialog(VehicleActivity.this, mapView);
		forceShowOverflowMenu();
	}

	/**
	 * 即便有硬件菜单按钮的机型也显示出overflow溢出图标
	 */
	private void forceShowOverflowMenu() {
		// Uses reflection to set the private sHasPermanentMenuKey flag of ViewConfiguration to
		// false, so the action bar shows the overflow button even on devices with a menu key; any
		// failure is only printed.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The Sherlock inflater matches the ActionBarSherlock Menu type this method receives.
		MenuInflater inflater = getSupportMenuInflater(); // 不是
															// getMenuInflater
		inflater.inflate(R.menu.vehicle_actionbar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// android.R.id.home is the up icon enabled in onCreate; it closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.vehicle_use_help_menu) {
			Intent intent = new Intent(this, VehicleHelpActivity.class);
			startActivity(intent);
		}
		// Returns true for every item, so each selection counts as handled.
		return true;
	}

	/**
	 * 显示溢出菜单的icon 暂时没有用到
	 * 
	 * @param featureId
	 * @param menu
	 */
	private void setOverflowIconVisible(int featureId, Menu menu) {
		// Acts only on the action bar menu whose runtime class is named MenuBuilder, calling its
		// hidden setOptionalIconsVisible(true) by reflection and logging any failure.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
					Log.d("OverflowIconVisible", e.getMessage());
				}
			}
		}
	}

	public void initMap() {
		mapView = (MapView) findViewById(R.id.vehicle_mapview);
		mBaiduMap = mapView.getMap();
		// The map starts at zoom level 14.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The z-index is used as the mark's position in lbList, so markers are expected to
				// carry their list index; an index past the list end is ignored. Returning true
				// consumes the tap.
				int zIndex = marker.getZIndex();
				if (lbList != null && zIndex < lbList.size()) {
					VehicleMark vm = lbList.get(zIndex);
					showInfoOfMarkDialog.showVehicleMarkInfo(vm);
				}
				return true;
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			public void onMapLongClick(LatLng ll) {
				// Removes any earlier popup so only one radius popup is on the map at a time.
				clearAllView();
				View selectPopView = getSelectPopView(ll);
				// mapMode pins the popup to the pressed coordinate, so it moves with the map.
				MapViewLayoutParams params = new MapViewLayoutParams.Builder()
						.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(ll).build();
				mapView.addView(selectPopView, params);
				// Moves the pressed point up a quarter of the screen height and centres the map
				// there. For example, on a 1920-pixel-high screen a press at y=1000 centres the
				// map on y=520, leaving the pressed point and its popup 480 pixels below centre.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				DisplayMetrics display = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(display);
				int disHeight = display.heightPixels;
				p.y -= disHeight / 4;
				LatLng newLatLng = mBaiduMap.getProjection().fromScreenLocation(p);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(newLatLng);
				mBaiduMap.animateMapStatus(u);
			}

		});

	}

	private void initLocation() {
		// LocationExport gets this activity as its receiver; fixes arrive in receiveLocationInfo.
		locationExport = new LocationExport(this);
		locationExport.getLocation();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, closes the location source and resets the shared VehicleManager
		// before recycling the marker bitmaps; null entries are skipped.
		mapView.onDestroy();
		locationExport.close();
		VehicleManager manager = VehicleManager.getInstance();
		manager.reset();
		if (bDescriptorLs != null) {
			for (int i = 0; i < bDescriptorLs.size(); i++) {
				BitmapDescriptor bd = bDescriptorLs.get(i);
				if (bd != null) {
					bd.recycle();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * 初始化几个按钮，并设置相应点击事件的监听器
	 */
	public void initWedget() {
		searchBtn = (Button) findViewById(R.id.vehicle_searchBtn_btn);
		searchBtn.setOnClickListener(new SearchBtnListener());

		refreshBtn = (Button) findViewById(R.id.vehicle_refreshbtn_btn);
		refreshBtn.setOnClickListener(new RefreshBtnListener());

		listBtn = (Button) findViewById(R.id.vehicle_list_btn);
		listBtn.setOnClickListener(new ListViewListener());

		// The list may be null or empty; either case takes the ordinary-user branch below.
		controlUnitLs = ((LoginApplication) getApplication()).getLoginUser().getSuperControlList();
		controlSpinner = (Spinner) findViewById(R.id.vehicle_supercontrol_btn);
		List<String> datas = null;
		if (controlUnitLs != null && controlUnitLs.size() > 0) {
			datas = new ArrayList<String>();
			for (int i = 0; i < controlUnitLs.size(); i++) {
				datas.add(controlUnitLs.get(i).getDes());
			}
		}
		// datas is non-null exactly when the super-control list has at least one entry.
		if (datas != null) {
			isSuperUser = true;
			final VehicleSuperUserAdapter adapter = new VehicleSuperUserAdapter(this, datas);
			controlSpinner.setAdapter(adapter);
			controlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignores positions outside controlUnitLs before indexing into it.
					if (position >= 0 && position < controlUnitLs.size()) {
						// Marks the row as selected in the adapter, then styles the selected view
						// and the image in its holder, if it has one.
						adapter.update(position);
						view.setBackgroundResource(R.drawable.vehicle_corner_round);
						SuperUserHolder suh = (SuperUserHolder) view.getTag();
						if (suh != null) {
							ImageView iv = suh.imageView;
							if (iv != null) {
								iv.setBackgroundResource(R.drawable.room_select);
							}
						}
						// Picking a unit loads all of its cars onto the map. The spinner also
						// fires this for its initial selection, so the first unit loads without a
						// tap.
						controlUnit = controlUnitLs.get(position).getId();
						VehicleManager manager = VehicleManager.getInstance();
						manager.httpGetAllCar(VehicleActivity.this, controlUnit, mBaiduMap);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Super users switch units with the spinner, so search and refresh are hidden.
			searchBtn.setVisibility(View.GONE);
			refreshBtn.setVisibility(View.GONE);
			controlSpinner.setVisibility(View.VISIBLE);

		} else {
			searchBtn.setVisibility(View.VISIBLE);
			// Refresh stays hidden until drawOver reports a finished draw.
			refreshBtn.setVisibility(View.GONE);
			controlSpinner.setVisibility(View.GONE);
		}
	}

	private class SearchBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			VehicleManager manager = VehicleManager.getInstance();
			// Starts fetching organisations and their cars for vehicle selection.
			manager.httpGetVehicleByOrgAndCars(VehicleActivity.this);
		}

	}

	private class RefreshBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Repeats the last query with its saved parameters.
			query();
		}

	}

	private void query() {
		VehicleManager manager = VehicleManager.getInstance();
		// Name queries send str; distance queries send the static centre and radius. Any other
		// queryType value sends nothing.
		if (queryType.equals(QUERY_TYPE_NAME)) {
			manager.httpQueryByName(VehicleActivity.this, str, mBaiduMap);
		} else if (queryType.equals(QUERY_TYPE_DISTANCE)) {
			manager.httpQueryByDistance(VehicleActivity.this, centerGeoPoint, distance, mBaiduMap);
		}
	}

	/**
	 * 车辆选择弹框
	 * 
	 * @param map
	 *            车辆选择列表
	 * @param organizationList
	 *            车辆所属组织结构
	 */
	private void showSelectDialog(Map<String, List<TypeListItem>> map, List<String> organizationList) {
		if (map != null) {
			final List<TypeGroup> typeGroups = new ArrayList<TypeGroup>();
			// Builds one group per organisation name, in list order. Each group's items are
			// map.get(orgName), which is null when the map has no entry for that name.
			for (int i = 0; i < organizationList.size(); i++) {
				String orgName = organizationList.get(i).toString();
				TypeGroup typeGroup = new TypeGroup(orgName, false, 0, map.get(orgName));
				typeGroups.add(typeGroup);
			}

			typeELAdapter = new TypeELAdapter(this, typeGroups);

			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.vehicle_listview_main, null);
			CheckBox checkall = (CheckBox) layout.findViewById(R.id.checkisall);
			el = (ExpandableListView) layout.findViewById(R.id.expandid);
			el.setAdapter(typeELAdapter);
			checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking "all" marks every group checked with state 1 and calls addAll.
					// Unchecking sets state 0 and calls removeAll. invalidateViews then redraws
					// the rows to match.
					if (isChecked) {
						if (typeGroups != null && typeGroups.size() > 0) {
							for (TypeGroup each : typeGroups) {
								each.setChecked(true);
								each.setGroupState(1);
							}
							typeELAdapter.addAll();
						}
					} else {
						if (typeGroups != null && typeGroups.size() > 0) {
							for (TypeGroup each : typeGroups) {
								each.setChecked(false);
								each.setGroupState(0);
							}
							typeELAdapter.removeAll();
						}
					}
					el.invalidateViews();
				}
			});

			new AlertDialog.Builder(this).setTitle("请选择车辆").setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							vehicleIdType_selected.clear();
							vehicleIdType_selected = typeELAdapter.getSelectedDataList();
							// With at least one vehicle selected, the names are joined with commas
							// and a name query runs. With none, a toast is shown and the previous
							// query stays in place.
							if (vehicleIdType_selected != null && vehicleIdType_selected.size() >= 1) {
								str = "";
								for (int i = 0; i < vehicleIdType_selected.size(); i++) {
									str += vehicleIdType_selected.get(i);
									if (i != vehicleIdType_selected.size() - 1)
										str += ",";
								}
								queryType = QUERY_TYPE_NAME;
								query();
							} else {
								Toast.makeText(VehicleActivity.this, "您未选择需要的车辆", Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton("取消", null).show();

		}

	}

	/**
	 * 根据半径选中车辆
	 */
	private class SelectBtnListener implements View.OnClickListener {

		/**
		 * The long-pressed coordinate, fixed when the popup is wired for that press.
		 */
		private LatLng point;

		public SelectBtnListener(LatLng point) {
			this.point = point;
		}

		@Override
		public void onClick(View v) {
			// The local distance shadows the static field, hence the qualified assignment below.
			// The radius comes from distanceTxt, which the preset items and the custom box write.
			// Empty or non-numeric text shows a toast and leaves the popup open.
			int distance;
			try {
				distance = Integer.parseInt(distanceTxt.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(VehicleActivity.this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// Once the radius parses, the popup is removed and the centre, radius and kind are
			// stored statically so refresh can repeat the query.
			clearAllView();
			VehicleActivity.centerGeoPoint = point;
			VehicleActivity.distance = distance;
			queryType = QUERY_TYPE_DISTANCE;
			query();
		}

	}

	private class CancleBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			clearAllView();
		}

	}

	/**
	 * 长按地图时弹出，用来显示选择具体半径
	 */
	private View getSelectPopView(LatLng point) {
		// The popup is inflated once and reused. Each long press rewires its listeners, so the
		// select button uses the newest point.
		if (selectPopView == null) {
			selectPopView = View.inflate(this, R.layout.vehicle_distance_select, null);
		}
		View distanceGroupSelectView = selectPopView.findViewById(R.id.event_random_distance_group);
		View distanceItemView = selectPopView.findViewById(R.id.event_random_distance_selectLayout);
		// Holds only the distance group view; the listeners scan it for an expanded group, tagged
		// "itemVisible", to collapse.
		selectGroupViewList.clear();
		selectGroupViewList.add(distanceGroupSelectView);
		ImageView distanceImageView = (ImageView) selectPopView.findViewById(R.id.event_random_distance_image);
		distanceTxt = (TextView) selectPopView.findViewById(R.id.event_random_distance_txt);
		TextView distanceSelect1 = (TextView) selectPopView.findViewById(R.id.event_random_distance_select1);
		TextView distanceSelect2 = (TextView) selectPopView.findViewById(R.id.event_random_distance_select2);
		TextView distanceSelect3 = (TextView) selectPopView.findViewById(R.id.event_random_distance_select3);
		TextView distanceSelect = (TextView) selectPopView.findViewById(R.id.event_random_distance_select);

		EditText distanceEditTxt = (EditText) selectPopView.findViewById(R.id.event_random_distance_editTxt);
		View distanceCustomView = selectPopView.findViewById(R.id.event_random_distance_custom);

		Button selectBtn = (Button) selectPopView.findViewById(R.id.event_random_select_btn);
		Button cancleBtn = (Button) selectPopView.findViewById(R.id.event_random_cancle_btn);

		distanceGroupSelectView.setOnClickListener(new ItemVisibleChangeListener(distanceImageView, distanceItemView));
		distanceSelect1.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect2.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect3.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect.setOnClickListener(new DistanceEditVisibleListener(distanceCustomView, distanceEditTxt));
		// Detaching the previous watcher keeps a single DistanceEditChangeListener on the reused
		// edit box. Without this, each long press would add another watcher, and every keystroke
		// would run the parse and clamp once per press.
		distanceEditTxt.removeTextChangedListener(distanceEditChangeListener);
		distanceEditChangeListener = new DistanceEditChangeListener(distanceEditTxt);
		distanceEditTxt.addTextChangedListener(distanceEditChangeListener);

		selectBtn.setOnClickListener(new SelectBtnListener(point));
		cancleBtn.setOnClickListener(new CancleBtnListener());
		return selectPopView;
	}

	private class ListViewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Vector is Serializable, so the whole mark list travels in the bundle under
			// "listmark" to MarkListActivity.
			Vector<VehicleMark> vector = new Vector<VehicleMark>();
			for (Mark mark : lbList) {
				vector.add((VehicleMark) mark);
			}
			bundle.putSerializable("listmark", vector);
			intent.putExtras(bundle);
			intent.setClass(VehicleActivity.this, MarkListActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 监听器基类，用来控制布局的可见性，子类在可见性改变时附加其他功能
	 */
	private class ViewVisibleChangeListener implements View.OnClickListener {
		public View visibleView;

		/**
		 * 
		 * @param visibleView
		 *            监听器所控制的布局，在监听动作发生时，这里会对布局的可见性进行改变
		 */
		public ViewVisibleChangeListener(View visibleView) {
			this.visibleView = visibleView;
		}

		@Override
		public void onClick(View view) {
			// GONE leads to onViewVisible; VISIBLE or INVISIBLE leads to onViewGone. Subclasses
			// override these hooks and call super to change the actual visibility.
			if (visibleView.getVisibility() == View.GONE) {
				onViewVisible(view);
			} else {
				onViewGone(view);
			}
		}

		public void onViewVisible(View clickedView) {
			visibleView.setVisibility(View.VISIBLE);
		}

		public void onViewGone(View clickedView) {
			visibleView.setVisibility(View.GONE);
		}
	}

	private class DistanceEditVisibleListener extends ViewVisibleChangeListener {

		private EditText distanceEditTxt;

		public DistanceEditVisibleListener(View visibleView, EditText distanceEditTxt) {
			super(visibleView);
			this.distanceEditTxt = distanceEditTxt;
		}

		@Override
		public void onViewVisible(View clickedView) {
			super.onViewVisible(clickedView);
			// Opening the custom box copies its current text into distanceTxt, so the custom value
			// becomes the radius.
			distanceTxt.setText(distanceEditTxt.getText());
		}

		@Override
		public void onViewGone(View clickedView) {
			super.onViewGone(clickedView);
			// Closing the custom box also collapses any expanded distance group.
			for (View view : selectGroupViewList) {
				if ("itemVisible".equals(view.getTag())) {
					view.performClick();
				}
			}
		}

	}

	private class DistanceEditChangeListener implements TextWatcher {

		private EditText editText;

		public DistanceEditChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Parses every change. Values above 5000 are clamped: typing 6000 shows a toast,
			// rewrites the box to "5000" and sets distanceTxt to "5000". That setText fires this
			// method again with "5000", which passes. Clearing the box throws
			// NumberFormatException, which shows a toast and empties distanceTxt.
			try {
				int distance = Integer.valueOf(s.toString());
				int largeDistance = 5000;
				if (distance > largeDistance) {
					Toast.makeText(VehicleActivity.this, "输入距离不能超过" + largeDistance, Toast.LENGTH_SHORT).show();
					distance = largeDistance;
					editText.setText(distance + "");
				}
				distanceTxt.setText(distance + "");
			} catch (NumberFormatException e) {
				Toast.makeText(VehicleActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
				distanceTxt.setText("");
				e.printStackTrace();
			}
		}

	}

	private class ItemVisibleChangeListener extends ViewVisibleChangeListener {

		private ImageView imageView;

		public ItemVisibleChangeListener(ImageView imageView, View visibleView) {
			super(visibleView);
			this.imageView = imageView;
		}

		@Override
		public void onViewGone(View clickedView) {
			// Collapsing shows the up arrow and tags the group "itemGone", so later scans skip it.
			imageView.setImageResource(R.drawable.event_groupup);
			clickedView.setTag("itemGone");
			super.onViewGone(clickedView);
		}

		@Override
		public void onViewVisible(View clickedView) {
			// Expanding first collapses every other group tagged "itemVisible" by clicking it, so
			// that group's own listener hides it. At most one group stays open.
			for (View view : selectGroupViewList) {
				if (view == clickedView) {
					continue;
				} else if ("itemVisible".equals(view.getTag())) {
					view.performClick();
				}
			}
			clickedView.setTag("itemVisible");
			imageView.setImageResource(R.drawable.event_groupdown_img);
			super.onViewVisible(clickedView);
		}

	}

	private class ItemChangeValueListener implements View.OnClickListener {

		private TextView changedTxt;

		public ItemChangeValueListener(TextView changedTxt) {
			this.changedTxt = changedTxt;
		}

		@Override
		public void onClick(View v) {
			// Copies the tapped preset's text into distanceTxt, then collapses the open group so
			// the popup shows the choice.
			changedTxt.setText(((TextView) v).getText());
			for (View view : selectGroupViewList) {
				if ("itemVisible".equals(view.getTag())) {
					view.performClick();
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearAllView() {
		// Removal failures are printed, not thrown, so callers can clear unconditionally.
		try {
			if (selectPopView != null) {
				mapView.removeView(selectPopView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void receiveLocationInfo(final Position position) {
		// Each fix is shifted in place by the offsets stored in PositionManager. Only the first
		// fix is posted to recenter the map; later fixes are adjusted but not used here.
		if (position != null) {
			position.setLatitude(position.getLatitude() - PositionManager.getLatitudeOffset(this));
			position.setLongitude(position.getLongitude() - PositionManager.getLongitudeOffset(this));
			if (!isReceiveLocationFlag) {
				isReceiveLocationFlag = true;
				Message msg = locateHandler.obtainMessage();
				msg.obj = position;
				locateHandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler locateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Position position = (Position) msg.obj;
			LatLng ll = new LatLng(position.getLatitude(), position.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		};
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onNewIntent(Intent newIntent) {
		List<Mark> markList = (List<Mark>) newIntent.getExtras().getSerializable("markList");

		// Centres on the first mark of the passed list; an empty or absent list leaves the map as
		// it is.
		if (markList != null && markList.size() > 0) {
			LatLng ll = new LatLng(markList.get(0).getLatitude(), markList.get(0).getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		super.onNewIntent(newIntent);
	}

	@Override
	public void getVehicleOrgAndCarLs(Map<String, List<TypeListItem>> textIdMap, List<String> orgList) {
		showSelectDialog(textIdMap, orgList);
	}

	@Override
	public void drawOver(List<VehicleMark> marks, List<BitmapDescriptor> bDescriptorLs) {
		// The list button appears only when marks exist and is not hidden again here; ordinary
		// users get the refresh button after any draw.
		lbList = marks;
		this.bDescriptorLs = bDescriptorLs;
		if (lbList != null && lbList.size() > 0) {
			listBtn.setVisibility(View.VISIBLE);
		}
		if (!isSuperUser) {
			refreshBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getOrgLs(String params, ProgressDialog progressDialog) {
		VehicleManager manager = VehicleManager.getInstance();
		// Forwards the organisation parameters and the caller's progress dialog to the
		// car-by-organisation request.
		manager.httpGetCarByOrg(VehicleActivity.this, params, progressDialog);
	}

	@Override
	public void getNodes(HumanNode root) {
		// Builds a checkbox tree expanded one level. The dialog is shown before the list gets its
		// adapter, which works because the dialog holds the same layout object.
		final VehivleTreeAdapter ta = new VehivleTreeAdapter(VehicleActivity.this, root);
		ta.setCheckBox(true);
		ta.setExpandedCollapsedIcon(R.drawable.tree_ex, R.drawable.tree_ec);// 设置伸缩点
		ta.setExpandLevel(1);// 设置默认的展开层数
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.vehicle_listview_query, null);

		new AlertDialog.Builder(this).setTitle("请选择车辆").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<HumanNode> t = ta.getSelectedNodes();
						List<HumanNode> nLs = new ArrayList<HumanNode>();
						for (int i = 0; i < t.size(); i++) {
							// Keeps selected nodes that are visible and whose value is not "0",
							// then joins their texts with commas like the name dialog does.
							if (!t.get(i).getValue().equals("0") && t.get(i).isVisibility()) {
								nLs.add(t.get(i));
							}
						}
						if (nLs.size() >= 1) {
							str = "";
							for (int i = 0; i < nLs.size(); i++) {
								str += nLs.get(i).getText();
								if (i != nLs.size() - 1) {
									str += ",";
								}
							}
							queryType = QUERY_TYPE_NAME;
							query();
						} else {
							Toast.makeText(VehicleActivity.this, "您未选择需要的车辆", Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", null).show();

		ListView listview = (ListView) layout.findViewById(R.id.rizhao_list_fack);
		listview.setAdapter(ta);

		// Tapping a row expands or collapses that tree node.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((VehivleTreeAdapter) parent.getAdapter()).expandOrCollapse(position);
			}
		});
		return;
	}

}
