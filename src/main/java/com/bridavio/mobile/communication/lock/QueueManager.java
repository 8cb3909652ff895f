/*
 * Records the open topic id in the "gchw" shared preferences under one key. setTopic writes the
 * id, clearTopic writes the marker "nono", and getTopic reads it back.
 */
package com.bridavio.mobile.communication.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息队列管理者
 * 
 */
public class QueueManager {

	/**
	 * 打开某话题
	 * 
	 * @param c
	 * @param id
	 */
	public static void setTopic(Context c, String id) {
		SharedPreferences sharedata = c.getSharedPreferences("gchw", 0);
		SharedPreferences.Editor e = sharedata.edit();
		e.putString("wechat_currentTopicId", id);
		e.commit();
	}

	/**
	 * 设置当前不在主界面或某话题内
	 * 
	 * @param c
	 */
	public static void clearTopic(Context c) {
		if (c != null) {
			SharedPreferences sharedata = c.getSharedPreferences("gchw", 0);
			SharedPreferences.Editor e = sharedata.edit();
			e.putString("wechat_currentTopicId", "nono");
			e.commit();
		}
	}

	/**
	 * 得到当前打开的话题
	 * 
	 * @param c
	 * @return
	 */
	public static String getTopic(Context c) {
		SharedPreferences sharedata = c.getSharedPreferences("gchw", 0);
		// A missing key and the "nono" marker both map to "", so an id of "nono" saved by setTopic
		// also reads back as "".
		String result = sharedata.getString("wechat_currentTopicId", null);
		if (result == null || result.equals("nono")) {
			result = "";
		}
		return result;
	}
}
