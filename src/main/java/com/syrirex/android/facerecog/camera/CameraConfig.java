package com.syrirex.android.facerecog.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the preview size from the camera's supported sizes and applies it to the camera.
 */
final class CameraConfig {
	private final Context context;
	private Point cameraResolution;

	CameraConfig(Context context) {
		this.context = context;
	}

	/**
	 * Chooses the supported preview size nearest the screen, taken in landscape as the camera
	 * delivers its frames.
	 */
	void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
		int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
		Camera.Size previewSize = parameters.getPreviewSize();
		cameraResolution = new Point(previewSize.width, previewSize.height);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
				if (diff < bestDiff) {
					bestDiff = diff;
					cameraResolution = new Point(size.width, size.height);
				}
			}
		}
	}

	/**
	 * The screen is portrait, so the preview is shown turned by 90 degrees.
	 */
	void setDesiredParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		camera.setDisplayOrientation(90);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
