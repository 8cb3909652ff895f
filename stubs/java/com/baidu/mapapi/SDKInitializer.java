// Stand-in for the Baidu map SDK class SDKInitializer: only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}
}
