package com.bridavio.mobile.dcm.vehicle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the checkable organisation and vehicle tree, the same as HumanNode for persons. Parent
 * and child links are set separately: addChild does not set the child's parent.
 */
public class VehicleNode {

	private VehicleNode parent;             // 父节点
	private List<VehicleNode> children = new ArrayList<VehicleNode>();     // 子节点
	private String text;
	private String value;
	private int icon = -1;                  // -1表示无图标
	private boolean visibility = true;      // 是否可见（车辆节点不设置，默认可见）
	private boolean isChecked;              // 是否被选中
	private boolean isExpanded = true;      // 是否展开
	private boolean hasCheckBox = true;     // 是否有CheckBox

	/**
	 * Only the same instance counts as a duplicate, and it is skipped.
	 */
	public void addChild(VehicleNode node) {
		if (!children.contains(node))
			children.add(node);
	}

	public boolean isRoot() {
		return parent == null;
	}

	public int getLevel() {
		// The root is level 0 and its children are level 1.
		return parent == null ? 0 : (parent.getLevel() + 1);
	}

	public boolean isLeaf() {
		return children.size() < 1;
	}

	public boolean isParentCollapsed() {
		// True if any ancestor is collapsed. For a root, this reports its own collapsed state.
		return parent == null ? !isExpanded : (!parent.isExpanded ? true : parent.isParentCollapsed());
	}

	public void setParent(VehicleNode parent) {
		this.parent = parent;
	}

	public List<VehicleNode> getChildren() {
		return children;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isHasCheckBox() {
		return hasCheckBox;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
}
