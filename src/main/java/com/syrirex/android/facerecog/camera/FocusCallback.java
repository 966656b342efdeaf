/*
 * Relays each camera autofocus completion to a Handler as a delayed message, so the receiver can
 * ask for the next focus pass. CameraManager arms it with setHandler before each autoFocus call
 * and disarms it in stopPreview.
 */
package com.syrirex.android.facerecog.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * This class implements autofocus.
 */
final class FocusCallback implements Camera.AutoFocusCallback {

	private static final String tag = FocusCallback.class.getSimpleName();
	
	private Handler handler;
	private int what;

	

	FocusCallback() {
	}

	final void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			// The message carries the success flag boxed in obj, under the code given to
			// setHandler.
			Message message = handler.obtainMessage(what, success);
			// Simulate continuous autofocus by sending a focus request every
			// 1.5 seconds.
			handler.sendMessageDelayed(message, 1500L);
			// The handler is one-shot: a later callback without a fresh setHandler is only logged,
			// so each focus request must re-arm it.
			handler = null;
		} else {
			Log.d(tag, "Got auto-focus callback, but no handler for it");
		}
	}

}
