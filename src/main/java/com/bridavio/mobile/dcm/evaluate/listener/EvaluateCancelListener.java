/*
 * Finishes the activity passed to the constructor each time onClick fires, closing that screen.
 */
package com.bridavio.mobile.dcm.evaluate.listener;

import android.app.Activity;
import android.view.View;

public class EvaluateCancelListener implements View.OnClickListener {
	
	private Activity activity;
	
	public EvaluateCancelListener(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
