/*
 * Shows a grid of seven menu cells and opens a different screen for the cell tapped. onCreate may
 * start a version check, then initTitle stores the label strings that the click handler compares
 * against. initUI turns the parallel MENU_STR and MENU_IMG arrays into item models, and getData
 * turns those into the maps the grid's SimpleAdapter binds. Navigation follows the visible cell
 * text, not its position, so each label in initTitle must equal its MENU_STR entry character for
 * character.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsActivity;
import com.bridavio.mobile.lots.model.ExamineLotsMenuItemModel;
import com.bridavio.mobile.network.version.CheckVersionTask;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamineLotsMenuActivity extends Activity{
	
	/**
	 * Paired by index with MENU_STR; initUI loops to MENU_STR.length, so this array needs at least
	 * as many entries. The last five items share the print icon.
	 */
	private static final int[] MENU_IMG = {R.drawable.e_lots_menu_creattask,R.drawable.e_lots_menu_tasklist,
		R.drawable.e_lots_menu_print,R.drawable.e_lots_menu_print,R.drawable.e_lots_menu_print,R.drawable.e_lots_menu_print,R.drawable.e_lots_menu_print};
	
	private static final String[] MENU_STR = {"现场考核","任务列表","成绩打印","考核事件","离线考核","事件定位","抽签记录"};
	
	private GridView mGridview;
	
	private SimpleAdapter mAdapter;
	
	private List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
	
	private List<ExamineLotsMenuItemModel> mItemList = new ArrayList<ExamineLotsMenuItemModel>();
	
	private String mStrStatus;
	private String mOffStatus;//离线考核
	private String mEvent;//考核事件
	private String mStrTask;
	private String mPrint;
	private String mEventLocation;
	private String mLotsRecord;//抽签、规则、历史记录
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_lots_menu);
		
		// 版本检测
		if(PackagePermission.getInstance().isCheckVersion())
		{
			CheckVersionTask cv=new CheckVersionTask(this,PackageInformation.getInstance().getVerName(this),false);
			new Thread(cv).start();
		}
		initTitle();
		initUI();
	}
	
	private void initTitle(){
		// These values must match MENU_STR exactly. A label changed in only one place leaves that
		// cell with no matching branch in onItemClick, so tapping it does nothing.
		mStrStatus = "现场考核";
		mStrTask = "任务列表";
		mPrint = "成绩打印";
		mEvent = "考核事件";
		mOffStatus = "离线考核";
		mEventLocation = "事件定位";
		mLotsRecord = "抽签记录";
	}
	
	private void initUI(){
		for(int i=0;i<MENU_STR.length;i++)
		{
			mItemList.add(new ExamineLotsMenuItemModel("",MENU_IMG[i],MENU_STR[i]));
		}
		
		mGridview = (GridView) findViewById(R.id.e_lots_gridview);
		
		// The adapter keeps the list getData returns, which is mList itself. The keys "ItemImage"
		// and "ItemText" must match the keys getData writes, and the two arrays pair each key with
		// the view id at the same index.
		mAdapter = new SimpleAdapter(this,getData(),R.layout.examine_lots_menu_item,
				new String[]{"ItemImage","ItemText"},new int[]{R.id.e_lot_item_view,R.id.e_lot_item_text});
		
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new ItemClickListener());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private List<Map<String,Object>> getData(){
		// Clearing first makes a repeated call rebuild the rows rather than append duplicates to
		// the list the adapter already holds.
		mList.clear();
		for(int i=0;i<mItemList.size();i++)
		{
			ExamineLotsMenuItemModel menu = mItemList.get(i);
			Map<String,Object> map = new HashMap<String,Object>();
			// The drawable id is stored as an Integer, which SimpleAdapter binds to the ImageView
			// as an image resource.
			map.put("ItemImage", menu.getImg());
			map.put("ItemText", menu.getName());
			mList.add(map);
		}
		return mList;
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long item) {
			// The label is read back from the tapped cell's view and matched against the initTitle
			// fields, so position is ignored. Reordering MENU_STR keeps each label's target, and
			// text matching no field falls through every branch and starts nothing.
			TextView text = (TextView) view.findViewById(R.id.e_lot_item_text);
			String str = text.getText().toString();
			
			if(str.equals(mStrStatus))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsStatusActivity.class);
				startActivity(intent);
			}
			else if(str.equals(mStrTask))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsTaskManagementActivity.class);
				startActivity(intent);
			}
			else if (str.equals(mPrint))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsPrintQueryActivity.class);
				startActivity(intent);
			}
			else if (str.equals(mEvent))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsCreateResultActivity.class);
				startActivity(intent);
			}
			else if (str.equals(mOffStatus))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsOffStatusActivity.class);
				startActivity(intent);
			}
            else if (str.equals(mEventLocation))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,EventLocationActivity.class);
				startActivity(intent);
			}
			else if (str.equals(mLotsRecord))
			{
				Intent intent = new Intent(ExamineLotsMenuActivity.this,ExamineLotsActivity.class);
				startActivity(intent);
			}
		}
		
	}
}
