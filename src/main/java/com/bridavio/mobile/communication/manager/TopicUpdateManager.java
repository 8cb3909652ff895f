/*
 * Lazily creates one shared instance holding a single flag. Callers set and read this flag through
 * getManager() to mark whether a topic update is in progress.
 */
package com.bridavio.mobile.communication.manager;

/** 
 * @ClassName: TopicUpdateManager 
 * 
 */
public class TopicUpdateManager {
	private boolean isTopicUpdating = false;

	public boolean isTopicUpdating() {
		return isTopicUpdating;
	}

	public void setTopicUpdating(boolean isTopicUpdating) {
		this.isTopicUpdating = isTopicUpdating;
	}
	private static TopicUpdateManager manager;
	/**
	 * @Title: getManager
	 * @return TopicUpdateManager    return
	 */
	public static TopicUpdateManager getManager() {
		// The instance is created on the first call, and later calls return that same object.
		if (manager == null) {
			manager = new TopicUpdateManager();
		}
		return manager;
	}

}
