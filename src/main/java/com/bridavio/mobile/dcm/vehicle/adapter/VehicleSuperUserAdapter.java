package com.bridavio.mobile.dcm.vehicle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.dcm.vehicle.R;
import com.bridavio.mobile.dcm.vehicle.model.SuperUserHolder;

import java.util.List;

/**
 * 超级用户的监控单位下拉列表。每行一个图标和单位名称，行视图以SuperUserHolder为tag；
 * 选中的行使用vehicle_corner_round背景和room_select图标背景。
 */
public class VehicleSuperUserAdapter extends BaseAdapter {

	private Context context;

	private List<String> datas;

	private int selected = -1;

	public VehicleSuperUserAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * 记录选中的行并刷新
	 */
	public void update(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperUserHolder holder;
		if (convertView == null) {
			// The row is built in code: an icon followed by the unit name.
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			holder = new SuperUserHolder();
			holder.imageView = new ImageView(context);
			row.addView(holder.imageView, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
			holder.nameView = new TextView(context);
			holder.nameView.setPadding(pad, 0, 0, 0);
			row.addView(holder.nameView);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (SuperUserHolder) convertView.getTag();
		}
		holder.nameView.setText(datas.get(position));
		if (position == selected) {
			convertView.setBackgroundResource(R.drawable.vehicle_corner_round);
			holder.imageView.setBackgroundResource(R.drawable.room_select);
		} else {
			convertView.setBackgroundResource(0);
			holder.imageView.setBackgroundResource(0);
		}
		return convertView;
	}
}
