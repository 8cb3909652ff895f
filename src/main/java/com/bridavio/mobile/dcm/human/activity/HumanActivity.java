/*
 * Shows people's positions on a Baidu map and lets the user choose whom to query: by picking names
 * in a grouped or tree dialog, or by long-pressing a map point and choosing a radius. Both paths
 * set the shared queryType plus either queryNames or the static centerGeoPoint and distance, then
 * call query(), which hands the request to the HumanManager singleton; the refresh button replays
 * the same query. Results come back through the HumanCallback methods, where drawOver stores the
 * marks and bitmap descriptors that marker taps and the list button later read. The first location
 * fix only centers the map, and onDestroy releases the map, location source, manager state and
 * descriptors.
 */
package com.bridavio.mobile.dcm.human.activity;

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
import com.bridavio.mobile.bmap3.callback.OnTapMarkModelCallback;
import com.bridavio.mobile.bmap3.model.Mark;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.lots.adapter.TypeELAdapter;
import com.bridavio.mobile.lots.adapter.TypeGroup;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.aop.HumanCallbackRizhao;
import com.bridavio.mobile.dcm.human.dialog.ShowInfoOfMarkDialog;
import com.bridavio.mobile.dcm.human.manager.HumanManager;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;
import com.bridavio.mobile.dcm.vehicle.model.VehivleTreeAdapter;
import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.manager.PositionManager;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HumanActivity extends SherlockActivity implements
		OnTapMarkModelCallback, IPositionReceive, HumanCallback,HumanCallbackRizhao {

	/** 1. 按名称查询,返回类型 */
	public static final String QUERY_TYPE_NAME = "humanName";
	/** 2. 按范围查询,返回类型 */
	public static final String QUERY_TYPE_DISTANCE = "humanDistance";
	/** 百度地图mapView */
	public MapView mapView;
	/** 百度地图控制器 */
	private BaiduMap mBaiduMap;
	/**
	 * Built in onCreate with this activity, which implements IPositionReceive, and closed in
	 * onDestroy.
	 */
	private LocationExport locationExport;
	/**
	 * Shared by marker clicks and onTapMarkModel to show a mark's details; it needs mapView, so it
	 * is built after initMap.
	 */
	private ShowInfoOfMarkDialog showInfoOfMarkDialog;
	private Button listBtn;
	private Button  searchBtn;
	private Button  refreshBtn;
	public static View mPopView = null;
	/**
	 * Replaced as a whole by drawOver; marker clicks index into it by z-index and the list button
	 * copies it.
	 */
	private ArrayList<HumanMark> hmList = new ArrayList<HumanMark>();
	/** 按名称查询时,保存弹出框中选中人员的列表 */
	private ArrayList<String> persionIdType_selected = new ArrayList<String>();
	/** 列表弹出框 */
	private ExpandableListView el;

	/**
	 * Static, so the last chosen query mode is shared by every instance; query() branches on it
	 * and the refresh button reuses it.
	 */
	private static String  queryType;
	
	/**
	 * Written only by SelectBtnListener and read only by the distance branch of query().
	 */
	private static LatLng centerGeoPoint;
	private static int distance;
	/** 地图上范围选择弹出框 */
	private View selectPopView;
	/** 距离文本 */
	private TextView distanceTxt;
	/** 距离editview改变监听器 */
	private DistanceEditChangeListener distanceEditChangeListener;
	/** 需要对view进行隐藏的集合 */
	private List<View> selectGroupViewList = new ArrayList<View>();
	/**
	 * Rebuilt each time showSelectDialog runs; the dialog's confirm button reads the checked
	 * people from it.
	 */
	private TypeELAdapter typeELAdapter;
	
	private ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initMap and initWidget, since both look their views up by
		// id.
		setContentView(R.layout.human_activity_main);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("人员定位");

		initMap();

		locationExport = new LocationExport(this);
		// Starts a location request; the first non-null Position passed to receiveLocationInfo is
		// what recenters the map.
		locationExport.getLocation();
		initWidget();
		showInfoOfMarkDialog = new ShowInfoOfMarkDialog(this, mapView);
		forceShowOverflowMenu();
		
	}
	 /**
	* 强制显示ActionBar右边"竖着的三个点"
	*/
	private void forceShowOverflowMenu() {
	    try
	    {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        // Clears the framework's cached hardware-menu-key flag through reflection so the
	        // action bar shows its overflow button even on devices with a menu key; any reflection
	        // failure is printed and ignored, leaving the default behaviour.
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if (menuKeyField != null)
	        {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onNewIntent(Intent intent) {// 复用activity时执行
		System.out.println("onNewIntent  humanActivity");
		// Only the first mark in "markList" is used, and only to pan the map to it; an empty or
		// null list leaves the map where it is.
		List<Mark> list = (List<Mark>) intent.getExtras().getSerializable(
				"markList");
		if (list != null && list.size() > 0) {
			LatLng cenpt = new LatLng(list.get(0).getLatitude(),
					list.get(0).getLongitude());
			// 将新的位置信息更新至地图中心点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
			mBaiduMap.animateMapStatus(u);

		}
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.human_actionbar_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Home finishes the activity and the help item opens HumanHelpActivity; true is returned
		// for every item, so all selections count as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if(item.getItemId() == R.id.human_use_help_menu){
			Intent intent = new Intent(HumanActivity.this,HumanHelpActivity.class);
			startActivity(intent);
		}
		return true;
	
	}
	private void setOverflowIconVisible(int featureId, Menu menu) {
	    if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
	        // Only the internal MenuBuilder class has the hidden setOptionalIconsVisible method,
	        // so other menu classes are skipped; a failure is only logged.
	        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
	            try {
	                Method m = menu.getClass().getDeclaredMethod(
	                        "setOptionalIconsVisible", Boolean.TYPE);
	                m.setAccessible(true);
	                m.invoke(menu, true);
	            } catch (Exception e) {
	                Log.d("OverflowIconVisible", e.getMessage());
	            }
	        }
	    }
	}

	public void initMap() {

		mapView = (MapView) findViewById(R.id.human_mapview);

		mBaiduMap = mapView.getMap();
		// Starts at zoom level 14 before any location fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 长按事件
		mBaiduMap
				.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng point) {
						// The same selectPopView instance is reused on every long press, and an
						// Android view can have only one parent, so it must be removed from the
						// map before being added again.
						clearSelectPop();
						View breakingPopView = getSelectPopView(point);
	                    MapViewLayoutParams params = new MapViewLayoutParams.Builder()
	                            .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
	                            .position(point)
	                            .build();
	                    mapView.addView(breakingPopView, params);
	                    // The pressed point is moved to a quarter of the screen height below
	                    // center: with a 1920-pixel-high screen and a press at y=1000, the new
	                    // center is taken at y=520, so after panning the pressed point sits near
	                    // y=1440 and the popup above it stays on screen.
	                    Point p = mBaiduMap.getProjection().toScreenLocation(point);//将地理坐标point转换为屏幕坐标pt
						
						//获取屏幕信息
						DisplayMetrics display = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(display);			
						int disHeight = display.heightPixels;
						//设置新坐标的高度
						p.y -= disHeight/4;
						//将新的屏幕坐标转化为地理坐标		
						LatLng newLatLng = mBaiduMap.getProjection().fromScreenLocation(p);
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(newLatLng);
						mBaiduMap.animateMapStatus(u);
					}
				});
		
		mBaiduMap
		.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// The z-index is used as the position in hmList, so this lookup only finds the
				// right person if each marker was drawn with its list index as z-index; values
				// past the end are ignored.
				int k = marker.getZIndex();
				if( hmList !=null && k<hmList.size() ){
					HumanMark hm = hmList.get(k);
					showInfoOfMarkDialog.showHumanMarkInfo(hm);
				}
				// Returning true consumes the click so the map does not handle it further.
				return true;
				}
		});
		
	}


	public void initWidget() {
		listBtn =(Button)findViewById(R.id.human_list_btn);
		listBtn.setOnClickListener(listViewPicListener);
		searchBtn = (Button)findViewById(R.id.human_search_btn);
		searchBtn.setOnClickListener(new SearchBtnListener());
		refreshBtn =(Button)findViewById(R.id.human_refresh_btn);
		refreshBtn.setOnClickListener(humanRefreshListener);
	}

	private View.OnClickListener listViewPicListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			Intent intent=new Intent();  
			Bundle bundle=new Bundle();  
			// Each mark is copied into a Vector and passed under "listmark" to
			// HumanMarkListActivity; an empty hmList sends an empty Vector.
			Vector<HumanMark> v1=new Vector<HumanMark>();  
			for(Mark m : hmList){
				v1.add((HumanMark)m);
			}
			bundle.putSerializable("listmark", v1);
			intent.putExtras(bundle);
			intent.setClass(HumanActivity.this, HumanMarkListActivity.class);
			startActivity(intent);    
		}

	};


	
	@Override
	protected void onPause() {
		// The map view's lifecycle calls are forwarded alongside the activity's, as the Baidu map
		// SDK requires.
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
		mapView.onDestroy();
		locationExport.close();
		// Resets the manager singleton so a later visit does not start from this screen's state.
		HumanManager mmmm = HumanManager.getInstance();
		mmmm.reset();
		
		// Recycles the bitmaps handed over by the last drawOver; when nothing was drawn the list
		// is still null and this is skipped.
		if(bDescriptorLs != null){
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
	 * 显示选择警员对话框
	 */
	private void showSelectDialog(Map<String, List<TypeListItem>> map, List<String> organizationList) {
      // A null map shows no dialog at all.
      if(map != null){
        final List<TypeGroup> typeGroups = new ArrayList<TypeGroup>();
		// One group is made per organization name in list order, with its children looked up by
		// that same name; a name absent from the map gets a null child list.
		for (int i = 0; i < organizationList.size(); i++) {
			String name = organizationList.get(i).toString();
			TypeGroup typeGroup = new TypeGroup(name, false,
					(int) 0, map.get(name));
			typeGroups.add(typeGroup);
		}

		typeELAdapter = new TypeELAdapter(this,typeGroups);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.human_listview_query, null);
		CheckBox checkall = (CheckBox) layout.findViewById(R.id.checkisall);
		
		el = (ExpandableListView) layout.findViewById(R.id.expandid);
		el.setAdapter(typeELAdapter);
		
		// 设置全选按钮是否选中的状态改变后的触发方法
		checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Select-all marks every group checked with state 1 and adds all items to
						// the adapter, while clearing it sets state 0 and removes them;
						// invalidateViews then redraws the list with the new states.
						if (isChecked) {// 如果全选按钮是选中状态
							if (typeGroups != null && typeGroups.size() > 0) {
								for (TypeGroup each : typeGroups) {
									each.setChecked(true);
									each.setGroupState(1);
								}
								typeELAdapter.addAll();
							}
						} else {// 如果全选按钮是非选中状态
							if (typeGroups != null && typeGroups.size() > 0) {
								for (TypeGroup each : typeGroups) {
									each.setChecked(false);
									each.setGroupState(0);
								}
								typeELAdapter.removeAll();
							}
						}
						el.invalidateViews();// 要求listview重新绘制数据
					}

				});

		new AlertDialog.Builder(this)
				.setTitle("请选择人员")
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										persionIdType_selected.clear();
										
										// The selection is joined with commas, for example
										// ["a","b","c"] becomes "a,b,c" with no trailing comma; an
										// empty or null selection only shows a toast and runs no
										// query.
										persionIdType_selected = typeELAdapter
												.getSelectedDataList();
										if (persionIdType_selected != null && persionIdType_selected.size() >= 1) {
											queryNames = "";
											for(int i = 0; i< persionIdType_selected.size(); i++){
												queryNames += persionIdType_selected.get(i);
												if(i != persionIdType_selected.size()-1){
													queryNames += ",";
												}
											}
											queryType = QUERY_TYPE_NAME;
											query();
										} else {
											Toast.makeText(HumanActivity.this,
													"您未选择需要的人员", Toast.LENGTH_LONG)
													.show();
										}
									}
								}).setNegativeButton("取消", null).show();
      }
	}
	private String queryNames = "";
	/**
	 * Dispatches on queryType; any other value sends no request.
	 */
	private void query(){
		HumanManager manager = HumanManager.getInstance();
		if(queryType.equals(QUERY_TYPE_NAME)){
			manager.httpQueryByName(this, queryNames, mapView);
		}else if(queryType.equals(QUERY_TYPE_DISTANCE)){
			manager.httpQueryByDistance(this, centerGeoPoint, distance, mapView);
		}
	}
	
	private View.OnClickListener humanRefreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Repeats the last query with its stored names or center and radius.
			query();
		}

	};

	
	@Override
	public void onTapMarkModel(Mark mark) {
		// The tapped mark is cast to HumanMark, so only HumanMark instances may arrive here.
		HumanMark humanMark = (HumanMark)mark;
		showInfoOfMarkDialog.showHumanMarkInfo(humanMark);
		
	}

	private boolean isReceiveLocationFlag = false;
	@Override
	public void receiveLocationInfo(Position location) {
		// Only the first non-null position is handled; the flag stays set, so later fixes never
		// move the map again.
		if(location != null && !isReceiveLocationFlag){
			isReceiveLocationFlag = true;
			// The position goes through a Handler created on the main thread, so the map is
			// updated on the UI thread even if this callback arrives on another one.
			Message msg = locateHandler.obtainMessage();
			msg.obj = location;
			locateHandler.sendMessage(msg);
		}

	}
	

	@SuppressLint("HandlerLeak")
	private Handler locateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Position location = (Position) msg.obj;
			// The PositionManager offsets are subtracted before centering, for example a latitude
			// of 30.50 with an offset of 0.01 centers at 30.49.
			LatLng cenpt = new LatLng(location.getLatitude() - PositionManager.getLatitudeOffset(HumanActivity.this),
					location.getLongitude() - PositionManager.getLongitudeOffset(HumanActivity.this));
			
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(cenpt);
			mBaiduMap.animateMapStatus(u);
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes on back, and the key still goes on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*取消选择*/
	private class CancleBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only removes the popup from the map; the entered values stay in the reused view.
			clearAllView();
		}
		
	}
	/** 选中物体节点时,合并当前选中项*/
	private class ItemChangeValueListener implements View.OnClickListener{
		/** 需要改变的text*/
		private TextView changedTxt;
		public ItemChangeValueListener(TextView changedText){
			this.changedTxt = changedText;
		}

		@Override
		public void onClick(View v) {
			// Copies the tapped preset into the distance label, then clicks every group tagged
			// "itemVisible", which runs its collapse path and closes the option list.
			changedTxt.setText(((TextView)v).getText());
			
			//合并所有
			for(View view:selectGroupViewList){
				if("itemVisible".equals(view.getTag())){
					view.performClick();
				}
			}
		}
		
	}
	/** 点击Item标题后页面显示变化*/
	private class ItemVisibleChangeListener extends ViewVisibleChangeListener{
		/** 需要改变的imageView*/
		private ImageView imageView;
		/**
		 * Pairs the group's arrow image with the option list that a click shows or hides.
		 */
		public ItemVisibleChangeListener(ImageView imageView, View visibleView){
			super(visibleView);
			this.imageView = imageView;
		}

		@Override
		public void onViewGone(View clickedView) {
			//显示合并状态
			imageView.setImageResource(R.drawable.event_groupup);
			// The "itemGone" tag records the group as collapsed for the scans over
			// selectGroupViewList.
			clickedView.setTag("itemGone");
			super.onViewGone(clickedView);
		}

		@Override
		public void onViewVisible(View clickedView) {
			//合并所有
			for(View view:selectGroupViewList){
				// Any other expanded group is collapsed first, so at most one group is open at a
				// time; the clicked view is skipped because its own tag is set only afterwards.
				if(view != clickedView && "itemVisible".equals(view.getTag())){
					view.performClick();
				}
			}
			clickedView.setTag("itemVisible");
			//显示展开状态
			imageView.setImageResource(R.drawable.human_groupdown_img);
			super.onViewVisible(clickedView);
		}
		
	}
	
	/** 输入距离点击事件*/
	private class DistanceEditVisibleListener extends ViewVisibleChangeListener{
		/** 距离输入框*/
		private EditText distanceEditTxt;
		/**
		 * Links the custom-distance row to the input field whose text feeds the distance label.
		 */
		public DistanceEditVisibleListener(View visibleView, EditText distanceEditTxt) {
			super(visibleView);
			this.distanceEditTxt = distanceEditTxt;
		}
		
		@Override
		public void onViewVisible(View clickedView) {
			super.onViewVisible(clickedView);
			// Showing the custom input copies whatever it already holds into the distance label,
			// so the label matches the field.
			distanceTxt.setText(distanceEditTxt.getText());
		}
		
		@Override
		public void onViewGone(View clickedView) {
			super.onViewGone(clickedView);
			
			//合并所有
			for(View view:selectGroupViewList){
				if("itemVisible".equals(view.getTag())){
					view.performClick();
				}
			}
		}
		
	}
	/** 类型列表展开监听器*/
	private class ViewVisibleChangeListener implements View.OnClickListener{
		public View visibleView;
		public ViewVisibleChangeListener(View visibleView){
			this.visibleView = visibleView;
		}
		@Override
		public void onClick(View view) {
			// The state is read from the target view's visibility at click time, so each click
			// toggles it and calls the matching hook.
			if(visibleView.getVisibility() == View.GONE){
				onViewVisible(view);
			}else{
				onViewGone(view);
			}
		}
		/** view显示*/
		public void onViewVisible(View clickedView){
			visibleView.setVisibility(View.VISIBLE);
		}
		/** view隐藏*/
		public void onViewGone(View clickedView){
			visibleView.setVisibility(View.GONE);
		}
	}
	
	/** 距离editText内容变化监听器*/
	private class DistanceEditChangeListener implements TextWatcher{
		/** 自定义距离输入*/
		private EditText editText;
		/**
		 * Kept so an over-large value can be written back into the same field.
		 */
		public DistanceEditChangeListener(EditText editText){
			this.editText = editText;
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try{
				// An empty field also throws NumberFormatException, so deleting every digit shows
				// the "enter a number" toast and clears the label.
				int distance = Integer.valueOf(s.toString());
				int largeDistance = 5000;
				// Values above 5000 are clamped: typing 7000 shows the toast and writes "5000"
				// back, which fires this method again with 5000, and that passes.
				if(distance>largeDistance){
					Toast.makeText(HumanActivity.this, "输入距离不能超过"+largeDistance, Toast.LENGTH_SHORT).show();
					distance = largeDistance;
					editText.setText(distance+"");
				}
				distanceTxt.setText(distance+"");
			}catch(NumberFormatException e){
				Toast.makeText(HumanActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
				distanceTxt.setText("");
				e.printStackTrace();
			}
			
		}
		
	}
	
	private class SelectBtnListener implements View.OnClickListener {
		private LatLng point;
		/**
		 * Holds the long-pressed map point that becomes the query center.
		 */
		public SelectBtnListener(LatLng point){
			this.point = point;
		}
		@Override
		public void onClick(View v) {
			int distance;	
			try{
				// The label holds either a preset's text or the typed value; if it is not a number
				// a toast is shown and the popup stays open.
				distance = Integer.parseInt(distanceTxt.getText().toString());
			}catch(NumberFormatException e){
				e.printStackTrace();
				Toast.makeText(HumanActivity.this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The popup is removed before querying, then the center, radius and mode are saved
			// statically so refresh can repeat this search.
			clearAllView();	
			// 按范围查询人员
			HumanActivity.centerGeoPoint = point;
			HumanActivity.distance = distance;
			HumanActivity.queryType = QUERY_TYPE_DISTANCE;
			query();
		}
		
	}
/*检索*/	
	
	private class SearchBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			System.out.println("eeeeeeeeee=====");
			HumanManager manager = HumanManager.getInstance();
			// Asks the manager for organizations and people, passing this activity as the callback
			// target.
			manager.httpGetHumanByOrgAndPersons(HumanActivity.this);
		}
		
	}
	/**设置选择窗体*/
	private View getSelectPopView(final LatLng point){
		/**距离*/
		if(selectPopView ==null){
			selectPopView = View.inflate(this, R.layout.human_distance_select, null);
		}		
		View distanceGroupSelectView = selectPopView.findViewById(R.id.event_random_distance_group);
		View distanceItemView = selectPopView.findViewById(R.id.event_random_distance_selectLayout);
		// The collapse scans only ever see the single distance group registered here.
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
		
		distanceGroupSelectView.setOnClickListener(new ItemVisibleChangeListener(distanceImageView,distanceItemView));
		distanceSelect1.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect2.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect3.setOnClickListener(new ItemChangeValueListener(distanceTxt));
		distanceSelect.setOnClickListener(new DistanceEditVisibleListener(distanceCustomView,distanceEditTxt));
		// The previous watcher is removed before a new one is attached, so repeated long presses
		// do not stack watchers on the reused field.
		distanceEditTxt.removeTextChangedListener(distanceEditChangeListener);//原有监听器除去
		distanceEditChangeListener = new DistanceEditChangeListener(distanceEditTxt);
		distanceEditTxt.addTextChangedListener(distanceEditChangeListener);
		selectBtn.setOnClickListener(new SelectBtnListener(point));
		cancleBtn.setOnClickListener(new CancleBtnListener());
		
		
		return selectPopView;
	}
	
	private void clearAllView(){
		try{
			if(selectPopView != null){
				// Removal failures are printed and ignored, so cancel or confirm never crash here.
				mapView.removeView(selectPopView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void getOrgLs(HumanNode root, String orgIds, ProgressDialog pDialog) {
		HumanManager manager = HumanManager.getInstance();
		// Forwards the organization request to the manager with the tree root, the organization
		// ids and the progress dialog it should use.
		manager.httpGetHumanByOrg(this, root, orgIds, pDialog);
	}

	List<BitmapDescriptor> bDescriptorLs;
	@Override
	public void drawOver(List<HumanMark> lbList,
			List<BitmapDescriptor> bDescriptorLs) {
		// The cast needs the caller to pass an ArrayList; the descriptors are kept so onDestroy
		// can recycle them.
		hmList = (ArrayList<HumanMark>) lbList;
		this.bDescriptorLs = bDescriptorLs;
		// The list and refresh buttons are shown once any marks exist and are not hidden again
		// here.
		if(hmList.size() > 0){
			refreshBtn.setVisibility(View.VISIBLE);
			listBtn.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void getHumanOrgAndHumanLs(Map<String, List<TypeListItem>> departmentPersonMap,
			List<String> orgList) {
		showSelectDialog(departmentPersonMap,orgList);
	}

	@Override
	public void getOrgAndPersons(String extra, ProgressDialog pDialog) {
		
	}

	private void clearSelectPop(){
		// Same removal as clearAllView, but without catching errors.
		if(selectPopView != null){
			mapView.removeView(selectPopView);
		}
	}

	@Override
	public void getNodes(HumanNode root) {
		// Builds a checkable person tree opened to level 1 with custom expand and collapse icons.
		final VehivleTreeAdapter ta = new VehivleTreeAdapter(this, root);
        ta.setCheckBox(true);
        ta.setExpandedCollapsedIcon(R.drawable.tree_ex, R.drawable.tree_ec);
        ta.setExpandLevel(1);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.human_listview_query_rizhao, null);
        
        new AlertDialog.Builder(this)
				.setTitle("请选择人员")
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										List<HumanNode> isSelectedLs = ta.getSelectedNodes();
										List<HumanNode> toQueryLs = new ArrayList<HumanNode>();
										for(int i = 0; i < isSelectedLs.size(); i ++){
											// A selected node is queried only if its value is not
											// "0" and it is visible; its text is then joined with
											// commas as the name list.
											if(!isSelectedLs.get(i).getValue().equals("0")&&isSelectedLs.get(i).isVisibility()){
												toQueryLs.add(isSelectedLs.get(i));
											}
											
										}
										
										// As in the grouped dialog, an empty selection only shows
										// a toast.
										if (toQueryLs != null&&toQueryLs.size() >= 1) {

											queryNames = "";
											
											for(int i = 0; i< toQueryLs.size(); i++){
												queryNames += toQueryLs.get(i).getText();
												if(i != toQueryLs.size()-1){
													queryNames += ",";
												}
											}
											queryType = QUERY_TYPE_NAME;
											query();
										} else {
											Toast.makeText(HumanActivity.this,
													"您未选择需要的人员", Toast.LENGTH_LONG)
													.show();
										}
									}
								}).setNegativeButton("取消", null).show();
        
		// The adapter is attached after the dialog is shown; this works because the dialog holds
		// the same layout instance.
		ListView listview = (ListView) layout.findViewById(R.id.rizhao_list_fack);
		listview.setAdapter(ta);

		// Tapping a row toggles that node open or closed in the tree.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((VehivleTreeAdapter) parent.getAdapter()).expandOrCollapse(position);
			}
		});
		
	}
}
