/*
 * Shows a HumanNode tree in a ListView with indentation, optional checkboxes and expand or
 * collapse icons. The constructor fills both lists in pre-order. filterNode and setExpandLevel
 * rebuild the visible rows from the full cache, and expandOrCollapse toggles one node and then
 * refilters. Tapping a row's checkbox sets the checked state on that node and on its visible
 * descendants through checkNode, and getSelectedNodes later reads the checked nodes back from the
 * cache.
 */
package com.bridavio.mobile.dcm.vehicle.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.dcm.human.model.HumanNode;
import com.bridavio.mobile.dcm.vehicle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a HumanNode tree into list rows. cache holds every node in tree order, and nodeLs
 * holds the rows currently shown.
 */
public class VehivleTreeAdapter extends BaseAdapter {

	private List<HumanNode> nodeLs; // 可见的节点,用于显示ListView的元组
	private List<HumanNode> cache; // 缓存所有节点
	private Context context;
	private boolean hasCheckBox; // 是否有复选框
	private int expandedIcon = -1; // 展开状态图标
	private int collapsedIcon = -1; // 收缩状态图标

	/**
	 * 构造器
	 * 
	 * @param root
	 */
	public VehivleTreeAdapter(Context context, HumanNode root) {
		nodeLs = new ArrayList<HumanNode>();
		cache = new ArrayList<HumanNode>();
		this.context = context;
		// Right after construction every node is a row, whatever its collapse or visibility state,
		// until filterNode or setExpandLevel runs.
		addNode(root);
	}

	/**
	 * 递归构造树节点
	 * 
	 * @param node
	 */
	private void addNode(HumanNode node) {
		// Pre-order, so each parent comes before its children: a root with children A (holding A1)
		// and B gives root, A, A1, B.
		nodeLs.add(node);
		cache.add(node);
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode((HumanNode) node.getChildren().get(i));
		}
	}

	/**
	 * 递归选择或者取消节点及其所有可见的后代节点
	 * 
	 * @param node
	 * @param selected
	 */
	private void checkNode(HumanNode node, boolean selected) {
		// An invisible node stops the recursion, so its descendants keep their state even if they
		// are visible.
		if (node.isVisibility()) {
			node.setChecked(selected);
			for (int i = 0; i < node.getChildren().size(); i++) {
				checkNode((HumanNode) node.getChildren().get(i), selected);
			}
		}
	}

	/**
	 * 获取所有选择节点集合
	 * 
	 * @return
	 */
	public List<HumanNode> getSelectedNodes() {
		List<HumanNode> sr = new ArrayList<HumanNode>();
		// Scans the cache, not the visible rows, so checked nodes hidden under a collapsed parent
		// are still returned, in pre-order.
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
	public void filterNode() {
		nodeLs.clear();
		for (HumanNode node : cache) {
			// A visible root is always kept; other nodes are kept only when visible and
			// isParentCollapsed returns false. This method does not notify the list, so callers
			// must.
			if ((!node.isParentCollapsed() || node.isRoot()) && node.isVisibility()) {
				nodeLs.add(node);
			}
		}
	}

	/**
	 * 是否显示复选框
	 * 
	 * @param is
	 */
	public void setCheckBox(boolean is) {
		this.hasCheckBox = is;
	}

	/**
	 * 设置展开和收缩状态图标
	 * 
	 * @param expandedIcon
	 * @param collapsedIcon
	 */
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * 指定展开树的级别
	 * 
	 * @param level
	 */
	public void setExpandLevel(int level) {
		nodeLs.clear();
		for (HumanNode node : cache) {
			if (node.getLevel() <= level) {
				// With level 1, level-0 nodes are expanded, level-1 nodes are collapsed, and
				// deeper nodes are neither changed nor listed.
				if (node.getLevel() < level) {
					node.setExpanded(true);
				} else {
					node.setExpanded(false);
				}
				if (node.isVisibility()) {
					nodeLs.add(node);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 展开和收缩节点
	 * 
	 * @param position
	 */
	public void expandOrCollapse(int position) {
		// An out-of-range position throws from get; the null check covers only null entries, and
		// leaves are ignored.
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
		// The id is the row position, so ids shift whenever rows are expanded or collapsed.
		return position;
	}

	@Override
	/**
	 * 动态为每个结点填茶数据，动态生成树
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry their holder in the tag; populate rewrites every widget so
		// nothing from the row's earlier use is shown.
		if (convertView == null) {
			convertView = this.getViewByPosition(position, parent);
		}
		populate(position, convertView);
		return convertView;
	}

	/**
	 * 填充数据
	 * 
	 * @param position
	 * @param view
	 */
	private void populate(int position, View view) {
		HumanViewHolder holder = (HumanViewHolder) view.getTag();
		HumanNode n = nodeLs.get(position);

		// 设置选择框
		holder.chbSelect.setTag(n);
		holder.chbSelect.setChecked(n.isChecked());
		if (n.isHasCheckBox() && hasCheckBox) {
			holder.chbSelect.setVisibility(View.VISIBLE);
		} else {
			holder.chbSelect.setVisibility(View.GONE);
		}

		// 设置节点显示的图标
		if (n.getIcon() == -1) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(n.getIcon());
		}

		// 设置节点文本
		holder.tvText.setText(n.getText());

		// 设置展开和收缩的图标
		if (n.isLeaf()) {
			holder.ivExEc.setVisibility(View.GONE);
		} else {
			holder.ivExEc.setVisibility(View.VISIBLE);
			if (n.isExpanded()) {
				// With the default -1 no image is set, so the ImageView keeps whatever resource it
				// already had.
				if (expandedIcon != -1) {
					holder.ivExEc.setImageResource(expandedIcon);
				}
			} else {
				if (collapsedIcon != -1) {
					holder.ivExEc.setImageResource(collapsedIcon);
				}
			}
		}

		// 填充缩进量
		view.setPadding(n.getLevel() * 35, 3, 3, 3);
	}

	/**
	 * 通过填充服务动态创建ListView项的图像
	 * 
	 * @param position
	 * @param parent
	 * @return
	 */
	private View getViewByPosition(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.vehile_listview_item_tree, parent, false);
		HumanViewHolder holder = new HumanViewHolder();
		holder.chbSelect = (CheckBox) view.findViewById(R.id.chbSelect);
		// Each newly inflated row gets its own listener bound to this adapter.
		holder.chbSelect.setOnClickListener(new HumanItemOnClickListener(this));
		holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		holder.tvText = (TextView) view.findViewById(R.id.tvText);
		holder.ivExEc = (ImageView) view.findViewById(R.id.ivExEc);
		view.setTag(holder);
		return view;
	}

	/**
	 * ListView数据项包括CheckBox、ImageView和TextView等组件,多组件要定义一个类容纳,相当于容器类
	 * 
	 */
	public class HumanViewHolder {
		CheckBox chbSelect;// 复选框
		ImageView ivIcon; // 项的图标
		TextView tvText; // 项的内容
		ImageView ivExEc; // 展开或收缩图标
	}

	/**
	 * 复选框点击事件监听类
	 * 
	 */
	class HumanItemOnClickListener implements View.OnClickListener {

		VehivleTreeAdapter adapter;
		public HumanItemOnClickListener(VehivleTreeAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			// The CheckBox has already toggled before onClick runs, so isChecked returns the new
			// state, which is then applied to the tagged node and its visible descendants.
			HumanNode n = (HumanNode) (v.getTag());
			//注意getTag只选择当前页面中所点击项对应的view，不是所有页面中的项
			checkNode(n, ((CheckBox) v).isChecked());
			adapter.notifyDataSetChanged();
			
		}
	}
}
