/*
 * Declares one callback with no arguments; no task data comes with the notification.
 */
package com.bridavio.mobile.lots.activity.activity;

public interface onGetExamineTaskDeleteListener {

	public void onGetExamineTaskDelete();
}
