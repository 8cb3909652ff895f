package com.bridavio.mobile.dcm.vehicle.adapter;

import java.util.List;

/**
 * 车辆选择列表的一组：一个组织及其车辆。groupState为0全不选、1全选、2部分选中
 */
public class TypeGroup {

	public String title;

	public List<TypeListItem> children;

	private boolean checked;

	private int groupState;

	public TypeGroup(String title, boolean checked, int groupState, List<TypeListItem> children) {
		this.title = title;
		this.children = children;
		this.groupState = groupState;
		setChecked(checked);
	}

	public boolean getChecked() {
		return checked;
	}

	/**
	 * Also copies the flag onto every child.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (children != null) {
			for (TypeListItem each : children) {
				each.checked = checked;
			}
		}
	}

	public int getGroupState() {
		return groupState;
	}

	public void setGroupState(int groupState) {
		this.groupState = groupState;
	}
}
