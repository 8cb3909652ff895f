/*
 * Callback that delivers two image strings together with an AlertDialog.
 */
package com.bridavio.mobile.affairstandardprocessor.callbak;

import android.app.AlertDialog;

public interface SPEventImagesCallback {
	void getPicStrs(String imgstr, String imgnames, AlertDialog dialog);
}
