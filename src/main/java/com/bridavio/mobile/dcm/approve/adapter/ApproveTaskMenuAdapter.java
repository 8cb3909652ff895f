/*
 * Shows approval tasks as rows in a list view. Each new row is inflated from the task item layout,
 * and its five text views are cached in a ViewHolder stored as the row's tag. Both new and
 * recycled rows are then filled from the list entry at that position. The adapter keeps the
 * caller's list by reference, so getCount, getItem and populate always read its current contents.
 */
package com.bridavio.mobile.dcm.approve.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.dcm.approve.R;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;

import java.util.List;

public class ApproveTaskMenuAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<ApproveTaskModel> taskModelList;
	private boolean isTask;
	public final String STATUS_NORMAL = "Normal";

	public final String STATUS_EXPIRE = "Expire";

	public final String STATUS_TIMEOUT = "Timeout";
	private final static int STEP1 = 5; 
	public ApproveTaskMenuAdapter(Activity activity,
			List<ApproveTaskModel> taskModelList, boolean isTask) {
		this.activity = activity;
		this.taskModelList = taskModelList;
		this.isTask = isTask;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Caches the row's text views so a recycled row is refilled without looking them up again.
	 */
	class ViewHolder {
		TextView processName;
		TextView activityName;
		TextView createTime;
		TextView receiveTime;
		TextView descript;
	}

	public int getCount() {
		return taskModelList.size();
	}

	public Object getItem(int position) {
		return taskModelList.get(position);
	}

	/**
	 * The id is just the position, e.g. row 3 has id 3.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		View view;
		// A recycled view already carries a ViewHolder tag set in getViewByLocation, so it only
		// needs refilling; this relies on every convertView having been built by this adapter.
		if (convertView != null) {
			view = convertView;
			populate(view,location);
		} else {
			view = getViewByLocation(location);
		}
		return view;
	}

	// 根据位置创建对应的View对象
	private View getViewByLocation(int location) {
		ViewHolder viewHolder = new ViewHolder();
		// The row is inflated without a parent, so it is not attached here; the list view attaches
		// the returned view itself.
		View menu = layoutInflater.inflate(R.layout.approve_task_item, null);
	viewHolder.processName = (TextView) menu.findViewById(R.id.task_process_name);
	viewHolder.activityName = (TextView) menu.findViewById(R.id.task_activity_name);
	viewHolder.createTime = (TextView) menu.findViewById(R.id.task_create_time);
	viewHolder.receiveTime = (TextView) menu.findViewById(R.id.task_receive_time);
	viewHolder.descript = (TextView) menu.findViewById(R.id.task_descript);
	    // The tag must be set before populate, because populate reads the holder back from the
	    // tag.
	    menu.setTag(viewHolder);
		populate(menu, location);
		return menu;
	}

	// 将内容设定到View中
	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// Values go through string concatenation below, so a null field shows as the text "null"
		// after its label, e.g. a null create time shows the label followed by "null".
		String reeeceiveTime = taskModelList.get(location).getReceiveTime();
		String createTime = taskModelList.get(location).getCreateTime();
		String processName = taskModelList.get(location).getProcessName();
		String activityName = taskModelList.get(location).getActivityName();
		String descript = taskModelList.get(location).getDescript();
		// Leading spaces indent each line; the time and description lines also get a fixed label.
		viewHolder.processName.setText(" "+processName);
		viewHolder.activityName.setText("  "+activityName);
		viewHolder.createTime.setText("  创建时间："+createTime);
		viewHolder.receiveTime.setText("  接收时间："+reeeceiveTime);
		viewHolder.descript.setText("  描述："+descript);

	}

}
