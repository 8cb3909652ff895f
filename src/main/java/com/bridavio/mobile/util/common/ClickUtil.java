/*
 * Binds click listeners so that tapping one view shows or hides another view.
 */
package com.bridavio.mobile.util.common;

import android.view.View;

public class ClickUtil {

	/**
	 * This replaces any click listener already set on ele. After that, each tap makes targetView
	 * visible.
	 */
	public void showView(View ele, final View targetView) {
		ele.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				targetView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * GONE is used, so the hidden view also gives up its space in the layout.
	 */
	public void hideView(View ele, final View targetView) {
		ele.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				targetView.setVisibility(View.GONE);
			}
		});
	}
}
