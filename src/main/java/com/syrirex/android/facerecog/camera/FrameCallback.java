package com.syrirex.android.facerecog.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Hands one preview frame to the frame handler as message 0: obj the frame, arg1 its width and
 * arg2 its height.
 */
final class FrameCallback implements Camera.PreviewCallback {
	private static final String tag = FrameCallback.class.getSimpleName();

	private final CameraConfig config;
	private final boolean oneShotPreview;
	private Handler handler;

	FrameCallback(CameraConfig config, boolean oneShotPreview) {
		this.config = config;
		this.oneShotPreview = oneShotPreview;
	}

	/**
	 * A null handler drops the next frame.
	 */
	void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = config.getCameraResolution();
		if (!oneShotPreview) {
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			handler.obtainMessage(0, cameraResolution.x, cameraResolution.y, data)
					.sendToTarget();
			// Each requested frame is delivered once.
			handler = null;
		} else {
			Log.d(tag, "Got preview callback, but no handler for it");
		}
	}
}
