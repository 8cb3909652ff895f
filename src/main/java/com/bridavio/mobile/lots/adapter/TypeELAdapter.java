/*
 * Backs an expandable list of groups and their children, each row a name and a checkbox, and
 * tracks the names and ids of checked children in two lists. A group's groupState picks its
 * checkbox icon: the child click path sets it to 1 when all children are checked, 0 when none are
 * and 2 when only some are. Clicking a group checks or clears all of its children and updates the
 * lists. Clicking a child updates its flag and the lists, then recounts the group. addAll and
 * removeAll change only the lists. Each click ends with notifyDataSetChanged so rows redraw from
 * the models.
 */
package com.bridavio.mobile.lots.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;

import java.util.ArrayList;
import java.util.List;

public class TypeELAdapter extends BaseExpandableListAdapter {
	private Context context;
	// own inflater for a child
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;

	/**
	 * Name of the child most recently added or removed by a click, addAll or removeAll.
	 */
	private String selectedData;
	private ArrayList<String> selectedDataList = new ArrayList<String>();
	/**
	 * The group path and addAll check it before adding, so there an id is listed once; the child
	 * click path adds without that check.
	 */
	private ArrayList<String> selectedidList = new ArrayList<String>();
	// 组数据适配器
	private List<TypeGroup> groups;

	public TypeELAdapter(Context c, List<TypeGroup> groups) {
		context = c;
		mChildInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get( groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Sum of both positions: group 1, child 2 gives 3.
		return groupPosition + childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final ExpandableListHolder groupHolder;

		// 放置在holder中的数据为第一次进行初始化的数据
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.human_list_item, null);

			groupHolder = new ExpandableListHolder();
			groupHolder.tvTxt = (TextView) convertView
					.findViewById(R.id.vehicle_txt);
			groupHolder.chkChecked = (CheckBox) convertView
					.findViewById(R.id.phone_check);

			convertView.setTag(groupHolder);
		} else {
			// 从缓存中获取当前组件 的到holder中的数据进行初始化
			groupHolder = (ExpandableListHolder) convertView.getTag();
		}
		//获取父信息
		TypeGroup info = groups.get(groupPosition);
		if (info != null) {
			groupHolder.tvTxt.setText(info.title);
			groupHolder.chkChecked.setChecked(info.getChecked());

			// State 2 shows a partly checked icon, 1 all checked and 0 none; any other value
			// leaves whatever drawable the recycled view had.
			int groupstate = info.getGroupState();
			if (groupstate == 2) {
				groupHolder.chkChecked.setButtonDrawable(R.drawable.partcheck);
			} else if (groupstate == 1) {
				groupHolder.chkChecked.setButtonDrawable(R.drawable.checkall);
			} else if (groupstate == 0) {
				groupHolder.chkChecked.setButtonDrawable(R.drawable.cancelall);
			}

			// 组监听
			groupHolder.chkChecked.setTag(info);// 关联checkbox
			groupHolder.chkChecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TypeGroup group = (TypeGroup) v.getTag();
					int groupstate = group.getGroupState();
					boolean checked ;
					// A partly checked group (2) is treated as unchecked, so a click checks it
					// fully; only state 1 is cleared to 0.
					switch (groupstate) {
					case 0:
						group.setGroupState(1);
						checked = true;
						break;
					case 1:
						group.setGroupState(0);
						checked = false;
						break;
					case 2:
						group.setGroupState(1);
						checked = true;
						break;
					default://未处理的默认情况
						checked = group.getChecked();
						break;
					}

					// setChecked copies the flag to every child, so the loops below follow the
					// children's new flags.
					group.setChecked(checked);
					if (group.getChecked()) {
						// 全选 组里面的孩子
						for (int j = 0; j < group.children.size(); j++) {
							selectedData = group.children.get(j).getName();
							// Skips ids that are already listed, so a child checked on its own is
							// not added a second time.
							if (selectedidList.contains(group.children.get(j).getId())) {
								continue;
							}
							selectedDataList.add(selectedData);
							selectedidList.add(group.children.get(j).getId());
						}
					} else {
						// 全否 组里面的孩子 删除
						for (int j = 0; j < group.children.size(); j++) {
							selectedData = group.children.get(j).getName();
							// Removes the first equal name and id for each child.
							selectedDataList.remove(selectedData);
							selectedidList.remove(group.children.get(j).getId());
						}
					}
					// 刷新界面
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ExpandableListHolder holder;// 子节点
		if (convertView == null) {
			// 孩子
			convertView = mChildInflater.inflate(R.layout.human_list_item, null);
			// 初始化
			holder = new ExpandableListHolder();
			holder.tvTxt = (TextView) convertView
					.findViewById(R.id.vehicle_txt);
			holder.chkChecked = (CheckBox) convertView
					.findViewById(R.id.phone_check);
			convertView.setTag(holder);
		} else {
			// 从缓存中取出
			holder = (ExpandableListHolder) convertView.getTag();
		}
		
		//获取子信息
		TypeListItem children = groups.get(groupPosition).children
				.get(childPosition);
		
		if (children != null) {
			holder.tvTxt.setText(children.getName());

			holder.chkChecked.setChecked(children.checked);

			// 设置监听
			holder.chkChecked.setTag(children);			
			holder.chkChecked.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					TypeListItem children = (TypeListItem) v.getTag();

					// The click has already toggled the box, so isChecked gives its new state.
					if (cb.isChecked()) {
						children.checked = true;
						selectedData = children.getName();	
						selectedDataList.add(selectedData);
						selectedidList.add(children.getId());
					} else {						
						children.checked = false;
						selectedData = children.getName();	
						selectedDataList.remove(selectedData);
						selectedidList.remove(children.getId());
					}

					// Counts the group's checked children after this change: with 3 children, 3
					// checked gives state 1, 2 gives 2 and 0 gives 0.
					int countchecked = 0;
					for (int i = 0; i < getChildrenCount(groupPosition); i++) {
						if (groups.get(groupPosition).children.get(i).checked)
							countchecked++;
					}
					if (countchecked == getChildrenCount(groupPosition)) {
						groups.get(groupPosition).setGroupState(1);
					} else if (countchecked == 0) {
						groups.get(groupPosition).setGroupState(0);
					} else if (countchecked > 0
							&& countchecked < getChildrenCount(groupPosition)) {
						groups.get(groupPosition).setGroupState(2);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ExpandableListHolder {

		public CheckBox chkChecked;
		TextView tvTxt;
	}

	public String getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(String selectedData) {
		this.selectedData = selectedData;
	}

	/**
	 * 全选
	 */
	public void addAll() {

		// Changes only the lists, so checked flags, group states and the drawn checkboxes stay as
		// they were.
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).children.size(); j++) {
				selectedData = groups.get(i).children.get(j).getName();
				if (selectedidList.contains(groups.get(i).children.get(j).getId())) {
					continue;
				}
				selectedDataList.add(selectedData);
				selectedidList.add(groups.get(i).children.get(j).getId());
			}
		}
	}

	/**
	 * 全否
	 */
	public void removeAll() {
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).children.size(); j++) {
				// Removes each child's name and id as the group uncheck does, but leaves the flags
				// untouched.
				selectedData = groups.get(i).children.get(j).getName();
				selectedDataList.remove(selectedData);
				selectedidList.remove(groups.get(i).children.get(j).getId());
			}
		}
	}

	public ArrayList<String> getSelectedDataList() {
		return selectedDataList;
	}

	public void setSelectedDataList(ArrayList<String> selectedDataList) {
		this.selectedDataList = selectedDataList;
	}

	public ArrayList<String> getSelectedIdList() {
		return selectedidList;
	}

	public void setSelectedIdList(ArrayList<String> selectedDataList) {
		this.selectedidList = selectedDataList;
	}
}
