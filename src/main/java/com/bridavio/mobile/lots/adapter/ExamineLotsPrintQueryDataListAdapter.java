/*
 * Shows a list of print-query records, one row per model, each row a set of text fields plus a
 * details button. getView inflates a row only when no recycled view is offered, caches its widgets
 * in a ViewHolder tag, and always hands the row to populate for binding. setSelected and populate
 * share selectedId: the chosen position is painted green on its next bind and then cleared. The
 * details button starts TaskCasePointsDetailActivity with that row's task fields.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.ExamineLotsPrintQueryModel;
import com.bridavio.mobile.lots.taskcasepointsdetail.TaskCasePointsDetailActivity;

import java.util.List;

/**
 * 打印查询
 */
public class ExamineLotsPrintQueryDataListAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Assigned straight from the constructor argument, so the adapter reads the caller's list and
	 * sees any later changes to it.
	 */
	private List<ExamineLotsPrintQueryModel> modelList;
	// 10000 means no row is highlighted
	private int selectedId= 10000;

	public ExamineLotsPrintQueryDataListAdapter(Activity activity,
			List<ExamineLotsPrintQueryModel> modelList) {
		mActivity = activity;
		this.modelList = modelList;
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	
	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in the tag, so widget lookups happen only
		// once per inflated row.
		if (contentView == null) {
			contentView = mLayoutInflater.inflate(R.layout.examine_lots_printquery_item, parent, false);
			ViewHolder cache = new ViewHolder();
			cache.item0 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_0);
			cache.item1 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_1);
			cache.item3 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_3);
			cache.item5 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_5);
			cache.item6 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_6);
			cache.item7 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_7);
			cache.item8 = (TextView) contentView
					.findViewById(R.id.lots_printquery_item_8);
			cache.item9 = (Button) contentView
					.findViewById(R.id.lots_printquery_item_9);
			contentView.setTag(cache);
		}

		// Runs for new and recycled rows alike, so every visible field is rebound for the current
		// position.
		populate(contentView, position);

		return contentView;
	}

	private void populate(View contentView, int location) {
		ViewHolder cache = (ViewHolder) contentView.getTag();
		final ExamineLotsPrintQueryModel model = modelList.get(location);
		// Appending an empty string turns the id into text, so setText gets a string rather than
		// an int that Android would read as a resource id.
		cache.item0.setText(model.getId()+"");
		cache.item1.setText(model.getBatch());
		cache.item3.setText(model.getDistrict());
		cache.item5.setText(model.getCheckMonth());
		cache.item6.setText(model.getCheckStartTime());
		cache.item7.setText(model.getCheckEndTime());
		cache.item8.setText(model.getScore());
		// The highlight lasts for one bind only. After the matching row is painted, selectedId
		// goes back to 10000, so the next rebind of that row paints it white again.
		if(selectedId == location){
			contentView.setBackgroundColor(Color.parseColor("#C0FF3E"));
			selectedId = 10000;
		}else{
			contentView.setBackgroundColor(Color.WHITE);
		}
		cache.item9.setText("详情");
		// A new listener is attached on every bind, and it captures this position's model, so a
		// recycled button always opens the row it currently shows.
		cache.item9.setOnClickListener(new Button.OnClickListener(){
			
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,TaskCasePointsDetailActivity.class);
				intent.putExtra("caseId", model.getTaskId());
				intent.putExtra("batch", model.getBatch());
				// Joins district and area with a dash. For example, a district "A" and an area "B"
				// give "A-B".
				intent.putExtra("checkArea", model.getDistrict()+"-"+model.getArea());
				intent.putExtra("month", model.getCheckMonth());
				mActivity.startActivity(intent);
			}
			
		});
		
	}

	/**
	 * Only stores the position. The row turns green the next time getView binds it.
	 */
	public void setSelected(int position) {
		selectedId = position;
		
	}
	
	/**
	 * Caches the row's widgets so populate can skip findViewById. Fields 2 and 4 are not in the
	 * layout lookup.
	 */
	class ViewHolder {
		private TextView item0;
		private TextView item1;
		private TextView item3;
		private TextView item5;
		private TextView item6;
		private TextView item7;
		private TextView item8;
		private Button item9;
		
	}
}
