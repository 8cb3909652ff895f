/*
 * Wraps one lazily created progress dialog for an activity: the first dialogShow builds it, and
 * later calls reuse it with a new message.
 */
package com.bridavio.mobile.util.dialog;

import android.app.Activity;

public class ActivityTurnUtil {
	private Activity context;
	private DefineProgersssDialog dialog;
	
	public ActivityTurnUtil(Activity context){
		this.context = context;
	}
	
	public void dialogShow(String msgStr){
		if(dialog==null){
			dialog = new DefineProgersssDialog(context);
		}
		dialog.setMsg(msgStr);
		dialog.show();
	}
	
	public void dialogHide(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	public boolean isShow(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		// Stays false until the first dialogShow, because no dialog exists before then.
		return false;
	}
}
