package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridavio.mobile.launch.R;
import com.bridavio.mobile.network.version.CheckVersionTask;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;

/**
 * 描述：关于界面，用于显示程序的简介、版本信息等
 */
public class AboutActivity extends Activity {
	// 获取最新版本按钮
	private Button getVersion;
	
	private TextView copyright_text;
	private TextView copyright2_text;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// This is final so the anonymous click listener can capture it, and the same value is both
		// displayed and handed to the version check.
		final String verName =  PackageInformation.getInstance().getVerName(this);//程序版本
		// 显示当前版本
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText(getString(R.string.version) + verName);
		getVersion = (Button) findViewById(R.id.btn_getVersion);
		// 处理更新事件
		getVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each click builds a new task and a new thread, so repeated clicks start
					// separate, independent checks.
					CheckVersionTask cv = new CheckVersionTask(AboutActivity.this, verName,true);
					new Thread(cv).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		copyright_text = (TextView) findViewById(R.id.copyright_text);
		copyright2_text = (TextView) findViewById(R.id.copyright2_text);
		//特定版本需特殊处理
    	if(PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")){
    		copyright_text.setText("Copyright © 2012 ExampleCorp");
    		copyright2_text.setText("示例公司 All Rights Reserved");
    	}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the default handling
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
