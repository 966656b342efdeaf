package com.tallefen.decoding;

import android.os.Handler;
import android.os.Looper;

import com.tallefen.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames: it runs a DecodeHandler on its own looper.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final CountDownLatch handlerInitLatch;
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
	}

	// Waits until the thread has built its handler.
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
