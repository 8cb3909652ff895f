/*
 * Builds the tab screen for online affair processing. The launching intent carries extras for the
 * selected tab, the process type and the task type. processExtraData reads them first, and
 * createTab then adds two or three tabs. Each tab's content is SPEventMenuActivity, started with
 * the same process and task type plus that tab's own tab type. The order matters: the factory and
 * getTab read the fields filled by processExtraData, and the factory calls mTabHost.newTabSpec, so
 * mTabHost must be assigned before getTab runs.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.packagemanagement.name.PackageName;

/**
 * 在线事务处理 Tab类
 */
public class SPTabActivity extends TabActivity {

    private TabHost mTabHost;
    /**
     * Inner class, so getTabSpec reads the outer activity's mTaskType, mProcessType and mTabHost
     * at call time, not when the factory is constructed.
     */
    private TabSpecFactory mTabSpecFactory = new TabSpecFactory();
    private Bundle mBundle;

    private int mProcessType;   //用于判断处理那种流程 "0"新流程 "1"老流程 "2"领导督办 "3"Activiti流程
    private int mTaskType;  //用于判断是经手还是督办
    /**
     * Used as a positional index in setCurrentTab, not matched against tab types. In the two-tab
     * leader branch, position 1 holds the TAB_TYPE_2 tab.
     */
    private int mCurrentTabSpec;    //用于控制打开Tab分类标签

    public static final int TAB_TYPE_0 = 0; //待办任务
    public static final int TAB_TYPE_1 = 1; //经手未结束
    public static final int TAB_TYPE_2 = 2; //经手已结束
    public static final int TAB_TYPE_3 = 3;
    public static final int TAB_TYPE_4 = 4;
    public static final int TAB_TYPE_5 = 5;

    /**
     * The same key is used to read this activity's launch extras and to write each tab's extras,
     * so SPEventMenuActivity receives the values under identical names.
     */
    public static final String TAB_TYPE = "tabType";

    public static final int PROCESS_HANDLE_STANDARD = 0; //新版流程（标准版）
    public static final int PROCESS_HANDLE_OLD = 1; //老版流程
    public static final int PROCESS_LEADER_LEADER = 2; //老版领导督办流程
    public static final int PROCESS_HANDLE_ACTIVITI = 3;    //Activiti流程

    public static final String PROCESS_TYPE = "loadType";

    public static final String TASK_TYPE = "loadEventType";
    public static final int TASK_HANDLE = 0; //经手
    public static final int TASK_LEADER = 1; //督办

    public static final String ADAPTER_TYPE = "adapterType";
    public static final int ADAPTER_TYPE_0 = 0;
    public static final int ADAPTER_TYPE_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sp_tab);
        // Must run before createTab, because tab creation copies mTaskType and mProcessType into
        // every tab intent.
        processExtraData();
        createTab();
    }

    /**
     * 启动的时，抓取跳转的参数
     */
    private void processExtraData() {
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        // Bundle.getInt returns 0 for an absent key, so missing extras mean the first tab, the
        // standard process and the handling task type.
        mCurrentTabSpec = mBundle.getInt(TAB_TYPE);
        mProcessType = mBundle.getInt(PROCESS_TYPE);
        mTaskType = mBundle.getInt(TASK_TYPE);
    }

    /**
     * 创建Tab分类标签并选中当前标签
     */
    private void createTab() {
        // Assigned before getTab, because TabSpecFactory.getTabSpec builds specs through
        // mTabHost.newTabSpec.
        mTabHost = this.getTabHost();
        getTab(this.mTabHost);
        mTabHost.setCurrentTab(mCurrentTabSpec);
        TabWidget mTabWidget = mTabHost.getTabWidget();
        // Runs after all tabs are added, so every tab title view exists and is set to text size
        // 16.
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            TextView mTabTxt = (TextView) mTabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            mTabTxt.setTextSize(16);
        }
    }

    /**
     * 填充分类 - 标准版本
     *
     * @param tabHost
     * @return tabHost
     */
    public TabHost getTab(TabHost tabHost) {
        int taskType = mBundle.getInt(TASK_TYPE);
        // Leader tasks in the one target package get two tabs. Every other combination gets the
        // three handling tabs.
        if (taskType == TASK_LEADER && PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.laiyang")) {
            TabSpec mTabSpec1 = mTabSpecFactory.getTabSpec(TAB_TYPE_0, "分管未结束", "tab1");
            tabHost.addTab(mTabSpec1);
            TabSpec mTabSpec3 = mTabSpecFactory.getTabSpec(TAB_TYPE_2, "分管已结束", "tab3");
            tabHost.addTab(mTabSpec3);
        } else {
            TabSpec mTabSpec1 = mTabSpecFactory.getTabSpec(TAB_TYPE_0, "待办任务", "tab1");
            tabHost.addTab(mTabSpec1);
            TabSpec mTabSpec2 = mTabSpecFactory.getTabSpec(TAB_TYPE_1, "经手未结束", "tab2");
            tabHost.addTab(mTabSpec2);
            TabSpec mTabSpec3 = mTabSpecFactory.getTabSpec(TAB_TYPE_2, "经手已结束", "tab3");
            tabHost.addTab(mTabSpec3);
        }
        return tabHost;
    }

    public class TabSpecFactory {

        /**
         * mTabType goes into the child intent as TAB_TYPE. mTitle becomes the visible indicator
         * and mDes the tab tag.
         */
        public TabSpec getTabSpec(int mTabType, String mTitle, String mDes) {
            Bundle mTabSpecBundle = new Bundle();
            mTabSpecBundle.putInt(TASK_TYPE, mTaskType);
            mTabSpecBundle.putInt(PROCESS_TYPE, mProcessType);
            mTabSpecBundle.putInt(TAB_TYPE, mTabType);

            Intent mTabSpecIntent = new Intent();
            mTabSpecIntent.putExtras(mTabSpecBundle);
            mTabSpecIntent.setClass(SPTabActivity.this, SPEventMenuActivity.class);

            TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(mDes);
            mTabSpec.setIndicator(mTitle);
            mTabSpec.setContent(mTabSpecIntent);
            return mTabSpec;
        }
    }

}
