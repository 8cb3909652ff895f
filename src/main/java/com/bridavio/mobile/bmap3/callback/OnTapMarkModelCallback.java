/*
 * Callback that receives the Mark model a user tapped.
 */
package com.bridavio.mobile.bmap3.callback;

import com.bridavio.mobile.bmap3.model.Mark;

public interface OnTapMarkModelCallback{
	public void onTapMarkModel(Mark model);
}
