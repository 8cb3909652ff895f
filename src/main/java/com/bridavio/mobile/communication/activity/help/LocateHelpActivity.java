package com.bridavio.mobile.communication.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;

/**
 * 消息定位地图的帮助说明
 */
public class LocateHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_locate_help);
		((TextView) findViewById(R.id.communication_locate_help_text)).setText(R.string.communication_locate_help_text);
		setTitle(R.string.communication_locate_help_title);
	}
}
