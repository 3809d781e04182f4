/*
 * Keeps at most one Timer alive. startTimer first cancels the current timer, which drops any task
 * still waiting on it, and then schedules the new task on a fresh timer. Any thread can call it,
 * because both methods are synchronized on the one instance.
 */
package com.xm.codetection.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the one pending request timeout: starting a task cancels the one before it.
 */
public class TimerTaskHelper {

	private static TimerTaskHelper instance;

	private Timer timer;

	public static synchronized TimerTaskHelper getInstance() {
		if (instance == null) {
			instance = new TimerTaskHelper();
		}
		return instance;
	}

	/**
	 * Runs task after delayMs, then every periodMs if that is above 0, else once.
	 */
	public synchronized void startTimer(TimerTask task, int delayMs, int periodMs) {
		cancelTimer();
		// A new Timer is needed because a cancelled one rejects further tasks; true makes its
		// thread a daemon. The task must not have been scheduled before, since Timer refuses a
		// TimerTask it has already seen.
		timer = new Timer(true);
		if (periodMs > 0) {
			timer.schedule(task, delayMs, periodMs);
		} else {
			timer.schedule(task, delayMs);
		}
	}

	public synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
