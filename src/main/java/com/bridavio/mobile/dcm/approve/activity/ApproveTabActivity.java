/*
 * Shows a title-less screen with three tabs, each running its own ApproveMenuActivity. getTab
 * gives each tab an intent whose TASKTYPE extra is 0, 1 or 2, the key that ApproveMenuActivity
 * reads. After the tabs are added, onCreate enlarges each tab's title text.
 */
package com.bridavio.mobile.dcm.approve.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bridavio.mobile.dcm.approve.R;

/**
 * Description: TAB< p>
 * Workflow:审批流程 < br>
 */
public class ApproveTabActivity extends TabActivity {
    /**
     * Reassigned for each tab; they only carry data while getTab builds the specs.
     */
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 表示这个Window没有title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, or the window feature cannot be
        // applied.
        setContentView(R.layout.approve_financial_tab);
        TabHost tabHost = getTabHost();
        // getTab adds the tabs and returns the same host, so the loop below finds all three tab
        // views.
        tabHost = getTab(tabHost);
        final TabWidget tabWidget = tabHost.getTabWidget();
        // Sets 16sp on each tab label; it expects every indicator view to hold a TextView with
        // android.R.id.title, as the plain text indicators set in getTab do.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            final View tabView = tabWidget.getChildTabViewAt(i);
            final TextView tabTextView = (TextView) tabView.findViewById(android.R.id.title);
            tabTextView.setTextSize(16);
        }

    }

    /**
     * Adds three tabs in the order 0, 1, 2, which also sets their position in the tab bar.
     */
    public TabHost getTab(TabHost tabHost) {

        // Each tab gets a new Intent and Bundle, because setContent keeps the intent it is given.
        intent = new Intent();
        bundle = new Bundle();
        bundle.putInt("TASKTYPE", 0);
        intent.putExtras(bundle);
        intent.setClass(ApproveTabActivity.this, ApproveMenuActivity.class);
        TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
        // 待办任务
        spec1.setIndicator("待办任务");
        // 显示TAB
        spec1.setContent(intent);
        tabHost.addTab(spec1);

        // Second tab, in-progress handled tasks.
        intent = new Intent();
        bundle = new Bundle();
        // 经手未结束
        bundle.putInt("TASKTYPE", 1);
        intent.putExtras(bundle);
        intent.setClass(ApproveTabActivity.this, ApproveMenuActivity.class);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
        // 经手未结束
        spec2.setIndicator("经手未结束");
        spec2.setContent(intent);
        tabHost.addTab(spec2);

        // Third tab, finished handled tasks.
        intent = new Intent();
        bundle = new Bundle();
        bundle.putInt("TASKTYPE", 2);
        intent.putExtras(bundle);
        intent.setClass(ApproveTabActivity.this, ApproveMenuActivity.class);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3");
        // 经手已结束
        spec3.setIndicator("经手已结束");
        spec3.setContent(intent);
        tabHost.addTab(spec3);

        return tabHost;
    }

}
