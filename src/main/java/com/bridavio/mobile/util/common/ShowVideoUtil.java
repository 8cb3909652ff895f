package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShowVideoUtil {
	private Intent intent;

	private Context context;

	public ShowVideoUtil(Context context, String videoPath) {
		this.intent = new Intent();
		this.context = context;
		this.intent.setAction("android.intent.action.VIEW");
		String type = "video/*";
		File fn = new File(videoPath);
		Uri uri = Uri.fromFile(fn);
		this.intent.setDataAndType(uri, type);
	}

	public ShowVideoUtil(String videoUrl, Context context) {
		this.intent = new Intent();
		this.context = context;
		this.intent.setAction("android.intent.action.VIEW");
		// The URL string is not checked, so malformed text still produces a Uri.
		Uri uri = Uri.parse(videoUrl);
		this.intent.setDataAndType(uri, "video/*");
	}

	public void show() {
		context.startActivity(intent);
	}
}
