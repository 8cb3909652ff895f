/*
 * Launches an Activity. A constructor stores the context, the target and optional extras, and a
 * switch method then builds the Intent and starts it. Constructors that take a Class pair with
 * switchPage. Those that take a class-name String pair with switchPageForComponent. Calling the
 * other method uses a target field that this constructor never set. The title, when given, is sent
 * as the "title" extra.
 */
package com.bridavio.mobile.util.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {
	private Context contextPage;
	private Bundle bundle;
	private Class clazz;
	private String componentClazz;
	private String title;

	/**
	 * 封装参数
	 * 
	 * @param contextPage
	 * @param clazz
	 * @param bundle
	 */
	public IntentUtil(Context contextPage, Class clazz, Bundle bundle) {
		this.bundle = bundle;
		this.clazz = clazz;
		this.contextPage = contextPage;
	}

	/**
	 * 封装参数
	 * 
	 * @param contextPage
	 * @param clazz
	 * @param bundle
	 * @param title
	 */
	public IntentUtil(Context contextPage, Class clazz, Bundle bundle, String title) {
		this.bundle = bundle;
		this.clazz = clazz;
		this.contextPage = contextPage;
		this.title = title;
	}

	/**
	 * 切换页面
	 */
	public void switchPage() {
		Intent intent = new Intent();
		intent.setClass(contextPage, clazz);
		// The bundle's extras are copied in first, so the "title" extra added below overrides any
		// "title" key already inside the bundle.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (title != null) {
			intent.putExtra("title", title);
		}
		contextPage.startActivity(intent);
	}

	/**
	 * 封装参数
	 * 
	 * @param contextPage
	 * @param clazz
	 * @param bundle
	 */
	public IntentUtil(Context contextPage, String clazz, Bundle bundle) {
		this.bundle = bundle;
		this.componentClazz = clazz;
		this.contextPage = contextPage;
	}

	/**
	 * 封装参数
	 * 
	 * @param contextPage
	 * @param clazz
	 * @param bundle
	 * @param title
	 */
	public IntentUtil(Context contextPage, String clazz, Bundle bundle, String title) {
		this.bundle = bundle;
		this.componentClazz = clazz;
		this.contextPage = contextPage;
		this.title = title;
	}

	/**
	 * 切换页面
	 */
	public void switchPageForComponent() {
		// ComponentName(Context, String) takes its package from the context. So the String must be
		// a fully qualified class name, resolved within the calling app's package.
		ComponentName cn = new ComponentName(contextPage, componentClazz);
		Intent intent = new Intent();
		intent.setComponent(cn);
		// The extras are applied in the same order as in switchPage, so the explicit title again
		// wins over a bundle "title".
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (title != null) {
			intent.putExtra("title", title);
		}
		contextPage.startActivity(intent);
	}
}
