package com.bridavio.mobile.lots.until;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌在其他列表行里的ListView按内容撑开高度
 */
public class Utility {

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus the dividers, so it
	 * shows every row without scrolling. A list without an adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		setHeight(listView, measureHeight(listView, adapter));
	}

	/**
	 * Sizes a column to its rows like the one-argument form, but never lower than the reference
	 * list (sized before), so the columns of one table row line up.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, ListView reference) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = measureHeight(listView, adapter);
		ViewGroup.LayoutParams refParams = reference.getLayoutParams();
		if (refParams != null && refParams.height > height) {
			height = refParams.height;
		}
		setHeight(listView, height);
	}

	private static int measureHeight(ListView listView, ListAdapter adapter) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (adapter.getCount() > 1) {
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		return totalHeight;
	}

	private static void setHeight(ListView listView, int height) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
