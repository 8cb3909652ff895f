package com.bridavio.mobile.dcm.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavio.mobile.dcm.vehicle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level checkable list of organisations (TypeGroup) and their cars (TypeListItem). The
 * selection is the list of checked cars' plates, kept in the order they were checked. A group's
 * checkbox shows partcheck, checkall or cancelall for states 2, 1 and 0.
 */
public class TypeELAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	private List<TypeGroup> groups;

	private ArrayList<String> selectedDataList = new ArrayList<String>();

	public TypeELAdapter(Context context, List<TypeGroup> groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	private List<TypeListItem> childrenOf(int groupPosition) {
		List<TypeListItem> children = groups.get(groupPosition).children;
		return children != null ? children : new ArrayList<TypeListItem>();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenOf(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenOf(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private ItemHolder holderOf(View convertView) {
		ItemHolder holder = new ItemHolder();
		holder.tvTxt = (TextView) convertView.findViewById(R.id.vehicle_txt);
		holder.chkChecked = (CheckBox) convertView.findViewById(R.id.phone_check);
		convertView.setTag(holder);
		return holder;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.human_list_item, null);
			holder = holderOf(convertView);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		TypeGroup group = groups.get(groupPosition);
		holder.tvTxt.setText(group.title);
		holder.chkChecked.setChecked(group.getChecked());
		int state = group.getGroupState();
		if (state == 2) {
			holder.chkChecked.setButtonDrawable(R.drawable.partcheck);
		} else if (state == 1) {
			holder.chkChecked.setButtonDrawable(R.drawable.checkall);
		} else {
			holder.chkChecked.setButtonDrawable(R.drawable.cancelall);
		}
		holder.chkChecked.setTag(group);
		holder.chkChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click moves none or some to all, and all to none.
				TypeGroup group = (TypeGroup) v.getTag();
				boolean checked = group.getGroupState() != 1;
				group.setGroupState(checked ? 1 : 0);
				group.setChecked(checked);
				if (group.children != null) {
					for (TypeListItem each : group.children) {
						selectedDataList.remove(each.getPlate());
						if (checked) {
							selectedDataList.add(each.getPlate());
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.human_list_item, null);
			holder = holderOf(convertView);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		TypeListItem item = childrenOf(groupPosition).get(childPosition);
		holder.tvTxt.setText(item.getPlate());
		holder.chkChecked.setChecked(item.checked);
		holder.chkChecked.setTag(item);
		holder.chkChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeListItem item = (TypeListItem) v.getTag();
				item.checked = ((CheckBox) v).isChecked();
				selectedDataList.remove(item.getPlate());
				if (item.checked) {
					selectedDataList.add(item.getPlate());
				}
				// Recount the group: all checked gives 1, none 0, otherwise 2.
				TypeGroup group = groups.get(groupPosition);
				int count = 0;
				for (TypeListItem each : childrenOf(groupPosition)) {
					if (each.checked) {
						count++;
					}
				}
				if (count == getChildrenCount(groupPosition)) {
					group.setGroupState(1);
				} else if (count == 0) {
					group.setGroupState(0);
				} else {
					group.setGroupState(2);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 全选：选中结果为所有车辆
	 */
	public void addAll() {
		selectedDataList.clear();
		for (int i = 0; i < groups.size(); i++) {
			for (TypeListItem each : childrenOf(i)) {
				selectedDataList.add(each.getPlate());
			}
		}
	}

	/**
	 * 全否：清空选中结果
	 */
	public void removeAll() {
		selectedDataList.clear();
	}

	/**
	 * 选中车辆的车牌号
	 */
	public ArrayList<String> getSelectedDataList() {
		return selectedDataList;
	}

	static class ItemHolder {
		TextView tvTxt;
		CheckBox chkChecked;
	}
}
