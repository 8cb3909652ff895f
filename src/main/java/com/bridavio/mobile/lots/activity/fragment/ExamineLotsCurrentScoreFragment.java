package com.bridavio.mobile.lots.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * 当前成绩Fragment：ExamineLotsActivity 在 mFirstFragment 不是 FIRST_LOT 时把它放在第一页；
 * mFirstFragment 从不赋值，所以它不会显示，这里没有界面。
 */
public class ExamineLotsCurrentScoreFragment extends Fragment {
}
