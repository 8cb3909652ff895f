package com.bridavio.mobile.dcm.human.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.dcm.human.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a HumanNode tree into list rows, like the vehicle tree adapter. cache holds every node
 * in tree order, and nodeLs holds the rows currently shown. Rows use the tree item layout shared
 * with the vehicle tree (chbSelect, ivIcon, tvText, ivExEc).
 */
public class HumanTreeAdapter extends BaseAdapter {

	private List<HumanNode> nodeLs = new ArrayList<HumanNode>(); // 可见的节点
	private List<HumanNode> cache = new ArrayList<HumanNode>(); // 缓存所有节点
	private Context context;
	private boolean hasCheckBox; // 是否有复选框
	private int expandedIcon = -1; // 展开状态图标
	private int collapsedIcon = -1; // 收缩状态图标

	public HumanTreeAdapter(Context context, HumanNode root) {
		this.context = context;
		addNode(root);
	}

	/**
	 * 递归构造树节点：父节点在前，子节点在后
	 */
	private void addNode(HumanNode node) {
		nodeLs.add(node);
		cache.add(node);
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(node.getChildren().get(i));
		}
	}

	/**
	 * 递归选择或者取消节点及其所有可见的后代节点
	 */
	private void checkNode(HumanNode node, boolean selected) {
		if (node.isVisibility()) {
			node.setChecked(selected);
			for (int i = 0; i < node.getChildren().size(); i++) {
				checkNode(node.getChildren().get(i), selected);
			}
		}
	}

	/**
	 * 获取所有选择节点集合
	 */
	public List<HumanNode> getSelectedNodes() {
		List<HumanNode> sr = new ArrayList<HumanNode>();
		for (HumanNode node : cache) {
			if (node.isChecked()) {
				sr.add(node);
			}
		}
		return sr;
	}

	/**
	 * 过滤收缩的节点
	 */
	private void filterNode() {
		nodeLs.clear();
		for (HumanNode node : cache) {
			if ((!node.isParentCollapsed() || node.isRoot()) && node.isVisibility()) {
				nodeLs.add(node);
			}
		}
	}

	/**
	 * 是否显示复选框
	 */
	public void setCheckBox(boolean is) {
		this.hasCheckBox = is;
	}

	/**
	 * 设置展开和收缩状态图标
	 */
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * 指定展开树的级别：低于该级别的节点展开，该级别的节点收缩，更深的节点不显示
	 */
	public void setExpandLevel(int level) {
		nodeLs.clear();
		for (HumanNode node : cache) {
			if (node.getLevel() <= level) {
				node.setExpanded(node.getLevel() < level);
				if (node.isVisibility()) {
					nodeLs.add(node);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 展开和收缩节点，position为当前显示的行
	 */
	public void expandOrCollapse(int position) {
		HumanNode n = nodeLs.get(position);
		if (n != null) {
			if (n.isLeaf()) {
				return;
			}
			n.setExpanded(!n.isExpanded());
			filterNode();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return nodeLs.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehile_listview_item_tree, parent, false);
			HumanViewHolder holder = new HumanViewHolder();
			holder.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			holder.chbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the node this row shows now, so a recycled row acts on it.
					checkNode((HumanNode) v.getTag(), ((CheckBox) v).isChecked());
					notifyDataSetChanged();
				}
			});
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			convertView.setTag(holder);
		}
		populate(position, convertView);
		return convertView;
	}

	/**
	 * 填充数据：每个控件都要设置，因为行视图会被复用
	 */
	private void populate(int position, View view) {
		HumanViewHolder holder = (HumanViewHolder) view.getTag();
		HumanNode n = nodeLs.get(position);

		holder.chbSelect.setTag(n);
		holder.chbSelect.setChecked(n.isChecked());
		holder.chbSelect.setVisibility(n.isHasCheckBox() && hasCheckBox ? View.VISIBLE : View.GONE);

		if (n.getIcon() == -1) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(n.getIcon());
		}

		holder.tvText.setText(n.getText());

		if (n.isLeaf()) {
			holder.ivExEc.setVisibility(View.GONE);
		} else {
			holder.ivExEc.setVisibility(View.VISIBLE);
			int icon = n.isExpanded() ? expandedIcon : collapsedIcon;
			if (icon != -1) {
				holder.ivExEc.setImageResource(icon);
			}
		}

		// 填充缩进量
		view.setPadding(n.getLevel() * 35, 3, 3, 3);
	}

	/**
	 * 行视图中的控件
	 */
	static class HumanViewHolder {
		CheckBox chbSelect; // 复选框
		ImageView ivIcon; // 项的图标
		TextView tvText; // 项的内容
		ImageView ivExEc; // 展开或收缩图标
	}
}
