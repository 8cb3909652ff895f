/*
 * Node of a checkable, collapsible tree list, holding a parent link, a child list, display text, a
 * value, an icon and state flags. Level, root status, ancestry and hidden state are all computed
 * by walking parent links recursively. addChild does not set the child's parent, so the caller
 * must also call setParent for getLevel, isParentCollapsed and isParent to see the link.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 树形列表的节点类
 */
public class SPEventNode {
    
    /** 父节点 */
    private SPEventNode parent;
    /** 子节点列表 */
    private List<SPEventNode> children;
    /** 节点名称 */
    private String text;
    /** 节点的值  */
    private String value;
    /** 图标 */
    private int icon;
    /** 是否被选中 */
    private boolean isChecked;
    /** 是否展开 */
    private boolean isExpanded;
    /** 是否有复选框 */
    private boolean hasCheckBox;
    /** 是否可见 */
    private boolean visibility;
    
    
    /**
     * Defaults are unchecked, expanded, showing a checkbox, visible, icon -1, with a fresh empty
     * child list; both constructors call this first.
     */
    private void init(){
        parent = null;
        children = new ArrayList<SPEventNode>();
        icon = -1;
        isChecked = false;
        isExpanded = true;
        hasCheckBox = true;
        visibility = true;
        value = null;
    }
    
    public SPEventNode() {
        init();
    }
    
    public SPEventNode(String text, String value) {
        init();
        this.text = text;
        this.value = value;
    }
    
    /**
     * 添加子节点
     */
    public void addChild(SPEventNode child){
        // contains compares by equals, which this class does not override, so only the exact same
        // object is rejected as a duplicate.
        if (!children.contains(child)) {
            children.add(child);
        }
    }
    
    /**
     * 移除一个子节点
     */
    public void removeChild(SPEventNode child){
        // Does not clear the removed child's parent link.
        if (children.contains(child)) {
            children.remove(child);
        }
    }
    
    /**
     * 根据位置移除一个子节点
     */
    public void removeChild(int location){
        // An index at or past the end is ignored, but a negative index still reaches
        // ArrayList.remove and throws.
        if(children.size() > location){
            children.remove(location);
        }
    }
    
    /**
     * 清空节点的子节点列表
     */
    public void clearChildren(){
        children.clear();
    }
    
    /**
     * 此节点是否为最上层
     */
    public boolean isRoot(){
        return parent == null;
    }
    
    /**
     * 获得此节点的层级
     */
    public int getLevel(){
        // Counts parent links up to the root; for example root → child → grandchild gives 0, 1 and
        // 2.
        if (parent == null) {
            return 0;
        }else {
            return parent.getLevel() + 1;
        }
    }
    
    /**
     * 此节点是否为叶节点，即是否无子节点
     */
    public boolean isLeaf(){
        return children.size() < 1;
    }
    
    /**
     * 此节点是否为折叠状态，即是否为隐藏状态
     */
    public boolean isParentCollapsed(){
        // For a root, the result is its own collapsed state. For any other node, its own
        // isExpanded is ignored and the result is true if any ancestor is collapsed; for example,
        // with an expanded root and a collapsed parent, the child reports true.
        if (parent == null) {
            return !isExpanded;
        }else {
            if (!parent.isExpanded()) {
                return true;
            }
            return parent.isParentCollapsed();
        }
    }
    
    /**
     * node是否是此节点的上层节点
     */
    public boolean isParent(SPEventNode node){
        if (parent == null) {
            return false;
        }
        
        // node must be non-null whenever this node has a parent, and ancestors match by identity
        // because equals is not overridden.
        if (node.equals(parent)) {
            return true;
        }
        
        return parent.isParent(node);
    }
    
    public SPEventNode getParent() {
        return parent;
    }

    public void setParent(SPEventNode parent) {
        this.parent = parent;
    }
    
    /**
     * Returns the live list, so additions made through it bypass the duplicate check in addChild.
     */
    public List<SPEventNode> getChildren() {
        return children;
    }

    /**
     * Replaces the list outright; passing null makes the child methods and isLeaf throw.
     */
    public void setChildren(List<SPEventNode> children) {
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
