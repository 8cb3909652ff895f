/*
 * Hosts a screen with three tabs. Checking a RadioGroup button sets an index from 1 to 3. The
 * inner factory turns that index into a fragment, and switchFragment hides the visible fragment
 * and adds or shows the chosen one in the content container. mContent tracks the visible fragment
 * and is saved and restored when the activity is recreated. Callbacks from the status fragment's
 * listener interface are forwarded to the status fragment held in a field.
 */
package com.bridavio.mobile.lots.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.ExamineLotsInfoModel;

/**
 * 监察Activity
 *
 */
public class ExamineLotsActivity extends FragmentActivity implements ExamineLotsStatusFragment.onExamineListener{
	private static final int FIRST_LOT = 0;
	private static final int FIRST_RESULT = 1;
	/** 单选按钮组 */
    private RadioGroup mRadioGroup;
    /** 第一个单选按钮*/
    private RadioButton mRadioButtonStatus;
    /** 第二个单选按钮*/
    private RadioButton mRadioButtonRule;
    /** 第三个单选按钮*/
    private RadioButton mRadioButtonDistory;
    /** 当前Fragment下标 */
    private int mCurrentFragmentIdex;
    /**
     * Compared with FIRST_LOT when index 1 is resolved. At its default of 0 that index gives the
     * status fragment; any other value gives the current-score fragment.
     */
    private int mFirstFragment;
    /** FragmentFactory实例*/
    private FragmentFactory mFragmentFactory;
    /** 当前显示fragment*/
    public Fragment mContent;
    /**监察状态Fragment */
    private ExamineLotsStatusFragment mStatusFragment;
    /**监察规则Fragment */
    private ExamineLotsRulesFragment mRulesFragment;
    /**监察历史记录Fragment */
    private ExamineLotsHistoryFragment mHistoryFragment;
    private ExamineLotsCurrentScoreFragment mCurrentScoreFragment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.examine_lots_activity);

		mFragmentFactory = new FragmentFactory();
		
		//判断是否是系统Fragment重建,如果是则重新获重建Fragment实例
		if (savedInstanceState != null) {
			// The fragment manager restores the fragment saved under the key mContent.
			// mCurrentFragmentIdex is still 0 here, because onRestoreInstanceState runs only after
			// onCreate, so init checks no button.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        } else {	
            // A fresh start shows index 1. mContent is set to that fragment before it is added, so
            // switchFragment later takes its same-fragment branch and adds it.
            mCurrentFragmentIdex = 1;	
	        mContent = mFragmentFactory.getFragment(mCurrentFragmentIdex);
        }
		
		init();
	}
	
	private void init() {
		mRadioGroup = (RadioGroup) findViewById(R.id.examine_tab);
		//设置RadioGroup变化监听
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRadioButtonStatus.getId()) {
					mCurrentFragmentIdex = 1;
				} else if (checkedId == mRadioButtonRule.getId()) {
					mCurrentFragmentIdex = 2;
				} else if (checkedId == mRadioButtonDistory.getId()) {
					mCurrentFragmentIdex = 3;
				}

				Fragment fragment = mFragmentFactory.getFragment(mCurrentFragmentIdex);
				switchFragment(fragment);
			}
		});

		// These lookups must come before the setChecked calls below, because checking a button
		// fires the listener registered above, and that listener reads these fields.
		mRadioButtonStatus = (RadioButton)findViewById(R.id.lots_status_id);
		mRadioButtonRule = (RadioButton)findViewById(R.id.lots_rule_id);
		mRadioButtonDistory = (RadioButton)findViewById(R.id.lots_history_id);
		// Checking the button for the current index fires onCheckedChanged. On a fresh start the
		// factory returns the same instance as mContent, so switchFragment adds it to the
		// container.
		mRadioButtonStatus.setChecked(mCurrentFragmentIdex == 1);
		mRadioButtonRule.setChecked(mCurrentFragmentIdex == 2);
		mRadioButtonDistory.setChecked(mCurrentFragmentIdex == 3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 切换Fragment
	 * @param fragment
	 * */
	private void switchFragment(Fragment fragment) {

		// Fragments are hidden rather than removed, so each tab keeps its views and state when the
		// user switches back to it.
		if (mContent != fragment) {
			if (!fragment.isAdded()) {
				// Adding with the class name as tag lets the factory find this fragment again
				// through findFragmentByTag after the activity is recreated.
				getSupportFragmentManager().beginTransaction()
						.hide(mContent).add(R.id.examinelots_content, fragment, fragment.getClass().getName()).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.hide(mContent).show(fragment).commit();
			}
			mContent = fragment;
		
		} else {
			// When the same fragment is chosen again, only its first display needs an add;
			// selecting the tab that is already visible does nothing.
			if(!mContent.isAdded()){
				getSupportFragmentManager().beginTransaction()
				.add(R.id.examinelots_content, mContent, mContent.getClass().getName()).commit();
			}
		}
	}
	
	/**
	 * Looks for the cached field first, then a fragment the manager already holds under the
	 * class-name tag, and only then creates a new instance, so each tab keeps one instance. Any
	 * index other than 1, 2 or 3 returns null.
	 */
	class FragmentFactory{
		//根据当前fragment下标获取fragment实例对象
		public Fragment getFragment(int index){
			Fragment fragment = null;

            switch (index) {
                case 1:
                    if(mFirstFragment == FIRST_LOT){
                        if(mStatusFragment == null){
                            mStatusFragment = (ExamineLotsStatusFragment) getSupportFragmentManager().findFragmentByTag(ExamineLotsStatusFragment.class.getName());
                            if(mStatusFragment == null) mStatusFragment = new ExamineLotsStatusFragment();
                        }
                        fragment = mStatusFragment;
                    }else{
                        if(mCurrentScoreFragment == null){
                            mCurrentScoreFragment = (ExamineLotsCurrentScoreFragment) getSupportFragmentManager().findFragmentByTag(ExamineLotsCurrentScoreFragment.class.getName());
                            if(mCurrentScoreFragment == null) mCurrentScoreFragment = new ExamineLotsCurrentScoreFragment();
                        }

                        fragment = mCurrentScoreFragment;
                    }
                    break;
                case 2:
                    if(mRulesFragment == null){
                        mRulesFragment = (ExamineLotsRulesFragment) getSupportFragmentManager().findFragmentByTag(ExamineLotsRulesFragment.class.getName());
                        if(mRulesFragment == null) mRulesFragment = new ExamineLotsRulesFragment();
                    }

                    fragment = mRulesFragment;
                    break;
                case 3:
                    if(mHistoryFragment == null){
                        mHistoryFragment = (ExamineLotsHistoryFragment) getSupportFragmentManager().findFragmentByTag(ExamineLotsHistoryFragment.class.getName());
                        if(mHistoryFragment == null) mHistoryFragment = new ExamineLotsHistoryFragment();
                    }
                    fragment = mHistoryFragment;
                    break;

                default:
                    break;
            }
			return fragment;
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores a reference to the visible fragment under the key mContent, so onCreate can fetch
		// the same instance back after recreation.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		outState.putInt("mCurrentFragmentIdex", mCurrentFragmentIdex);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to 0, which matches no tab, when the key is missing.
		mCurrentFragmentIdex = savedInstanceState.getInt("mCurrentFragmentIdex", 0);
	}

	@Override
	public void onExamineReceiveChange(int first, int count, String[] model) {
		// These callbacks forward to mStatusFragment with their arguments in the same order. The
		// factory sets that field only when index 1 resolves while mFirstFragment equals
		// FIRST_LOT.
		mStatusFragment.onExamineReceiveChange(first,count,model);
	}

	@Override
	public void onExamineReceiveInfo(ExamineLotsInfoModel model) {
		mStatusFragment.onExamineReceiveInfo(model);
	}

	@Override
	public void onExamineHttpError(int count) {
		mStatusFragment.onExamineHttpError(count);
	}
}
