/*
 * Single lazily created list that holds show models in insertion order, read and removed by index.
 */
package com.bridavio.mobile.communication.lock;

import com.bridavio.mobile.communication.model.show.CommunicationShowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息队列缓存
 * 
 */
public class ShowQueue {

	private static ShowQueue instance;
	private List<CommunicationShowModel> queue = new ArrayList<CommunicationShowModel>();

	private ShowQueue() {
		queue.clear();
	}

	public static ShowQueue getQueue() {
		if (instance == null) {
			instance = new ShowQueue();
		}
		return instance;
	}

	public void clear() {
		queue.clear();
	}

	public void add(CommunicationShowModel csm) {
		queue.add(csm);
	}

	public void remove(int location) {
		// Out-of-range indices are ignored. With 3 items, remove(3) or remove(-1) does nothing and
		// get(3) returns null.
		if (location > this.getSize() - 1 || location < 0) {
			return;
		}
		queue.remove(location);
	}

	public int getSize() {
		return queue.size();
	}

	public CommunicationShowModel get(int location) {
		if (location > this.getSize() - 1 || location < 0) {
			return null;
		}
		return queue.get(location);
	}
}
