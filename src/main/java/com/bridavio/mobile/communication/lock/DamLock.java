/*
 * Lazily created single flag for sound playback. setLock and unLock only flip it and nothing
 * blocks, so callers must check isLock().
 */
package com.bridavio.mobile.communication.lock;

/**
 * 声音互斥锁
 * 
 */
public class DamLock {
	private static DamLock instance;
	private boolean lock = false;

	private DamLock() {

	}

	public static DamLock getLock() {
		if (instance == null) {
			instance = new DamLock();
		}
		return instance;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock() {
		lock = true;
	}

	public void unLock() {
		lock = false;
	}
}
