/*
 * Click listener whose onClick does nothing, with no fields or state.
 */
package com.bridavio.mobile.dcm.evaluate.listener;

import android.view.View;

public class ExamineVillageChooseListener implements View.OnClickListener {
	
	public ExamineVillageChooseListener(){}
	
	@Override
	public void onClick(View v) {
	}


}
