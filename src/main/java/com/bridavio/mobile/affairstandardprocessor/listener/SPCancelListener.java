/*
 * Ends the activity given to the constructor as soon as the view this listener is attached to is
 * clicked.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

import android.app.Activity;
import android.view.View;

/**
 * 取消Listener
 */
public class SPCancelListener implements View.OnClickListener {

	private Activity activity;
	
	public SPCancelListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
