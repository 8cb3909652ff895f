package com.bridavio.mobile.dcm.human.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridavio.mobile.dcm.human.R;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表：列出地图上的人员（HumanActivity以"listmark"传入），点击一项回到地图，
 * 以"markList"带回只含该人员的列表，地图以它为中心。
 */
public class HumanMarkListActivity extends SherlockActivity {

	private List<HumanMark> markList;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_mark_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.human_mark_list_title);

		markList = (List<HumanMark>) getIntent().getExtras().getSerializable("listmark");
		List<String> items = new ArrayList<String>();
		for (HumanMark hm : markList) {
			items.add(hm.getHumanName() + "  " + hm.getHumanType() + "\n" + hm.getHumanUpDate());
		}
		ListView listView = (ListView) findViewById(R.id.human_mark_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<HumanMark> picked = new ArrayList<HumanMark>();
				picked.add(markList.get(position));
				// 回到已打开的人员定位界面（onNewIntent）
				Intent intent = new Intent(HumanMarkListActivity.this, HumanActivity.class);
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
