/*
 * A plain Activity that only forwards onCreate to the platform default.
 */
package com.bridavio.mobile.util.activity;

import android.app.Activity;
import android.os.Bundle;

public class UtilActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
