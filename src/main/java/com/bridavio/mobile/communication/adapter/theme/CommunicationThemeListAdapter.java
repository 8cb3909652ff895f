/*
 * Supplies one row per theme model to an AdapterView, showing an icon, an optional badge and a
 * title. A row is inflated once, with its views cached in a ViewHolder tag, and a recycled row is
 * refilled by populate. The row at selectedPosition shows the model's selection icon and every
 * other row shows its normal icon. setSelectedPosition moves that mark and asks the view to
 * redraw.
 */
package com.bridavio.mobile.communication.adapter.theme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.theme.CommunicationThemeModel;

import java.util.List;

public class CommunicationThemeListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<CommunicationThemeModel> modeList = null;
	private LayoutInflater layoutInflater = null;
	private int selectedPosition;

	public CommunicationThemeListAdapter(Activity activity, List<CommunicationThemeModel> modelList) {
		this.activity = activity;
		this.modeList = modelList;
		layoutInflater = LayoutInflater.from(activity);
		// Row 0 starts selected, so the first theme is marked before any call to
		// setSelectedPosition.
		this.selectedPosition =0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// There is no range check: a position that matches no row leaves every row on its normal
		// icon.
		notifyDataSetChanged();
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
		View view = null;
		// A recycled view already holds the ViewHolder set by getViewByLocation, so only its
		// content is refreshed.
		if (convertView != null) {
			view = convertView;
			populate(view, position);
		} else {
			view = getViewByLocation(position);
		}
		return view;
	}

	private View getViewByLocation(int location) {
		ViewHolder viewHolder = new ViewHolder();
		View menu = layoutInflater.inflate(R.layout.communication_theme_itemview, null);
		viewHolder.icon = (ImageView) menu.findViewById(R.id.communication_theme_icon_big_imageview);
		viewHolder.newShow = (ImageView) menu.findViewById(R.id.communication_theme_icon_small_imageview);
		viewHolder.titleLine = (TextView) menu.findViewById(R.id.communication_theme_description_title);
		menu.setTag(viewHolder);
		populate(menu, location);
		return menu;
	}

	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		CommunicationThemeModel model = modeList.get(location);
		if(selectedPosition == location){
			viewHolder.icon.setBackgroundResource(model.getSelectionIcon());
		}else{
			viewHolder.icon.setBackgroundResource(model.getNomalIcon());
		}
		int newShowId = model.getNewShow();
		// -1 means no badge; GONE also frees the badge's space, so the row keeps no blank slot.
		if(newShowId!=-1){
			viewHolder.newShow.setVisibility(View.VISIBLE);
			viewHolder.newShow.setBackgroundResource(newShowId);
		}else{
			viewHolder.newShow.setVisibility(View.GONE);
		}
		viewHolder.titleLine.setText(model.getTitle());
	}

	class ViewHolder {
		ImageView icon;
		ImageView newShow;
		TextView titleLine;
	}
}
