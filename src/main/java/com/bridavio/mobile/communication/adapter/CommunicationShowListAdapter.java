/*
 * Lists CommunicationShowCountModel entries as rows showing a title and a count. It shows the
 * caller's list directly rather than a copy. A recycled row is rebound through its tagged
 * ViewHolder; otherwise a new row is inflated, tagged and filled.
 */
package com.bridavio.mobile.communication.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.show.CommunicationShowCountModel;

import java.util.List;

public class CommunicationShowListAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<CommunicationShowCountModel> modeList;
	
	public CommunicationShowListAdapter(Activity activity,List<CommunicationShowCountModel> modelList){
		this.activity = activity;
		// Held by reference, so getCount and populate always read the caller's current list
		// contents.
		modeList = modelList;
		layoutInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled row already carries its ViewHolder, so only the texts are refreshed.
		if(convertView !=null){
			v =convertView;
			populate(v, position);
		}else{
			v = getViewByLocation(position);
		}
		return v;
	}

	private View getViewByLocation(int location) {
		ViewHolder viewHolder = new ViewHolder();
		View menu = layoutInflater.inflate(R.layout.communication_show_item_view, null);
		viewHolder.title = (TextView) menu.findViewById(R.id.communicationshow_title_textview);
		viewHolder.countView = (TextView) menu.findViewById(R.id.communicationshow_secondline_textview);
		menu.setTag(viewHolder);
		populate(menu, location);
		return menu;
	}
	
	private void populate(View v, int location) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		CommunicationShowCountModel model = modeList.get(location);
		String name = model.getTitle();
		// The count is turned into text by string concatenation, e.g. 7 becomes "7".
		String count = model.getCount() + "";
		// An empty title is shown as "无"; a null title would make equals throw
		// NullPointerException.
		viewHolder.title.setText(name.equals("") ? "无" : name);
		viewHolder.countView.setText(count);
	}
	
	class ViewHolder{
		TextView title;
		TextView countView;
	}
	
}
