/*
 * Models one node of an organization and person tree, with parent and child links plus display and
 * selection flags; depth, ancestry and collapse state come from walking the parent chain
 * recursively. Links are not kept in step automatically, so a caller adding a child must also set
 * that child's parent.
 */
package com.bridavio.mobile.dcm.human.model;

import java.util.ArrayList;
import java.util.List;

public class HumanNode {

	private HumanNode parent;             // 父节点
	private List<HumanNode> children;     // 子节点
	private String text;
	private String value; 
	private int icon;
	private boolean visibility;            // 是否可见
	private boolean isChecked;             // 是否被选中
	private boolean isExpanded;            // 是否展开
	private boolean hasCheckBox;           // 是否有CheckBox
	
	private void init(){
		parent = null;
		children = new ArrayList<HumanNode>();
		icon = -1;
		isChecked = false;
		isExpanded = true;
		hasCheckBox = true;
		visibility = true;
		value = null;
	}
	
	public HumanNode() {
		init();
	}
	
	public HumanNode(String text,String value) {
		init();
		this.text = text;
		this.value = value;
	}
	
	/**
	 * contains relies on equals, which HumanNode does not override, so only the very same instance
	 * is rejected as a duplicate.
	 */
	public void addChild(HumanNode node) {
		if(!this.children.contains(node))
			children.add(node);
	}

	public void removeChild(HumanNode node) {
		if (children.contains(node)) {
			children.remove(node);
		}
	}

	/**
	 * An index past the end is ignored, but a negative one still throws IndexOutOfBoundsException.
	 */
	public void removeChild(int location) {
		if(children.size()>location)
			children.remove(location);
	}
	
	public void clearChildren() {
		children.clear();
	}
	
	public boolean isRoot() {
		return parent == null;
	}
	
	/**
	 * Counts ancestors: the root is 0, its child 1, a grandchild 2.
	 */
	public int getLevel() {
		return parent==null?0:(parent.getLevel()+1);
	}
	
	public boolean isLeaf(){
		return children.size()<1;
	}
	
	/**
	 * True when any ancestor is collapsed; for the root it reports the root's own collapsed state,
	 * so a child under a collapsed root returns true.
	 */
	public boolean isParentCollapsed() {
		return parent == null?!isExpanded:(!parent.isExpanded?true:parent.isParentCollapsed());
	}
	
	public boolean isParent(HumanNode node) {
		// Walks upward comparing each ancestor with equals, so it is true for any ancestor, not
		// just the direct parent; a null node throws NullPointerException when a parent exists.
		return parent == null?false:(node.equals(parent)?true:parent.isParent(node));
	}
	
	public HumanNode getParent() {
		return parent;
	}
	
	public void setParent(HumanNode parent) {
		this.parent = parent;
	}
	
	public List<HumanNode> getChildren() {
		return children;
	}
	
	public void setChildren(List<HumanNode> children) {
		this.children = children;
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
	
	public void setIcon(int icon) {
		this.icon = icon;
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

	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
}
