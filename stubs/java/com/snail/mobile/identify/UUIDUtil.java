// Stand-in for com.snail.mobile.identify.UUIDUtil (an outside device-id library, not available here):
// the device id is the framework's ANDROID_ID, or, where that is missing, a random UUID made once and
// kept in the app's SharedPreferences, so every call returns the same value.
package com.snail.mobile.identify;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class UUIDUtil {
	private static final String PREFS = "uuid_util";
	private static final String KEY = "uuid";

	private UUIDUtil() {
	}

	public static String getIMEIForNS(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
