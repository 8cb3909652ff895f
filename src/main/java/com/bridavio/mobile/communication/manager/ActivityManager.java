package com.bridavio.mobile.communication.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * 通讯模块的Activity管理（栈）
 * @ClassName: ActivityManager
 *
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();
	private Set<Activity> startedActivities = new HashSet<Activity>(); // 在前台（可见）的Activity
	private Application application;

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
		if (application != activity.getApplication()) {
			application = activity.getApplication();
			activityStack.clear();
			startedActivities.clear();
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/**
	 * 当前Activity：栈顶未结束的Activity，没有则返回null。已finish的Activity从栈中移除。
	 * 栈顶的Activity不在前台（程序在后台）时也返回null。
	 */
	public Activity currentActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.lastElement();
			if (!activity.isFinishing()) {
				return startedActivities.contains(activity) ? activity : null;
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

	/**
	 * 记录前台的Activity，销毁的Activity出栈
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		public void onActivityStarted(Activity activity) {
			startedActivities.add(activity);
		}

		public void onActivityStopped(Activity activity) {
			startedActivities.remove(activity);
		}

		public void onActivityDestroyed(Activity activity) {
			activityStack.remove(activity);
			startedActivities.remove(activity);
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};
}
