/*
 * Posts a task on the main looper that finishes the activity after the delay; every onActivity
 * call restarts the wait and shutdown cancels it.
 */
package com.tallefen.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without activity.
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 gives 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler;
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
		onActivity();
	}

	/** Starts the five minutes again. */
	public void onActivity() {
		// Removing first keeps at most one finish pending.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
