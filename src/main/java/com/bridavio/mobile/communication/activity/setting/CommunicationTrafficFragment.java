/*
 * Shows a traffic total read from the "gchw" shared preferences and colors the panel from a stored
 * color string. onCreate must store the host activity before onCreateView runs, because init_ui
 * reads both preferences through that reference.
 */
package com.bridavio.mobile.communication.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;

import java.util.Locale;

public class CommunicationTrafficFragment extends Fragment {
	RelativeLayout bgLayout;
	private CommunicationThemeListActivity activity;
	TextView trafficeTxt;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than CommunicationThemeListActivity.
        activity=(CommunicationThemeListActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.c_traffic, container, false);
		init_ui(rootView);
		return rootView;
	}
	
	private void init_ui(View rootView){
		bgLayout=(RelativeLayout) rootView.findViewById(R.id.c_traffic_layout);
		trafficeTxt=(TextView) rootView.findViewById(R.id.traffic);
		trafficeTxt.setText("流量统计： "+showTrafficStats());
    	setUIBgColor();
	}
	private String showTrafficStats(){
		// A missing "traffic_curflow" value falls back to 0, so the label reads "0.00M".
		float flow=activity.getSharedPreferences("gchw",Context.MODE_PRIVATE).getFloat("traffic_curflow", 0F);
		// Rounds to two decimals in the device locale, so 3.456 becomes "3.46", and some locales
		// print "3,46".
		String result=String.format(Locale.getDefault(), "%.2f", flow);
		return result+"M";
	}
	
	private void setUIBgColor() {// 如是默认的黑色，文字就为白色，如果是其他颜色，文字就用黑色
		String bgColor = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString("wechat_ui_color", "#000000");
		if (bgColor.equals("#000000")) {
			trafficeTxt.setTextColor(Color.parseColor("#ffffff"));
		} else {
			trafficeTxt.setTextColor(Color.parseColor("#000000"));
		}
		// Color.parseColor throws IllegalArgumentException if the stored string is not a color it
		// can parse.
		bgLayout.setBackgroundColor(Color.parseColor(bgColor));
	}

}
