package com.bridavio.mobile.util.common;

/**
 * 防止按钮连续点击
 */
public class AvoidMultiClickUtil {
	private static long lastClickTime;

	/**
	 * 距上次点击不足800毫秒时返回true（算作连击，调用者忽略本次点击）
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
