/*
 * Shows a tree of SPEventNode objects as a flat Android list, with optional check boxes and
 * expand/collapse markers. The constructor walks the tree once into cache in depth-first
 * pre-order, so parents come before their children. nodeLs is the subset currently shown;
 * filterNode or setExpandLevel rebuilds it from cache, and the list is then notified. getView
 * inflates a row and its view holder only when no recycled view is given, and populate rebinds
 * every field on each call. Check box clicks go through an inner listener that applies the new
 * state down the subtree and redraws.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.affairstandardprocessor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树列表 adapter
 * <p>
 */
public class SPEventTreeAdapter extends BaseAdapter {

    /**
     * Global switch; a row's check box shows only when both this and the node's own flag are true.
     */
    private boolean hasCheckBox;
    private Context context;
    /**
     * Rows currently displayed; positions passed to getView, getItem and expandOrCollapse index
     * into this list.
     */
    private List<SPEventNode> nodeLs = new ArrayList<SPEventNode>();
    /**
     * Every node of the tree in pre-order, never cleared after construction; the source for
     * filtering and selection.
     */
    private List<SPEventNode> cache = new ArrayList<SPEventNode>();
    /**
     * -1 means no custom icon, and populate then leaves the image view's current picture
     * unchanged.
     */
    private int expandedIcon = -1;
    private int collapsedIcon = -1;

    public SPEventTreeAdapter(Context context, SPEventNode root) {
        this.context = context;
        addNode(root);
    }

    /**
     * Recursive pre-order walk: a root with children A (which has child A1) and B yields root, A,
     * A1, B in both lists. All nodes are shown until filterNode or setExpandLevel runs.
     */
    private void addNode(SPEventNode n) {
        nodeLs.add(n);
        cache.add(n);
        for (int i = 0; i < n.getChildren().size(); i++) {
            addNode((SPEventNode) n.getChildren().get(i));
        }
    }



    /**
     * 选择某一节点
     *
     * @param node
     */
    private void checkNode(SPEventNode node, boolean ifChecked) {
        // An invisible node stops the cascade, so its whole subtree keeps its old checked state.
        if (!node.isVisibility()) {
            return;
        }
        node.setChecked(ifChecked);
        for (int i = 0; i < node.getChildren().size(); i++) {
            checkNode((SPEventNode) node.getChildren().get(i), ifChecked);
        }
    }

    /**
     * 查询所有选中的节点
     *
     * @return
     */
    public List<SPEventNode> getSelectedNodes() {
        List<SPEventNode> ls = new ArrayList<SPEventNode>();
        // Scans cache rather than nodeLs, so checked nodes hidden under collapsed parents are
        // included too.
        for (SPEventNode n : cache) {
            if (n.isChecked()) {
                ls.add(n);
            }
        }
        return ls;
    }

    /**
     * 过滤无效的节点，该方法将在界面中展示的节点放到nodeLs List中，父节点收起的非根节点和不可见的节点将会被过滤。
     */
    public void filterNode() {
        nodeLs.clear();
        for (SPEventNode n : cache) {
            // Root rows are kept whatever isParentCollapsed returns, and then only if visible;
            // this method does not notify the list, so callers must.
            if (n.isParentCollapsed() && (!n.isRoot()))
                continue;
            if (n.isVisibility()) {
                nodeLs.add(n);
            }
        }
    }


    public void setCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    /**
     * 设置 展开和收起的图标
     *
     * @param expandedIconResId
     * @param collapsedIconResId
     */
    public void setExpandedCollapsedIcon(int expandedIconResId, int collapsedIconResId) {
        this.expandedIcon = expandedIconResId;
        this.collapsedIcon = collapsedIconResId;
    }

    /**
     * 设置展开级别
     *
     * @param level
     */
    public void setExpandLevel(int level) {
        // Nodes above the level are expanded, nodes at it collapsed, and deeper nodes are left out
        // of the list with their expanded flag untouched. With level 1, level 0 is expanded, level
        // 1 is shown collapsed and level 2 is hidden.
        nodeLs.clear();
        for (SPEventNode n : cache) {
            if (n.getLevel() <= level) {
                if (n.getLevel() < level)
                    n.setExpanded(true);
                else
                    n.setExpanded(false);
                if (n.isVisibility())
                    nodeLs.add(n);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 展开或收起 子节点
     *
     * @param position
     */
    public void expandOrCollapse(int position) {
        // Throws IndexOutOfBoundsException for a position outside the shown rows; leaf rows are
        // ignored.
        SPEventNode n = nodeLs.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpanded(!n.isExpanded());
            filterNode();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取节点数量
     */
    @Override
    public int getCount() {
        return nodeLs.size();
    }

    /**
     * 获取当前节点
     */
    @Override
    public Object getItem(int position) {
        return nodeLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever filtering changes the list.
        return position;
    }

    /**
     * 获取treeItem视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry the HumanViewHolder tag set in getViewByPosition, which
        // populate depends on.
        if (convertView == null) {
            convertView = getViewByPosition(position, parent);
        }
        populate(position, convertView);
        return convertView;
    }

    /**
     * 创建item树列表视图
     *
     * @param position
     * @param view
     */
    private void populate(int position, View view) {
        HumanViewHolder vh = (HumanViewHolder) view.getTag();
        SPEventNode n = nodeLs.get(position);
        // The click listener reads the node back from this tag, so it must be reset on every bind
        // of a recycled row.
        vh.chbSelect.setTag(n);

        vh.chbSelect.setChecked(n.isChecked());
        if (n.isHasCheckBox() && hasCheckBox) {
            vh.chbSelect.setVisibility(View.VISIBLE);
        } else {
            vh.chbSelect.setVisibility(View.GONE);
        }

        // A node icon of -1 hides the icon view.
        if (n.getIcon() == -1) {
            vh.ivIcon.setVisibility(View.GONE);
        } else {
            vh.ivIcon.setVisibility(View.VISIBLE);
            vh.ivIcon.setImageResource(n.getIcon());
        }
        vh.tvText.setText(n.getText());

        if (n.isLeaf()) {
            vh.ivExEc.setVisibility(View.GONE);
        } else {
            vh.ivExEc.setVisibility(View.VISIBLE);
            if (n.isExpanded()) {
                if (expandedIcon != -1)
                    vh.ivExEc.setImageResource(expandedIcon);
            } else {
                if (collapsedIcon != -1)
                    vh.ivExEc.setImageResource(collapsedIcon);
            }
        }
        // Indent grows 35 pixels per level: a level-2 node gets 70 px of left padding.
        view.setPadding(n.getLevel() * 35, 3, 3, 3);// 动态设置左边距
    }

    //获取树列表item 视图
    private View getViewByPosition(int postion, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sp_listview_item_tree, parent, false);

        HumanViewHolder vh = new HumanViewHolder();
        vh.chbSelect = (CheckBox) view.findViewById(R.id.chbSelect);
        vh.chbSelect.setOnClickListener(new HumanItemOnClickListener(this));
        vh.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        vh.tvText = (TextView) view.findViewById(R.id.tvText);
        vh.tvValue = (TextView) view.findViewById(R.id.tvValue);
        vh.ivExEc = (ImageView) view.findViewById(R.id.ivExEc);
        view.setTag(vh);
        return view;

    }

    class HumanItemOnClickListener implements View.OnClickListener {

        SPEventTreeAdapter adapter;

        public HumanItemOnClickListener(SPEventTreeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            SPEventNode n = (SPEventNode) v.getTag();
            // The box has already toggled when onClick runs, so its state is the new value applied
            // to the node and its visible descendants.
            checkNode(n, ((CheckBox) v).isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    public class HumanViewHolder {
        CheckBox chbSelect;
        ImageView ivIcon;
        TextView tvText;
        TextView tvValue;
        ImageView ivExEc;
    }
}
