/*
 * Drives an expandable checklist of users, grouped under UserGroupModel objects. Each group keeps
 * a state: 0 means none of its children are checked, 1 means all, 2 means some. That state is
 * drawn as a grey, green or yellow checkbox background. Clicking a child or group checkbox updates
 * the models, the selected-id list and the selected-name list, then calls notifyDataSetChanged to
 * redraw. init rebuilds all of this from a comma-separated id string, and getSelectedData and
 * getSelectedNames read the result back out as comma-joined text.
 */
package com.bridavio.mobile.communication.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.user.UserCheckItemModel;
import com.bridavio.mobile.communication.model.user.UserGroupModel;

import java.util.ArrayList;
import java.util.List;

public class CommunicationRelateListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mGroupInflater;
	private LayoutInflater mChildInflater;

	class ViewHolder {
		TextView text;
		CheckBox checkBox;
	}

	private List<UserGroupModel> groups;
	private Activity activity;
	
	/**
	 * Scratch holder for the id currently being processed; it is shared by every listener and by
	 * init.
	 */
	private String selectedData;
	/**
	 * Ids of checked children with no duplicates, kept in the order they were selected.
	 */
	private ArrayList<String> selectedDataList;
	/**
	 * Names are kept apart from ids because two users can share a name; a name is removed only
	 * when no checked child anywhere still carries it.
	 */
	private ArrayList<String> selectedNamesList;

	public CommunicationRelateListAdapter(Activity activity, List<UserGroupModel> groups) {
		this.selectedDataList = new ArrayList<>();
		this.selectedNamesList = new ArrayList<>();
		this.activity = activity;
		this.groups = groups;
		mChildInflater = LayoutInflater.from(activity);
		mGroupInflater = LayoutInflater.from(activity);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The id is the sum of the two positions, e.g. group 2, child 3 gives 5.
		return groupPosition + childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mChildInflater.inflate(R.layout.communication_relatedpersons_item_view, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.item_txt);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
			// Only the child-side parameters are passed, so this row's text and background are
			// colored; this happens once, at inflation.
			setUIBgColor(convertView,holder.text,null,null);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserCheckItemModel ucim = (UserCheckItemModel) groups.get(groupPosition).getChildren().get(childPosition);
		
		if (ucim != null) {
			holder.text.setText(ucim.getName());
			holder.checkBox.setChecked(ucim.isChecked());
			// The model travels in the tag, so a click acts on the item currently bound to this
			// recycled row.
			holder.checkBox.setTag(ucim);

			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox check = (CheckBox) v;
					UserCheckItemModel item = (UserCheckItemModel)v.getTag();
					selectedData = item.getId();

					// When onClick runs, the CheckBox has already toggled, so isChecked() is the
					// new state.
					if (check.isChecked()) {
						item.setChecked(true);
						if(!selectedDataList.contains(selectedData)){
							selectedDataList.add(selectedData);
						}
						if(!selectedNamesList.contains(item.getName())){
							selectedNamesList.add(item.getName());
						}
					} else {
						item.setChecked(false);
						if(selectedDataList.contains(selectedData)){
							selectedDataList.remove(selectedData);
						}
						// The item was unchecked just above, so isNameChecked only finds other
						// checked users with the same name.
						if(selectedNamesList.contains(item.getName()) && !isNameChecked(item.getName())){
							selectedNamesList.remove(item.getName());
						}
					}

					// Recounts this group's checked children to derive its state; e.g. 3 children
					// with 2 checked gives state 2 with checked true.
					int count = 0;
					for (int i = 0; i < getChildrenCount(groupPosition); i++) {
						if (groups.get(groupPosition).getChildren().get(i).isChecked())
							count++;
					}

					if (count == getChildrenCount(groupPosition)) {
						groups.get(groupPosition).setState(1);
						groups.get(groupPosition).setChecked(true);
					} else if (count == 0) {
						groups.get(groupPosition).setChecked(false);
						groups.get(groupPosition).setState(0);
					} else if (count > 0 && count < getChildrenCount(groupPosition)) {
						groups.get(groupPosition).setState(2);
						groups.get(groupPosition).setChecked(true);
					}

					// Redraws the list so the group checkbox picks up its new color.
					notifyDataSetChanged();

				}
			});
		}

		return convertView;

	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.communication_relatedpersons_group_item_view, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.group_item_txt);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_item_check);
			convertView.setTag(holder);
			// Only the group-side parameters are passed, so the group row and its title are
			// colored.
			setUIBgColor(null,null,convertView,holder.text);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserGroupModel ugm = groups.get(groupPosition);
		if (ugm != null) {
			holder.text.setText(ugm.getTitle());
			holder.checkBox.setChecked(ugm.isChecked());

			// Any state value other than 0, 1 or 2 leaves the background as it was.
			switch (ugm.getState()) {
			case 0:
				holder.checkBox.setBackgroundColor(Color.GRAY);
				break;
			case 1:
				holder.checkBox.setBackgroundColor(Color.GREEN);
				break;
			case 2:
				holder.checkBox.setBackgroundColor(Color.YELLOW);
				break;
			}
			
			holder.checkBox.setTag(ugm);
			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserGroupModel ugm = (UserGroupModel) v.getTag();
					int state = ugm.getState();

					// Click transitions are 0→1, 1→0 and 2→1, so a partly checked group becomes
					// fully checked.
					switch (state) {
					case 0:
						ugm.setState(1);
						ugm.setChecked(true);
						break;
					case 1:
						ugm.setState(0);
						ugm.setChecked(false);
						break;
					case 2:
						ugm.setState(1);
						ugm.setChecked(true);
						break;
					}

					// Cascades the group's new checked value to every child and to both selection
					// lists.
					if (ugm.isChecked()) {
						for (int i = 0; i < ugm.getChildren().size(); i++) {
							selectedData = ugm.getChildren().get(i).getId();
							if (!selectedDataList.contains(selectedData)) {
								selectedDataList.add(selectedData);
							}
							
							String name = ugm.getChildren().get(i).getName();
							if (!selectedNamesList.contains(name)) {
								selectedNamesList.add(name);
							}
							
							ugm.getChildren().get(i).setChecked(true);
						}
					} else {
						for (int i = 0; i < ugm.getChildren().size(); i++) {
							selectedData = ugm.getChildren().get(i).getId();
							if (selectedDataList.contains(selectedData)) {
								selectedDataList.remove(selectedData);
							}
							
							// The child is unchecked before isNameChecked runs, so it does not
							// keep its own name in the list.
							ugm.getChildren().get(i).setChecked(false);
							String name = ugm.getChildren().get(i).getName();
							if (selectedNamesList.contains(name) && !isNameChecked(name)) {
								selectedNamesList.remove(name);
							}
						}
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Each id is followed by a comma, e.g. ids a and b give "a,b,"; an empty selection gives "".
	 */
	public String getSelectedData() {
		String data = "";
		for(String s : selectedDataList){
			data += s;
			data += ",";
		}
		return data;
	}
	
	public String getSelectedNames() {
		String data = "";
		for(String s : selectedNamesList){
			data += s;
			data += ",";
		}
		return data;
	}

	/**
	 * Clears both selection lists before rebuilding. usersIdLs must not be null, since equals is
	 * called on it. An empty string unchecks everything and sets every group to state 0.
	 */
	public void init(ExpandableListView listView, String usersIdLs) {
		selectedDataList.clear();
		selectedNamesList.clear();
		if (usersIdLs.equals("")) {
			for (int i = 0; i < this.groups.size(); i++) {
				groups.get(i).setChecked(false);
				groups.get(i).setState(0);
				for (int j = 0; j < this.groups.get(i).getChildren().size(); j++) {
					this.groups.get(i).getChildren().get(j).setChecked(false);
				}
			}
		} else {
			// String.split drops trailing empty entries; inner empty entries, such as in "a,,b",
			// are skipped by the check below.
			String[] usersArr = usersIdLs.split(",");
			for (int i = 0; i < this.groups.size(); i++) {
				int groupsState = 0;
				for (int j = 0; j < this.groups.get(i).getChildren().size(); j++) {
					// Each child is reset first, so only ids present in usersIdLs end up checked.
					this.groups.get(i).getChildren().get(j).setChecked(false);
					for (int j2 = 0; j2 < usersArr.length; j2++) {
						if (!usersArr[j2].equals("")) {
							UserCheckItemModel model  = this.groups.get(i).getChildren().get(j);
							if (model.getId().equals(usersArr[j2])) {
								groupsState++;
								
								groups.get(i).getChildren().get(j).setChecked(true);
								
								selectedData = groups.get(i).getChildren().get(j).getId();
								if (!selectedDataList.contains(selectedData)) {
									selectedDataList.add(selectedData);
								}
								
								String name = groups.get(i).getChildren().get(j).getName();
								if (!selectedNamesList.contains(name)) {
									selectedNamesList.add(name);
								}
							}
						}
					}
				}
				
				// E.g. 4 children with 2 matches gives state 2; with 4 matches it gives state 1.
				// Any group with a match is expanded.
				if (groupsState > 0) {
					groups.get(i).setChecked(true);
					groups.get(i).setState(2);
					if (groupsState == groups.get(i).getChildren().size()) {
						groups.get(i).setChecked(true);
						groups.get(i).setState(1);
					}
					listView.expandGroup(i);
				}else{
					groups.get(i).setChecked(false);
					groups.get(i).setState(0);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Scans every group, not just one, because the same name may appear under several groups.
	 */
	private boolean isNameChecked(String name) {
		for (UserGroupModel g : groups) {
			for (UserCheckItemModel c : g.getChildren()) {
				if (c.isChecked() && TextUtils.equals(name, c.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	// 设置背景色
	private void setUIBgColor(View childView,TextView childText,View parentView,TextView parentText){
		SharedPreferences preferences=activity.getSharedPreferences("gchw",0);
		String color = preferences.getString("wechat_ui_color", "#000000");
		
		// Only "#000000" gives white text; any other stored color gives black text.
		if(color.equals("#000000")){// 风格一
			if(childText !=null){
				childText.setTextColor(Color.parseColor("#ffffff"));
			}
			if(parentText !=null){
				parentText.setTextColor(Color.parseColor("#ffffff"));
			}
		}else{//风格二
			if(childText !=null){
				childText.setTextColor(Color.parseColor("#000000"));
			}
			if(parentText !=null){
				parentText.setTextColor(Color.parseColor("#000000"));
			}
		}
		if(childView != null){
			childView.setBackgroundColor(Color.parseColor(color));//设置整体背景色
		}
		if(parentView !=null){
			parentView.setBackgroundColor(Color.parseColor(color));//设置整体背景色
		}
	}
	
}
