/*
 * Keeps a camera orientation toggle in step with the "cameraOrientation" value in the "gchw"
 * preferences, which is stored as "1" when checked and "0" otherwise.
 */
package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.bridavio.mobile.launch.R;

/**
 * 描述：设置界面，用于程序的设置，比如本地图片与实时摄像切换等
 */
public class SettingActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		final ToggleButton tbToggleButton = (ToggleButton) findViewById(R.id.btnOrientation);
		//第二个参数，如果没获取到数据，则返回默认值
		tbToggleButton.setChecked( "1".equals(getSharedPreferences("gchw", MODE_PRIVATE).getString("cameraOrientation", "0")) ? true : false );
		tbToggleButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				tbToggleButton.setChecked(isChecked);
				//向配置文件写
				SharedPreferences.Editor sharedataE = getSharedPreferences("gchw", MODE_PRIVATE).edit();
				// Each change is committed immediately, so after every toggle the stored value
				// matches the switch state.
				sharedataE.putString("cameraOrientation", isChecked ? "1" : "0" );
				sharedataE.commit();
			}
		} );
	}
}
