/*
 * Shows one row per department model, with its name and a checkbox, and keeps lists of the names
 * and ids of checked models for callers to read. Every row bind goes through populate, which
 * rebuilds both lists from all models' checked flags. Checkbox clicks write the flag back into the
 * model and call notifyDataSetChanged, which rebinds rows and rebuilds the lists.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;

import java.util.ArrayList;
import java.util.List;

public class PersonChoiceAdapter extends BaseAdapter
{
	private Activity activity;
	
	private LayoutInflater layoutInflater;
	// 组数据适配器
	private List<ExamineLotsDepartmentModel> groups;
	
	/**
	 * Name of the model from the latest checkbox click, whether it was checked or unchecked.
	 */
	private String selectedData;
	
	/**
	 * Because populate clears and refills it, even a list given to the setter ends up matching the
	 * models' checked flags after each bind.
	 */
	private ArrayList<String> selectedPersonNameList = new ArrayList<String>();
	private ArrayList<String> selectedPersonIdList = new ArrayList<String>();

	public PersonChoiceAdapter(Activity activity,
			List<ExamineLotsDepartmentModel> groups)
	{
		super();
		this.activity = activity;
		this.groups = groups;
		layoutInflater = LayoutInflater.from(activity);
	}
	
	public int getCount() {
		return groups.size();
	}

	public Object getItem(int position) {
		return groups.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A recycled row already carries its holder as its tag, so it only needs rebinding.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewRet = null;

		if (convertView != null) {
			viewRet = convertView;
			populate(viewRet, position);
		} else {
			viewRet = getViewByLocation(position, parent);
		}
		return viewRet;
	}
	
	private View getViewByLocation(int position, ViewGroup parent) {
		ExpandableListHolder holder = new ExpandableListHolder();
		View menu = layoutInflater.inflate(R.layout.person_list_item, parent, false);
		ExpandableListHolder vHolder = new ExpandableListHolder();
		vHolder.tvTxt = (TextView) menu.findViewById(R.id.person_txt);
		vHolder.chkChecked = (CheckBox) menu.findViewById(R.id.person_check);
		// The holder goes in the tag so populate can reach the views without searching the layout
		// again.
		menu.setTag(vHolder);
		populate(menu, position);
		return menu;
	}
	
	private void populate(View convertView, int position) {
		final ExpandableListHolder groupHolder = (ExpandableListHolder) convertView.getTag();
		// 选中的名称和ID集合在每次绑定时重新生成
		selectedPersonNameList.clear();
		selectedPersonIdList.clear();
		if (groups == null) {//集合为空
			return;
		}
		//获取父信息
		groupHolder.tvTxt.setText(groups.get(position).getName());
		groupHolder.chkChecked.setChecked(groups.get(position).isChecked());
		// The checkbox carries the model, so after recycling its listener still acts on the model
		// the row now shows.
		groupHolder.chkChecked.setTag(groups.get(position));
		if(groups!=null){
			for (ExamineLotsDepartmentModel model : groups) {
				if(model.isChecked()){
					selectedPersonNameList.add(model.getName());
					// Ids are kept as strings, e.g. 42 becomes "42", so the listener's remove
					// finds the same value.
					selectedPersonIdList.add(model.getId()+"");
				}
			}			
		}
		
		groupHolder.chkChecked.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CheckBox cb = (CheckBox) v;
				ExamineLotsDepartmentModel children = (ExamineLotsDepartmentModel) v.getTag();		
				if (cb.isChecked()) {
					children.checked = true;
					selectedData = children.getName();
					selectedPersonNameList.add(selectedData);
					selectedPersonIdList.add(children.getId()+"");
				} else {
					children.checked = false;
					selectedData = children.getName();
					// remove(Object) drops only the first equal entry, so if two models share a
					// name only one entry goes.
					selectedPersonNameList.remove(selectedData);
					selectedPersonIdList.remove(children.getId()+"");
				}
				notifyDataSetChanged();
			}
		});
	}


	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	public class ExpandableListHolder {

		public CheckBox chkChecked;
		TextView tvTxt;
	}

	public String getSelectedData()
	{
		return selectedData;
	}

	public void setSelectedData(String selectedData)
	{
		this.selectedData = selectedData;
	}

	public ArrayList<String> getSelectedPersonNameList()
	{
		return selectedPersonNameList;
	}

	public void setSelectedPersonNameList(ArrayList<String> selectedPersonNameList)
	{
		this.selectedPersonNameList = selectedPersonNameList;
	}

	public ArrayList<String> getSelectedPersonIdList()
	{
		return selectedPersonIdList;
	}

	public void setSelectedPersonIdList(ArrayList<String> selectedPersonIdList)
	{
		this.selectedPersonIdList = selectedPersonIdList;
	}


	
}
