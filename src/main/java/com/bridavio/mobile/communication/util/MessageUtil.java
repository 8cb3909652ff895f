/*
 * Builds and shows alert dialogs for an activity. A simple info dialog is reused while it is still
 * visible. A static exit dialog offers two choices; the second also broadcasts a request to stop
 * background services. Either choice then closes every activity the app's ActivityManager tracks.
 */
package com.bridavio.mobile.communication.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.packagemanagement.name.PackageName;

/**
 * 提示框
 */
public class MessageUtil {
	private String message;
	private Activity activity;
	private AlertDialog alertDialog;

	public MessageUtil(Activity activity) {
		this.activity = activity;
	}

	public MessageUtil(Activity activity, AlertDialog alertDialog) {
		this.activity = activity;
		this.alertDialog = alertDialog;
	}

	/**
	 * Only builds a new dialog when there is none or the previous one is no longer showing. A call
	 * made while a dialog is visible updates the message field but leaves the on-screen text
	 * unchanged.
	 */
	public void showDialog(String messageStr) {
		this.message = messageStr;

		if (alertDialog == null) {
			alertDialog = getDialog();
		} else {
			if (!alertDialog.isShowing()) {
				alertDialog = getDialog();
			}
		}

	}

	public AlertDialog getDialog() {
		// show() displays the dialog immediately, so each call puts a new dialog on screen.
		return new AlertDialog.Builder(activity).setTitle("信息提示").setMessage(message).setNeutralButton("确定", null).show();
	}

	/**
	 * Static, so the choice is shared across all exit dialogs. It is reset to 0 on each build to
	 * match the initially checked item.
	 */
	private static int index = 0;
	public static AlertDialog getExitDialog(final Activity context) {
		index = 0;
		return new AlertDialog.Builder(context).setTitle("提示").setSingleChoiceItems(new String[] { "退出", "退出后不接收消息" }, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				index = which;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 is the second item, "exit without receiving messages".
				if (index == 1) {
					Intent pi = new Intent();
					pi.setAction("com.bridavio.service.dell");
					// The broadcast's target component is chosen from the first matching package
					// in the order checked. If none match, the broadcast goes out with only its
					// action set.
					if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechat"))
						pi.setComponent(new ComponentName("com.bridavio.dcm.wechat","com.bridavio.mobile.service.broadcast.ReportStatusRevicer"));
					else if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.wechatnopos"))
						pi.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos","com.bridavio.mobile.service.broadcast.ReportStatusRevicer"));
					else if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.dezhou"))
							pi.setComponent(new ComponentName("com.bridavio.dcm.dezhou","com.bridavio.mobile.service.broadcast.ReportStatusRevicer"));
					// The permission argument limits delivery to receivers holding that
					// permission.
					context.sendBroadcast(pi, "com.bridavio.dcm.permission.normal");//告诉mobile service关闭相应服务
				}
				// Runs for both choices, so every tracked activity is closed whichever option was
				// picked.
				ActivityManager.getScreenManager().popAllActivity();
			}
		}).setNegativeButton("取消", null).show();
	}
}
