package com.bridavio.mobile.dcm.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.model.VehicleMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表：列出地图上的车辆（VehicleActivity以"listmark"传入），点击一项回到地图，
 * 以"markList"带回只含该车辆的列表，地图以它为中心。
 */
public class MarkListActivity extends SherlockActivity {

	private List<VehicleMark> markList;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_mark_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.vehicle_mark_list_title);

		markList = (List<VehicleMark>) getIntent().getExtras().getSerializable("listmark");
		List<String> items = new ArrayList<String>();
		for (VehicleMark vm : markList) {
			items.add(vm.getVehicleChePai() + "  " + vm.getVehicleDriverName() + "  " + vm.getVehicleCheType() + "\n" + vm.getVehicleUpdate());
		}
		ListView listView = (ListView) findViewById(R.id.vehicle_mark_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<VehicleMark> picked = new ArrayList<VehicleMark>();
				picked.add(markList.get(position));
				// 回到已打开的车辆定位界面（onNewIntent）
				Intent intent = new Intent(MarkListActivity.this, VehicleActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("markList", picked);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
