/*
 * Runs a FrameHandler on this thread's own looper. getHandler waits on a latch until run has
 * created the handler, so callers on other threads receive it once it exists; an interrupted wait
 * returns whatever is set.
 */
package com.syrirex.android.facerecog.camera;

import android.os.Handler;
import android.os.Looper;

import com.syrirex.android.facerecog.ui.RecognizeActivity;

import java.util.concurrent.CountDownLatch;

final class FrameThread extends Thread {
	private Handler handler;
	private final RecognizeActivity activity;
	private final CountDownLatch readyLatch;


	FrameThread(RecognizeActivity activity) {
		this.activity = activity;
		readyLatch = new CountDownLatch(1);
	}

	final Handler getHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException e) {
			return handler;
		}
		return handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		handler = new FrameHandler(activity);
		readyLatch.countDown();
		Looper.loop();
	}

}
