/*
 * Holds one process-wide flag for whether the sleep timer is counting down, reached through a
 * single eagerly created instance.
 */
package com.sollelix.android.internetradio.net;

/**
 * Whether the sleep timer is counting down.
 */
public final class ServiceStateManager {

	private static final ServiceStateManager instance = new ServiceStateManager();
	/**
	 * volatile, so a change made on one thread is seen by readers on other threads.
	 */
	private volatile boolean sleepTimerRunning;

	public static ServiceStateManager getInstance() {
		return instance;
	}

	public void setSleepTimerRunning(boolean running) {
		sleepTimerRunning = running;
	}

	public boolean isSleepTimerRunning() {
		return sleepTimerRunning;
	}
}
