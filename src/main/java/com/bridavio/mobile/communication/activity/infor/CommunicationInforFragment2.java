/*
 * Tab page hosted by CommunicationInforTabActivity that shows a fixed XListView menu backed by
 * CommunicationFragment2Adapter, with a background colour read from preferences. Tapping a row
 * first shows the host's shared wait dialog. Row id 0 then opens
 * CommunicationInforPhotoListActivity with the host's dataBundle, and row id 1 calls the host's
 * showRelatePersons(2). The wait dialog is hidden again in onPause, which runs when the started
 * screen covers this one.
 */
package com.bridavio.mobile.communication.activity.infor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.adapter.CommunicationFragment2Adapter;
import com.bridavio.mobile.communication.model.listview.XListView;

public class CommunicationInforFragment2 extends Fragment{

	private CommunicationInforTabActivity activity;
	private XListView listView;
	//适配器
	private CommunicationFragment2Adapter mAdapter;
	private RelativeLayout bgLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any host of another type makes this cast throw ClassCastException; the stored activity
		// is later used for the adapter, intents and preferences.
		activity=(CommunicationInforTabActivity)getActivity();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pairs with dialogShow in the row click listener: once the launched activity covers this
	 * fragment, the wait dialog opened by the click is closed here.
	 */
	@Override
	public void onPause() {
		//隐藏等待框
		CommunicationInforTabActivity.turnUtil.dialogHide();
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_infor_fragment2,container, false);
		
		//bg 
		bgLayout=(RelativeLayout)view.findViewById(R.id.c_infor2_layout);
		
		listView = (XListView) view.findViewById(R.id.communication_fragment2_list_listview);
		// Both pull gestures are off, so the list acts as a static menu with no refresh or
		// load-more footer.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(listViewOnItemClickListener);
		// Uses the activity captured in onCreate, which runs before onCreateView, so it is already
		// set here.
		mAdapter = new CommunicationFragment2Adapter(activity);
		
		
		listView.setAdapter(mAdapter);
		
		// Must come after bgLayout is looked up above, since setUIBgColor writes to it.
		setUIBgColor();
		return view;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
    
	/**
	 * 列表中各项目的点击事件
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int p,
				long itemId) {
			
			//等待框
			CommunicationInforTabActivity.turnUtil.dialogShow("加载中，请稍后……");
					
			// Branches on the id the adapter reports for the row, not on the position p, so they
			// rely on the adapter returning ids 0 and 1 for these rows.
			if (itemId == 0) {
				Intent intent = new Intent();
				intent.setClass(activity, CommunicationInforPhotoListActivity.class);
				intent.putExtra("data", activity.dataBundle);
				
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to that
				// transition.
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else if(itemId==1){
				activity.showRelatePersons((byte)2);
			}
			
		}

	};
	
	private void setUIBgColor(){
		// wechat_ui_color from the private "gchw" preferences falls back to "#000000" when unset;
		// Color.parseColor throws IllegalArgumentException if a stored value is not a valid colour
		// string.
		SharedPreferences sp=activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		String UIColor=sp.getString("wechat_ui_color", "#000000");
		if(UIColor.equals("#000000")){
			
		}
		bgLayout.setBackgroundColor(Color.parseColor(UIColor));
	}
}
