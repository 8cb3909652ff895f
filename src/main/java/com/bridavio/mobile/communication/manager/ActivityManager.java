package com.bridavio.mobile.communication.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 通讯模块的Activity管理（栈）
 * @ClassName: ActivityManager
 *
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {

	}

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 放入Activity管理
	 */
	public void pushActivity(Activity activity) {
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/**
	 * 当前Activity：栈顶未结束的Activity，没有则返回null。已finish的Activity从栈中移除。
	 */
	public Activity currentActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.lastElement();
			if (!activity.isFinishing()) {
				return activity;
			}
			activityStack.remove(activity);
		}
		return null;
	}

	/**
	 * 当前Activity的类名（不含包名）是否为name
	 */
	public boolean isEqualCurrentActivity(String name) {
		Activity activity = currentActivity();
		return activity != null && activity.getClass().getSimpleName().equals(name);
	}

	/**
	 * 结束并移除所有Activity
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
