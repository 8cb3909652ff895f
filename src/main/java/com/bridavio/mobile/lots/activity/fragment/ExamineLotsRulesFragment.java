package com.bridavio.mobile.lots.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavio.mobile.lots.R;

/**
 * 监察规则Fragment：显示抽签各步骤的规则说明
 */
public class ExamineLotsRulesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.examine_lots_rules_fragment, container, false);
	}
}
