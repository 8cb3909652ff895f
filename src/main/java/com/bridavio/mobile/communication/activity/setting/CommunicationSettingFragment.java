/*
 * Shows the settings page: three toggles whose states are stored as strings in the "gchw"
 * preferences, and a radio group that stores one of three background colours. Each toggle is set
 * from its stored value before its listener is attached, so the initial state is not written back.
 * Choosing a colour stores it and calls setUIBgColor, which recolours the texts and layout and
 * also checks the radio button that matches the stored colour. Because of that, setUIBgColor and
 * the group listener call each other once; the chain ends because checking an already checked
 * button fires no further event.
 */
package com.bridavio.mobile.communication.activity.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;

/**
 * 系统设置
 */
public class CommunicationSettingFragment extends Fragment {
	private CommunicationThemeListActivity activity;

	LinearLayout bgLayout;

	private ToggleButton orientationBtn;

	private ToggleButton exitXmppBtn;

	private ToggleButton autoBtn;

	private RadioGroup bgGoup;

	private RadioButton bgBlack;

	private RadioButton bgGray;

	private RadioButton bgGreen;

	private TextView textDes00;

	private TextView textDes01;

	private TextView textDes10;

	private TextView textDes11;

	private TextView textDes20;

	private TextView textDes21;

	private TextView textDes30;

	private TextView textDes31;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (CommunicationThemeListActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载视图
		View rootView = inflater.inflate(R.layout.communication_setting_layout,
				container, false);

		// 初始化ui
		init_ui(rootView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化ui
	 */
	private void init_ui(View rootView) {

		bgLayout = (LinearLayout)rootView.findViewById(R.id.c_setting_layout);

		orientationBtn = (ToggleButton) rootView
				.findViewById(R.id.communication_btnOrientation);
		exitXmppBtn = (ToggleButton) rootView
				.findViewById(R.id.communication_btnExitXmpp);
		autoBtn = (ToggleButton) rootView
				.findViewById(R.id.communication_btnAuto);

		// 获取存储
		final SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
		String isCorrectCameraOrientation = sharedata.getString(
				"cameraOrientation", "0");
		// Stored as "1" or "0"; the default "0" leaves the toggle off when nothing is saved.
		orientationBtn.setChecked(isCorrectCameraOrientation.equals("1"));
		orientationBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sets the same state the button already has, so CompoundButton fires no
						// second change event.
						orientationBtn.setChecked(isChecked);

						SharedPreferences.Editor sharedataE = activity
								.getSharedPreferences("gchw", 0).edit();
						sharedataE.putString("cameraOrientation",
								isChecked ? "1" : "0");
						sharedataE.commit();
					}
				});

		// The default "true" leaves the toggle on when nothing is saved; any stored value other
		// than "true" turns it off.
		final String isTrue = sharedata.getString("wechat_auto", "true");
		autoBtn.setChecked(isTrue.equals("true"));
		autoBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						boolean changeFlag = isChecked;
						SharedPreferences.Editor editor = sharedata.edit();
						editor.putString("wechat_auto", changeFlag ? "true"
								: "false");
						editor.commit();
					}
				});

		final String isCompleteExit = sharedata.getString(
				"wechat_complete_exit", "true");
		// Same convention as wechat_auto: "true" by default, and any other value means off.
		exitXmppBtn.setChecked(isCompleteExit.equals("true"));
		exitXmppBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						boolean changFlag = isChecked;
						SharedPreferences.Editor editor = sharedata.edit();
						editor.putString("wechat_complete_exit", changFlag ? "true"
								: "false");
						editor.commit();
					}
				});
		// 背景颜色设置
		bgGoup = (RadioGroup) rootView
				.findViewById(R.id.communication_bgset_radiogroup);
		bgBlack = (RadioButton) rootView
				.findViewById(R.id.communication_bgset_rb_1);
		bgGray = (RadioButton) rootView
				.findViewById(R.id.communication_bgset_rb_2);
		bgGreen = (RadioButton) rootView
				.findViewById(R.id.communication_bgset_rb_3);

		// Attached before the setUIBgColor call at the end of init_ui, which checks one radio
		// button and so fires this listener once. For example, with "#dcdcdc" stored, bgGray is
		// checked, this listener writes "#dcdcdc" again and calls setUIBgColor, whose second
		// bgGray.setChecked(true) changes nothing, so the chain stops.
		bgGoup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button writes its own fixed colour string and then reapplies the colours
				// right away.
				if (checkedId == R.id.communication_bgset_rb_1) {
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#000000");
					editor.commit();

					setUIBgColor();
				} else if (checkedId == R.id.communication_bgset_rb_2) {
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#dcdcdc");
					editor.commit();
					setUIBgColor();
				} else if (checkedId == R.id.communication_bgset_rb_3) {
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("wechat_ui_color", "#abc88b");
					editor.commit();
					setUIBgColor();
				}
			}

		});

		textDes00 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_0_0);
		textDes01 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_0_1);

		textDes10 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_1_0);
		textDes11 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_1_1);

		textDes20 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_2_0);
		textDes21 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_2_1);

		textDes30 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_3_0);
		textDes31 = (TextView) rootView
				.findViewById(R.id.communication_settings_des_3_1);

		// Must stay after all description views are bound, because the listener fired from inside
		// setUIBgColor calls it again, and it colours every one of them.
		setUIBgColor();
	}

	/**
	 * 设置ui背景颜色
	 */
	private void setUIBgColor() {
		// 获取存储
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");

		// Only the exact stored value "#000000" gives white text; any other colour gives black
		// text for the descriptions and the radio labels.
		if (bgColor.equals("#000000")) {
			textDes00.setTextColor(Color.parseColor("#ffffff"));
			textDes01.setTextColor(Color.parseColor("#ffffff"));
			textDes10.setTextColor(Color.parseColor("#ffffff"));
			textDes11.setTextColor(Color.parseColor("#ffffff"));
			textDes20.setTextColor(Color.parseColor("#ffffff"));
			textDes21.setTextColor(Color.parseColor("#ffffff"));
			textDes30.setTextColor(Color.parseColor("#ffffff"));
			textDes31.setTextColor(Color.parseColor("#ffffff"));
			bgBlack.setTextColor(Color.parseColor("#ffffff"));
			bgGray.setTextColor(Color.parseColor("#ffffff"));
			bgGreen.setTextColor(Color.parseColor("#ffffff"));
		} else {
			textDes00.setTextColor(Color.parseColor("#000000"));
			textDes01.setTextColor(Color.parseColor("#000000"));
			textDes10.setTextColor(Color.parseColor("#000000"));
			textDes11.setTextColor(Color.parseColor("#000000"));
			textDes20.setTextColor(Color.parseColor("#000000"));
			textDes21.setTextColor(Color.parseColor("#000000"));
			textDes30.setTextColor(Color.parseColor("#000000"));
			textDes31.setTextColor(Color.parseColor("#000000"));
			bgBlack.setTextColor(Color.parseColor("#000000"));
			bgGray.setTextColor(Color.parseColor("#000000"));
			bgGreen.setTextColor(Color.parseColor("#000000"));
		}

		bgLayout.setBackgroundColor(Color.parseColor(bgColor));

		// Any stored value other than the first two selects the third button. For example, a
		// stored "#123456" checks bgGreen, whose listener overwrites the value with "#abc88b" and
		// reapplies the colours.
		if (bgColor.equals("#000000")) {
			bgBlack.setChecked(true);
		} else if (bgColor.equals("#dcdcdc")) {
			bgGray.setChecked(true);
		} else {
			bgGreen.setChecked(true);
		}

	}
}
