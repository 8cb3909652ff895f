package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShowPictureUtil {
	private Intent intent;

	private Context context;

	public ShowPictureUtil(String imgPathName, Context context) {
		this.intent = new Intent();
		this.context = context;
		this.intent.setAction("android.intent.action.VIEW");
		String type = "image/*";
		File fn = new File(imgPathName);
		Uri uri = Uri.fromFile(fn);
		this.intent.setDataAndType(uri, type);
	}

	public void show() {
		// The context is used as given and no NEW_TASK flag is set.
		context.startActivity(intent);
	}
}
