/*
 * Shows the text carried in the launching Intent's "MESSAGE" extra. onCreate sets the layout and
 * finds the TextView before reading the extra. onNewIntent first stores the new Intent with
 * setIntent, so that getIntent inside processExtraData returns the new message when the running
 * activity is reused.
 */
package com.bridavio.mobile.service.receive.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bridavio.mobile.service.R;

public class MsgNoticeShowActivity extends Activity {
	
	private TextView msgShowTxt ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.initiative_msg_layout);
		
		msgShowTxt = (TextView) findViewById(R.id.msgshow_infor_txt);
		
		processExtraData(); // 2.1 获得之前提示消息并显示
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
		processExtraData(); // 2.3 获得之前提示消息并显示
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 1、 2.1 获得上一个Intent传过来的提示消息并进行显示
	 * 1、 2.3 获得上一个Intent传过来的提示消息并进行显示（一个Activity，处理多次消息显示）
	 */
	private void processExtraData() {
		Intent intent = getIntent(); // 2.1 获得之前的激活消息意图
		String msg = intent.getStringExtra("MESSAGE"); // 2.2 从之前的激活意图中获得提示消息内容
		// A missing extra leaves the previous text on screen.
		if(msg != null) {
			msgShowTxt.setText(msg);
		}
		
	}

}
