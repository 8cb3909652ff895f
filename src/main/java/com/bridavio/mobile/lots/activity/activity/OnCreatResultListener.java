/*
 * Declares a single callback, beforeCreateResult, that receives one boolean.
 */
package com.bridavio.mobile.lots.activity.activity;

public interface OnCreatResultListener{
	
	 void beforeCreateResult(boolean b);

}
