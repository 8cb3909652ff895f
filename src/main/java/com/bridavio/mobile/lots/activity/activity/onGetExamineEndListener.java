/*
 * Declares one callback with no arguments, so implementers learn only that the event happened.
 */
package com.bridavio.mobile.lots.activity.activity;

public interface onGetExamineEndListener {
	
	public void onExamineEnd();

}
