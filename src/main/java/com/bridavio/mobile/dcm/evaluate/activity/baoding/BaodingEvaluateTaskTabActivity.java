/*
 * Hosts two tabs that each run BaodingEvaluateTaskMenuActivity, the first with TASKTYPE 0 for
 * pending tasks and the second with TASKTYPE 1 for finished ones, and enlarges each tab label's
 * text.
 */
package com.bridavio.mobile.dcm.evaluate.activity.baoding;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bridavio.mobile.dcm.evaluate.R;

public class BaodingEvaluateTaskTabActivity extends TabActivity{
	
	private Intent intent;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests made after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_financial_tab);
        
        TabHost tabHost = getTabHost();
        getTab(tabHost);
        TabWidget tabWidget = tabHost.getTabWidget();
        // Runs after getTab so the widget already holds both tab indicators.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {   
        	TextView tv = (TextView) tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);   
        	tv.setTextSize(16);
        }
	}
	
	/**
	 * 划分TAB窗口
	 * @param tabHost
	 * @return
	 */
	public TabHost getTab(TabHost tabHost){
		
		// Each tab gets a fresh Intent and Bundle so the two TASKTYPE values stay separate;
		// afterwards the fields hold the second tab's objects.
		intent = new Intent();
		bundle = new Bundle();
		bundle.putInt("TASKTYPE", 0);
		intent.putExtras(bundle);
		intent.setClass(this, BaodingEvaluateTaskMenuActivity.class);
        TabSpec tab1 = tabHost.newTabSpec("tab1");
        tab1.setIndicator("考评待办任务");
        tab1.setContent(intent);
        tabHost.addTab(tab1);
        
		intent = new Intent();
		bundle = new Bundle();
		bundle.putInt("TASKTYPE", 1);
		intent.putExtras(bundle);
		intent.setClass(this, BaodingEvaluateTaskMenuActivity.class);
        TabSpec tab2 = tabHost.newTabSpec("tab2");
        tab2.setIndicator("考评经手已结束");
        tab2.setContent(intent);
        tabHost.addTab(tab2);
        
		return tabHost;
	}
}
