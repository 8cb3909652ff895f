/*
 * Lazily created single flag for message display. setLock and unLock only flip it and nothing
 * blocks, so callers must check isLock().
 */
package com.bridavio.mobile.communication.lock;

/**
 * 播放互斥锁
 * 
 */
public class ShowLock {
	private static ShowLock instance;
	private boolean lock = false;

	private ShowLock() {

	}

	public boolean isLock() {
		return lock;
	}

	public void setLock() {
		lock = true;
	}

	public static ShowLock getLock() {
		if (instance == null) {
			instance = new ShowLock();
		}
		return instance;
	}

	public void unLock() {
		lock = false;
	}
}
