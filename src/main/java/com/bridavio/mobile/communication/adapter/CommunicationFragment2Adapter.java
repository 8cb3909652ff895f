/*
 * Shows a fixed two-row menu, where each row has an icon, a title and a description built once in
 * the constructor. getView handles a recycled row by rebinding it through the ViewHolder stored in
 * its tag. Otherwise it inflates a new row, tags it, fills it, and colors it once from the stored
 * UI color preference.
 */
package com.bridavio.mobile.communication.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment2Adapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Filled only in the constructor, so getCount always reports 2.
	 */
	private List<Model> modeList;
	
	public CommunicationFragment2Adapter(Activity activity){
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		
		modeList = new ArrayList<>();
		
		// Row order is fixed: position 0 is the picture-viewing entry and position 1 is the
		// participant-maintenance entry.
		Model m = new Model();
		m.icon = R.drawable.friendactivity_refresh;
		m.titleLine = "查看图片";
		m.descriptionLine = "查看本主题本地消息中的图片";
		modeList.add(m);
		
		Model m1 = new Model();
		m1.icon = R.drawable.userguide_nearfirends_icon;
		m1.titleLine = "维护人员";
		m1.descriptionLine = "维护本主题的参与人员(增、删)";
		modeList.add(m1);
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
		// The position doubles as the id, which is enough for a list that never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled row already holds its ViewHolder and its colors from when it was inflated, so
		// only the icon and the texts are rebound here.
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
		View menu = layoutInflater.inflate(R.layout.c_fragment2_item, null);
		viewHolder.icon = (ImageView) menu.findViewById(R.id.c_infor_fragment2_view);
		viewHolder.title = (TextView) menu.findViewById(R.id.c_infor_fragment2_description_title);
		viewHolder.description = (TextView) menu.findViewById(R.id.c_infor_fragment2_description_detail);
		// The tag must be set before populate, because populate reads the holder back from the
		// view's tag.
		menu.setTag(viewHolder);
		populate(menu, location);
		
		setUIBgColor(menu,viewHolder.title,viewHolder.description);
		
		return menu;
	}
	
	private void populate(View v, int location) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		Model model = modeList.get(location);
		// The icon is applied as the view's background resource, not as its image source.
		viewHolder.icon.setBackgroundResource(model.icon);
		viewHolder.title.setText(model.titleLine);
		viewHolder.description.setText(model.descriptionLine);
	}
	
	class ViewHolder{
		ImageView icon;
		TextView title;
		TextView description;
	}
	
	class Model{
		int icon;
		String titleLine;
		String descriptionLine;
	}
	
	// 设置主界面背景色
	private void setUIBgColor(View v,TextView title,TextView description){
		// Reads the "wechat_ui_color" string from the "gchw" preferences file in mode 0; "#000000"
		// is used when the key is absent.
		SharedPreferences preferences = activity.getSharedPreferences("gchw", 0);
		String color = preferences.getString("wechat_ui_color", "#000000");
		// Three text schemes: "#000000" gives a white title and a grey description, "#dcdcdc"
		// gives a black title and a grey description, and any other value makes both black.
		if(color.equals("#000000")){
			title.setTextColor(Color.parseColor("#ffffff"));
			description.setTextColor(Color.parseColor("#A8A8A8"));
		}else if(color.equals("#dcdcdc")){
			title.setTextColor(Color.parseColor("#000000"));
			description.setTextColor(Color.parseColor("#A8A8A8"));
		}else{
			title.setTextColor(Color.parseColor("#000000"));
			description.setTextColor(Color.parseColor("#000000"));
		}
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color.
		v.setBackgroundColor(Color.parseColor(color));//设置整体背景色
	}

}
