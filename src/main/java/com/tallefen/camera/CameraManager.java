package com.tallefen.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera on the preview surface, hands single preview frames and auto-focus events to
 * the decoding handlers, switches the flash light and gives the card-shaped framing rect.
 */
public final class CameraManager {

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;
	// A bank card is 85.60 mm wide and 53.98 mm high; the framing rect keeps that shape.
	private static final double CARD_RATIO = 53.98 / 85.60;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private boolean saveFlag;
	private Point previewSize;
	private int previewFormat;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public static void init(Context context) {
		cameraManager = new CameraManager(context);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null)
				throw new IOException("no back-facing camera");
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		previewSize = new Point(size.width, size.height);
		previewFormat = parameters.getPreviewFormat();
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj the data). */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** When focusing ends, message goes to handler after a pause, so that focusing repeats. */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	public void enableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void disableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	public void SetSaveFlag(boolean flag) {
		saveFlag = flag;
	}

	public boolean GetSaveFlag() {
		return saveFlag;
	}

	public int getPreviewFormat() {
		return previewFormat;
	}

	/** The framing rect on the screen, where the viewfinder draws it. */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return cardRect(metrics.widthPixels, metrics.heightPixels);
	}

	/** The framing rect in preview frame coordinates, where the decoder reads the card. */
	public Rect getFramingRectInPreview() {
		return cardRect(previewSize.x, previewSize.y);
	}

	// The card-shaped rect that fills 4/5 of the width, or of the height where that is too low,
	// centred.
	private static Rect cardRect(int width, int height) {
		int frameWidth = width * 4 / 5;
		int frameHeight = (int) (frameWidth * CARD_RATIO);
		if (frameHeight > height * 4 / 5) {
			frameHeight = height * 4 / 5;
			frameWidth = (int) (frameHeight / CARD_RATIO);
		}
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		return new Rect(left, top, left + frameWidth, top + frameHeight);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				Message message = previewHandler.obtainMessage(previewMessage, previewSize.x,
						previewSize.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
				autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};
}
