package com.bridavio.mobile.communication.activity.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.network.version.CheckVersionTask;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;

/**
 * 系统设置-软件简介
 */
public class CommunicationAboutFragment extends Fragment {
	private CommunicationThemeListActivity activity;

	TableLayout bgLayout;

	TextView txtVersion;

	private Button getVersion;

	private TextView copyright_text;

	private TextView copyright2_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (CommunicationThemeListActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载视图
		View rootView = inflater.inflate(R.layout.c_about, container, false);

		// 初始化ui
		init_ui(rootView);

		return rootView;
	}

	private void init_ui(View rootView) {

		bgLayout = (TableLayout) rootView.findViewById(R.id.bg_about_layout);

		// 添加版本号信息
		final String verName = PackageInformation.getInstance().getVerName(
				activity);
		txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
		txtVersion.setText(getString(R.string.version) + verName);

		// 点击检测是否为新版本

		getVersion = (Button) rootView.findViewById(R.id.btn_getVersion);
		getVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each click starts a new thread running CheckVersionTask with the current
					// version name; an exception while creating or starting it is only printed.
					CheckVersionTask cv = new CheckVersionTask(
							activity, verName, true);
					new Thread(cv).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		copyright_text = (TextView) rootView.findViewById(R.id.copyright_text);
		copyright2_text = (TextView) rootView
				.findViewById(R.id.copyright2_text);

		setUIBgColor();

	}

	/**
	 * 设置ui背景颜色
	 */
	private void setUIBgColor() {
		// 获取存储
		SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
		String bgColor = sharedata.getString("wechat_ui_color", "#000000");

		// Same rule as the other pages: the default "#000000" gives white text, any other stored
		// colour gives black text.
		if (bgColor.equals("#000000")) {
			copyright_text.setTextColor(Color.parseColor("#ffffff"));
			copyright2_text.setTextColor(Color.parseColor("#ffffff"));
			txtVersion.setTextColor(Color.parseColor("#ffffff"));
		} else {
			copyright_text.setTextColor(Color.parseColor("#000000"));
			copyright2_text.setTextColor(Color.parseColor("#000000"));
			txtVersion.setTextColor(Color.parseColor("#000000"));
		}

		bgLayout.setBackgroundColor(Color.parseColor(bgColor));

	}
}
