/*
 * Opens a query-conditions dialog when the attached view is clicked, wrapping the caller's view
 * with a positive button carrying the given label and listener, plus a cancel button that just
 * closes it.
 */
package com.bridavio.mobile.dcm.human.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class SearchBtnClickListener implements View.OnClickListener{

	private Context context;
	private DialogInterface.OnClickListener listener;
	private View queryBuilder_dialogView;
	private String btnStr;
	private AlertDialog queryBuilder_dialog;
	
	public SearchBtnClickListener(Context context,View queryBuilder_dialogView,String btnStr,DialogInterface.OnClickListener listener){
		this.context = context;
		this.queryBuilder_dialogView = queryBuilder_dialogView;
		this.btnStr = btnStr;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is built on the first click and reused afterwards, so later clicks show the
		// same view with whatever was entered before.
		if(queryBuilder_dialog == null){
			queryBuilder_dialog = new AlertDialog.Builder(context)
			.setTitle("查询条件")
			.setView(queryBuilder_dialogView)
			.setPositiveButton(btnStr, listener)
			.setNegativeButton("取消", null).create();
		}
		queryBuilder_dialog.show();
	}

}
