/*
 * Shows a checkable list of villages read from the static
 * ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage. Checked villages live in a map
 * shared with the caller, keyed by list position. Each toggle updates that map and a running
 * count, then rewrites the caller's label as "选择村庄(count/total)".
 */
package com.bridavio.mobile.lots.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;

import java.util.Map;

public class ExamineLotsVillageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Keys are list positions, values are the village models. The map comes from the caller, so
	 * changes made here are visible to it.
	 */
	private Map<Integer, ExamineLotsAreaModel> mapItem;
	private TextView mTextViewItem3Txt;
	/**
	 * Starts from the value the caller passes in, goes up on each new check and down on each
	 * uncheck.
	 */
	private int count;
	
	public ExamineLotsVillageAdapter(Context context,
			Map<Integer, ExamineLotsAreaModel> mapItem,
			TextView mTextViewItem3Txt,int count) {
		this.context = context;
		this.mapItem = mapItem;
		this.mTextViewItem3Txt = mTextViewItem3Txt;
		this.count=count;
	}

	@Override
	public int getCount() {
		// Size and items come from the static activity list, not from mapItem.
		return ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.size();
	}

	@Override
	public Object getItem(int position) {
		return ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the village model's own id, not the position.
		return ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Builds a new row and holder on every call, so state only survives through mapItem.
		View view = View.inflate(context, R.layout.examine_lots_village_item, null);
		holder.mCheckVillage = (CheckBox) view.findViewById(R.id.e_lot_village_item_ckbox);
		holder.mTextViewVillage = (TextView) view.findViewById(R.id.e_lot_village_item_text); 
 		view.setTag(holder);
 		// The checkbox tag holds the position as an Integer, and the listener uses it as the
 		// mapItem key.
 		holder.mCheckVillage.setTag(Integer.valueOf(position));
 		holder.mTextViewVillage.setText(ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage
 				.get(position).getName());
 		// setChecked runs before addListener attaches a listener, so restoring the state here does
 		// not change the map or the count.
 		if(mapItem.containsKey(position)){
 			holder.mCheckVillage.setChecked(true);
 		}else{
 			holder.mCheckVillage.setChecked(false);
 		}
 		addListener(holder,position);
		return view;
	}
	private void addListener(ViewHolder holder, final int position){
		holder.mCheckVillage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Adds only positions not already in the map, so a repeated check does not
					// raise the count.
					if(!mapItem.containsKey(buttonView.getTag())){
        				mapItem.put((Integer) buttonView.getTag(),
        						ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.get(position));
        				count++;
        			}
				}else{
					mapItem.remove(buttonView.getTag());
					count--;
				}
				// For example, with 3 villages checked out of 10 the label reads "选择村庄(3/10)".
				mTextViewItem3Txt.setText("选择村庄("+count+"/"+ExamineLotsStatusActivity.mAreaModelList.mListChooseCheckVillage.size()+")");
			}
		});
	}
	class ViewHolder {
		CheckBox mCheckVillage;
		TextView mTextViewVillage;
	}
}
