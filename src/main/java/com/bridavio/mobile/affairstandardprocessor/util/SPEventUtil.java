/*
 * Shows an information alert with a fixed title and one neutral confirm button whose listener is
 * null, so a tap just dismisses it. showDialog stores the message that getDialog reads, then
 * builds and shows a new dialog only when none is held or the held one is no longer on screen.
 */
package com.bridavio.mobile.affairstandardprocessor.util;

import android.app.Activity;
import android.app.AlertDialog;

public class SPEventUtil {
    private Activity activity;
    private AlertDialog alertDialog;
    private String message;

    public SPEventUtil(Activity activity) {
        this.activity = activity;
    }

    public SPEventUtil(Activity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }


    /**
     * 显示信息提示框，并设定信息内容
     *
     * @param message
     */
    public void showDialog(String message) {
        // Must be set before getDialog runs, because the builder reads this field rather than a
        // parameter.
        this.message = message;
        if (alertDialog == null) {
            alertDialog = getDialog();
        } else if (!alertDialog.isShowing()) {
            alertDialog = getDialog();
        }
    }

    public AlertDialog getDialog() {
        return new AlertDialog.Builder(activity)
                .setTitle("信息提示")
                .setMessage(message)
                .setNeutralButton("确定",null)
                .show();
    }
}
