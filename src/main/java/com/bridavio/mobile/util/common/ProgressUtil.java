/*
 * Shows an indeterminate loading dialog whose title and message come from string resources, and
 * dismisses it while ignoring any error.
 */
package com.bridavio.mobile.util.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.bridavio.mobile.util.R;

public class ProgressUtil {
	
	public ProgressDialog getShowingProgressDialog(Context context, boolean cancleable) {
		// 创建ProgressDialog对象
		ProgressDialog progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.util_load_title), context.getResources().getString(R.string.util_load_message), true);
		// cancleable decides whether the back key can dismiss the dialog.
		progressDialog.setCancelable(cancleable);
		return progressDialog;
	}

	public void dismissDialog(ProgressDialog progressDialog) {
		// Any exception is ignored, including the one thrown when progressDialog is null.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}
}
