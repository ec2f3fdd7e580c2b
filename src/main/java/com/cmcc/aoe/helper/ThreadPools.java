package com.cmcc.aoe.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors for the HTTP uploads: one that runs tasks in order, one that runs them at once.
 */
public class ThreadPools {

	private static ExecutorService serialPool = null;
	private static ExecutorService cachedPool = null;

	/**
	 * Each pool is made on first use and kept afterwards. synchronized ensures two callers never
	 * create two pools of one kind.
	 */
	public static synchronized ExecutorService getThreadPool(boolean serial) {
		if (serial) {
			if (serialPool == null) {
				serialPool = Executors.newSingleThreadExecutor();
			}
			return serialPool;
		}
		if (cachedPool == null) {
			cachedPool = Executors.newCachedThreadPool();
		}
		return cachedPool;
	}
}
