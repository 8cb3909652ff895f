/*
 * Supplies one row per topic model, showing the title, the last poster, the last message or a
 * media placeholder, a shortened time, a new-message flag and a lock icon. The constructor reads a
 * theme colour once from the "gchw" preferences. That colour picks the palette setUIBgColor
 * applies when a row is inflated, and the title colour populate uses for topics not marked new.
 * initIsNew and delIsNew share the "|"-separated id list under "wechat_newShow_chat": the first
 * sets the new flag on matching models, and the second drops an id from the stored list.
 */
package com.bridavio.mobile.communication.adapter.topic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;

import java.util.Calendar;
import java.util.List;

public class CommunicationTopicListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<CommunicationTopicModel> modeList = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Read once in the constructor, so a later change to the preference reaches only adapters
	 * built after it.
	 */
	private String bgColor ;

	public CommunicationTopicListAdapter(Activity activity, List<CommunicationTopicModel> modelList) {
		this.activity = activity;
		this.modeList = modelList;
		layoutInflater = LayoutInflater.from(activity);
		readBg();
	}
	
	private void readBg(){
		SharedPreferences sharedata = this.activity.getSharedPreferences("gchw", 0);
		bgColor = sharedata.getString("wechat_ui_color","#000000");
	}

	@Override
	public int getCount() {
		return modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
			populate(view, position);
		} else {
			view = getViewByLocation(position);
		}
		return view;
	}

	private View getViewByLocation(int location) {
		ViewHolder viewHolder = new ViewHolder();
		View menu = layoutInflater.inflate(R.layout.communication_topic_item_view, null);
		viewHolder.titleLine = (TextView) menu.findViewById(R.id.communication_title_textview);
		viewHolder.nameTxtline = (TextView) menu.findViewById(R.id.communication_topic_name_txt);
		viewHolder.contentTxtline = (TextView) menu.findViewById(R.id.communication_topic_context_txt);
		viewHolder.lockline = (TextView) menu.findViewById(R.id.communication_topic_lockview);
		viewHolder.newFlagline = (TextView) menu.findViewById(R.id.communication_new_textview);
		viewHolder.timeline = (TextView) menu.findViewById(R.id.communication_lastinfortime_textview);
		viewHolder.titleImg = (ImageView) menu.findViewById(R.id.communication_topicitemcontent_img);
		menu.setTag(viewHolder);
		// Theme colours are applied only when a row is inflated; recycled rows keep them. This
		// call runs before populate, so on a new row populate's title colour replaces the palette
		// one.
		setUIBgColor(menu,viewHolder.titleLine,viewHolder.nameTxtline,viewHolder.contentTxtline,viewHolder.lockline,viewHolder.newFlagline,viewHolder.timeline,viewHolder.titleImg);
		populate(menu, location);
		return menu;
	}

	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		CommunicationTopicModel model = modeList.get(location);
		String lastName = model.getLastInforUserName();
		String lastInforContent = model.getLastcontent();
		String lastInforTime = model.getLastInforTime();
		
		// Only a 19-character value is shortened. Its year is read from characters 0–3 and
		// compared with the current year.
		if(lastInforTime!=null && !lastInforTime.equals("") && lastInforTime.length()==19){
			Calendar c = Calendar.getInstance();  
			int currentY = c.get(Calendar.YEAR);
			String year = lastInforTime.substring(0,4);
			// Non-digit characters at these positions make Integer.parseInt throw
			// NumberFormatException.
			int _year = Integer.parseInt(year);
			
			if(_year == currentY){
				// Dropping the first five characters leaves 14, and the first two of those are the
				// month. A value shaped yyyy-MM-dd HH:mm:ss from the current year becomes MM-dd
				// HH:mm:ss.
				lastInforTime = lastInforTime.substring(5, lastInforTime.length());
				// Calendar.MONTH counts from 0, so 1 is added before comparing with the stored
				// month.
				int curMonth = c.get(Calendar.MONTH)+1;
				String month = lastInforTime.substring(0,2);
				int _month = Integer.parseInt(month);
				if(_month == curMonth){
					int curDay = c.get(Calendar.DAY_OF_MONTH);
					String day = lastInforTime.substring(3,5);
					int _day = Integer.parseInt(day);
					
					if(_day == curDay){
						// Dropping six more characters leaves the last eight, so a time from today
						// shows as HH:mm:ss. Other days in this year keep MM-dd HH:mm:ss, and
						// other years keep the full value.
						lastInforTime = lastInforTime.substring(6, lastInforTime.length());
					}
				}
			}
		}
		
		String lastInforContentType = model.getLastcontentType();	//0:文字,1:图片,2:语音,3:视频		
		
		//set title
		viewHolder.titleLine.setText( model.getName().equals("") ? "无": model.getName() );
        //set name txt
        viewHolder.nameTxtline.setText(lastName+": ");
		//set content txt
		boolean isTextType = true;
		// Types "2" and "1" show a fixed audio or photo placeholder. Any other value, null
		// included, shows lastcontent.
		if (lastInforContentType != null) {
			if(lastInforContentType.equals("2")){
				isTextType = false;
				viewHolder.contentTxtline.setText("[多媒体：音频]");
			}else if(lastInforContentType.equals("1")){
				isTextType = false;
				viewHolder.contentTxtline.setText("[多媒体：照片]");
			}
		}
		if(isTextType==true){
			viewHolder.contentTxtline.setText(lastInforContent);
		}
		//set time txt
		viewHolder.timeline.setText(lastInforTime);
		//set new flag
		if(model.isNew()){
			// A new topic gets a red title and a flag icon on the right. Otherwise the title is
			// white only when the colour is exactly "#000000" and black for any other theme. The
			// flag is also cleared, so a recycled row doesn't keep it.
			viewHolder.titleLine.setTextColor(Color.RED);
			viewHolder.newFlagline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.history_icon_news, 0);
		}else{
			if(bgColor.equals("#000000")){
				viewHolder.titleLine.setTextColor(Color.WHITE);
			}else{
				viewHolder.titleLine.setTextColor(Color.BLACK);
			}
			viewHolder.newFlagline.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		//set lock
		if (model.getStatus().equals("0")) {
			// Status "0" puts the key-off icon on the left of the lock view. Any other status
			// clears it, so a recycled row doesn't keep it.
			viewHolder.lockline.setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_accountkey_off, 0, 0, 0);
		} else {
			viewHolder.lockline.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Each stored id is compared with every model, and every match is marked new. Flags are only
	 * ever set here, never cleared, and the adapter is not notified, so rows show the change when
	 * they are next populated.
	 */
	public void initIsNew() {
		SharedPreferences sharedata = this.activity.getSharedPreferences("gchw", 0);
		String oldIn = sharedata.getString("wechat_newShow_chat", "");

		String[] oldArr = oldIn.split("\\|");
		if (oldArr!=null && oldArr.length>0) {
			for(int i=0; i<oldArr.length; i++){
				for (int j = 0; j < modeList.size(); j++) {
					CommunicationTopicModel m = modeList.get(j);
					if (m.getId().equals(oldArr[i])) {
						m.setNew(true);
					}
				}
			}
		}
	}

	/**
	 * Removes the entry equal to newId from the stored list and writes the others back, each with
	 * a trailing "|". The preference is written only when newId is found. Model flags are left
	 * unchanged.
	 */
	public void delIsNew(String newId) {
		SharedPreferences sharedata = this.activity.getSharedPreferences("gchw", 0);
		String oldIn = sharedata.getString("wechat_newShow_chat", "");

		String[] oldArr = oldIn.split("\\|");
		
		if (oldArr!=null && oldArr.length>0) {
			for(int i=0; i<oldArr.length; i++){
				if(oldArr[i].equals(newId)){
					// The rebuilt string omits every copy of newId, not just the first. The return
					// ends the outer scan, so the preference is written once.
					StringBuilder sb = new StringBuilder();
					for (int k = 0; k < oldArr.length; k++) {
						if (!oldArr[k].equals(newId)) {
							sb.append(oldArr[k]).append("|");
						}
					}
					oldIn = sb.toString();
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("wechat_newShow_chat", oldIn);
					editor.commit();
					return;
				}
			}
		}
	}

	/**
	 * Field order matches setUIBgColor's t1–t6 parameters: title, name, content, lock, new flag
	 * and time.
	 */
	class ViewHolder {
		TextView titleLine;
		TextView nameTxtline;
		TextView contentTxtline;
		TextView lockline;
		TextView newFlagline;
		TextView timeline;
		ImageView titleImg;
	}
	
	/**
	 * Chooses among three palettes: one for "#000000", one for "#abc88b", and one for any other
	 * value. The row background is set to bgColor itself, so a string Color.parseColor can't read
	 * throws IllegalArgumentException when a row is inflated.
	 */
	private void setUIBgColor(View view,TextView t1,TextView t2,TextView t3,TextView t4,TextView t5,TextView t6,ImageView img){
		if(bgColor.equals("#000000")){
			t1.setTextColor(Color.parseColor("#EAEAEA"));
			t2.setTextColor(Color.parseColor("#8B8B00"));
			t3.setTextColor(Color.parseColor("#ffffff"));
			t4.setTextColor(Color.parseColor("#00EE00"));
			t5.setTextColor(Color.parseColor("#00EE00"));
			t6.setTextColor(Color.parseColor("#C9C9C9"));
			img.setBackgroundResource(R.drawable.ic_small_grade_viable);
		}else if(bgColor.equals("#abc88b")){
			t1.setTextColor(Color.parseColor("#000000"));
			t2.setTextColor(Color.parseColor("#ffffff"));
			t3.setTextColor(Color.parseColor("#000000"));
			t4.setTextColor(Color.parseColor("#4D4D4D"));
			t5.setTextColor(Color.parseColor("#4D4D4D"));
			t6.setTextColor(Color.parseColor("#4D4D4D"));
			img.setBackgroundResource(R.drawable.ic_small_grade_highlight);
		}else{
			t1.setTextColor(Color.parseColor("#000000"));
			t2.setTextColor(Color.parseColor("#8B8B00"));
			t3.setTextColor(Color.parseColor("#000000"));
			t4.setTextColor(Color.parseColor("#4D4D4D"));
			t5.setTextColor(Color.parseColor("#4D4D4D"));
			t6.setTextColor(Color.parseColor("#4D4D4D"));
			img.setBackgroundResource(R.drawable.ic_small_grade_viable);
		}
		view.setBackgroundColor(Color.parseColor(bgColor));
	}
}
