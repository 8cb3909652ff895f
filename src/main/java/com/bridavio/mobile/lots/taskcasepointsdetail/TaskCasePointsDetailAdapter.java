/*
 * Binds the shared list of TaskCasePointsDetailModel to ListView rows of eight TextViews. It reads
 * the same list instance the activity created, so rows change only after the result handler
 * refills that list and calls notifyDataSetChanged. A row view is inflated once with its TextViews
 * cached in a ViewHolder tag, and recycled rows are refilled by populate.
 */
package com.bridavio.mobile.lots.taskcasepointsdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;

import java.util.List;

public class TaskCasePointsDetailAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Stored by reference rather than copied, so counts and items always reflect the activity's
	 * current contents.
	 */
	private List<TaskCasePointsDetailModel> modelList;
	private Activity mActivity;

	/**
	 * Caches the row's TextViews so recycled rows skip findViewById. As populate fills them, item0
	 * to item7 hold id, village, grid code, question, amount, standard, points and address.
	 */
	class ViewHolder {
		private TextView item0;
		private TextView item1;
		private TextView item2;
		private TextView item3;
		private TextView item4;
		private TextView item5;
		private TextView item6;
		private TextView item7;
	}

	public TaskCasePointsDetailAdapter(Activity mActivity,
			List<TaskCasePointsDetailModel> modelList) {
		this.mActivity = mActivity;
		this.modelList = modelList;
		mLayoutInflater = LayoutInflater.from(this.mActivity);
	}

	@Override
	public int getCount() {
		return this.modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is reloaded in a
		// different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New and recycled rows both go through populate, so a recycled row never keeps text from
		// its previous item.
		if (convertView == null) {
			convertView = getViewByPosition(position, parent);
		}
		populate(convertView, position);
		return convertView;
	}

	private View getViewByPosition(int position, ViewGroup parent) {
		View convertView;
		// Passing parent with false applies the parent's layout params without attaching the row;
		// the ListView attaches it itself.
		convertView = this.mLayoutInflater.inflate(R.layout.examine_lots_case_points_detail_item,
				parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.item0 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_0);
		viewHolder.item1 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_1);
		viewHolder.item2 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_2);
		viewHolder.item3 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_3);
		viewHolder.item4 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_4);
		viewHolder.item5 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_5);
		viewHolder.item6 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_6);
		viewHolder.item7 = (TextView) convertView
				.findViewById(R.id.lots_case_points_detail_item_7);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TaskCasePointsDetailModel model;
		model = this.modelList.get(location);
		// The int is concatenated to a String because setText(int) would treat the number as a
		// resource id.
		viewHolder.item0.setText(model.getId() + "");
		viewHolder.item1.setText(model.getVillageName());
		viewHolder.item2.setText(model.getGridCode());
		viewHolder.item3.setText(model.getQuestion());
		viewHolder.item4.setText(model.getAmount());
		viewHolder.item5.setText(model.getStandard());
		viewHolder.item6.setText(model.getPoints());
		viewHolder.item7.setText(model.getAdd());
	}
}
