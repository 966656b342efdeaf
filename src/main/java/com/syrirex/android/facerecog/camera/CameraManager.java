package com.syrirex.android.facerecog.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding.
 *
 */
public final class CameraManager {

	private static final String tag = CameraManager.class.getSimpleName();
	
	
	/**
	 * Build.VERSION.SDK is a string. An unparseable value falls back to 10000, which is above any
	 * real level.
	 */
	static final int sdkVersion;
	static {
		int sdkInt;
		try {
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			// Just to be safe
			sdkInt = 10000;
		}
		sdkVersion = sdkInt;
	}

	private static CameraManager instance;

	private final Context context;
	private final CameraConfig config;
	private Camera camera;
	private boolean initialized;
	private boolean previewing;

	private final boolean oneShotPreview;
	private final FrameCallback previewCallback;
	
	/**
	 * Autofocus callbacks arrive here, and are dispatched to the Handler which requested them.
	 */
	private final FocusCallback autoFocusCallback;

	
	
	/**
	 * Creates the singleton instance if it does not exist yet.
	 */
	public static void init(Context context) {
		// Only the first context is kept; later calls are ignored. getInstance returns null until
		// this has run.
		if (instance == null) {
			instance = new CameraManager(context);
		}
	}

	/**
	 * Gets the CameraManager singleton instance.
	 *
	 * @return A reference to the CameraManager singleton.
	 */
	public static CameraManager getInstance() {
		return instance;
	}

	private CameraManager(Context context) {

		this.context = context;
		this.config = new CameraConfig(context);

		// Above level 3, one-shot callbacks are used, so each frame must be requested again
		// through requestPreviewFrame.
		oneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
		previewCallback = new FrameCallback(config, oneShotPreview);
		
		autoFocusCallback = new FocusCallback();
		
	}



	/**
	 * Asks the camera hardware to execute the next autofocus request. Does
	 * nothing if the camera preview is not running.
	 *
	 * @param handler      The Handler to notify when the autofocus completes.
	 */
	public final void requestAutoFocus(Handler handler) {
		// Ignored unless the preview is running. FocusCallback posts code 2 to handler 1.5 s after
		// focusing.
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, 2/*AUTO_FOCUS*/);
			camera.autoFocus(autoFocusCallback);
		}
	}

	
	
	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public final void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public final void stopPreview() {
		if (camera != null && previewing) {
			// In continuous mode the callback is detached before stopping so no frame arrives
			// afterwards.
			if (!oneShotPreview) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			// Clearing both handlers makes late frame and focus callbacks go nowhere.
			previewCallback.setHandler(null);
			
			autoFocusCallback.setHandler(null, 0);
			
			previewing = false;
		}
	}
	
	public final void requestPreviewFrame(Handler handler) {

		// Should exist and be open and previewing
		if (camera != null && previewing) {
			previewCallback.setHandler(handler);
			if (oneShotPreview) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}

	}

	/**
	 * Does nothing if a camera is already open. Throws IOException when open returns null.
	 * Parameters are read from the camera once per manager, but desired parameters are applied on
	 * every open.
	 */
	public final void openCamera(SurfaceHolder holder, int camIndex) throws IOException {
		if (camera == null) {
			// Open camera
			camera = Camera.open(camIndex);
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);

			if (!initialized) {
				initialized = true;
				config.initFromCameraParameters(camera);
			}
			config.setDesiredParameters(camera);

		}
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public final void closeCamera() {
		// previewing is not cleared here, so stopPreview is expected to run first.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

}
