/*
 * Holds one group's title, its children, a checked flag and the numeric state that the adapter
 * uses for the icon.
 */
package com.bridavio.mobile.lots.adapter;

import java.util.List;

public class TypeGroup {

	public String title;

	public List<TypeListItem> children;

	private boolean checked;

	private int groupState;

	public TypeGroup(String title, boolean checked, int groupState,
			List<TypeListItem> children) {
		super();
		this.title = title;
		// This runs before children is assigned, so it only stores the flag and the children keep
		// their own values.
		this.setChecked(checked);
		this.children = children;
		this.groupState = groupState;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (children != null && children.size() > 0) {
			for (TypeListItem each : children) {
				each.checked = this.checked;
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
