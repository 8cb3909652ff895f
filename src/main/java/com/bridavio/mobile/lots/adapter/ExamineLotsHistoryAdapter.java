/*
 * Adapts a list of history item models to rows of six text cells: record id, street name, three
 * check results and a score. getView reuses a recycled row when the list supplies one. Otherwise
 * it inflates a new row through getViewByLocation, which stores a ViewHolder as the row's tag.
 * Both paths end in populate, which reads that tag to reach the cells, so every row it receives
 * must have been built by getViewByLocation.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.ExamineLotsHistoryItemModel;

import java.util.List;

public class ExamineLotsHistoryAdapter extends BaseAdapter {

	private List<ExamineLotsHistoryItemModel> mModelList;
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;

	public ExamineLotsHistoryAdapter(Activity activity, List<ExamineLotsHistoryItemModel> modelList) {
		this.mActivity = activity;
		this.mModelList = modelList;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row only needs its texts rewritten, since its holder is still attached as the
	 * tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
			populate(convertView, position);
		} else {
			view = getViewByLocation(position, parent);
		}
		return view;
	}

	private View getViewByLocation(int position, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		View view = mLayoutInflater.inflate(R.layout.examine_lots_distory_item, parent, false);
		mViewHolder.mTextViewId = (TextView) view.findViewById(R.id.lots_distory_item_0);
		mViewHolder.mTextViewStreetName = (TextView) view.findViewById(R.id.lots_distory_item_1);
		mViewHolder.mTextViewDailyCheck = (TextView) view.findViewById(R.id.lots_distory_item_2);
		mViewHolder.mTextViewRuleCheck = (TextView) view.findViewById(R.id.lots_distory_item_3);
		mViewHolder.mTextViewTimeCheck = (TextView) view.findViewById(R.id.lots_distory_item_4);
		mViewHolder.mTextViewScore = (TextView) view.findViewById(R.id.lots_distory_item_5);
		// The tag is set before populate because populate gets the holder from it.
		view.setTag(mViewHolder);
		populate(view, position);
		return view;
	}

	private void populate(View view, int position) {
		ViewHolder mViewHolder = (ViewHolder) view.getTag();
		ExamineLotsHistoryItemModel mModel = mModelList.get(position);
		int mId = mModel.getId();
		String mStreetName = mModel.getStreetName();
		String mDailyCheck = mModel.getDailyCheck();
		String mRuleCheck = mModel.getRuleCheck();
		String mTimeCheck = mModel.getTimeCheck();
		String mScore = mModel.getScore();
		// The int id is turned into a string first, because setText with a bare int would look it
		// up as a string resource id.
		mViewHolder.mTextViewId.setText(String.valueOf(mId));
		mViewHolder.mTextViewStreetName.setText(mStreetName);
		mViewHolder.mTextViewDailyCheck.setText(mDailyCheck);
		mViewHolder.mTextViewRuleCheck.setText(mRuleCheck);
		mViewHolder.mTextViewTimeCheck.setText(mTimeCheck);
		mViewHolder.mTextViewScore.setText(mScore);
	}

	/**
	 * Caches the six cell lookups so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mTextViewId;
		TextView mTextViewStreetName;
		TextView mTextViewDailyCheck;
		TextView mTextViewRuleCheck;
		TextView mTextViewTimeCheck;
		TextView mTextViewScore;
	}

}
