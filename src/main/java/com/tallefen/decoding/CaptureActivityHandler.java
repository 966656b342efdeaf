package com.tallefen.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalvanor.yueguangbaohe.R;

import com.tallefen.CaptureActivity;
import com.tallefen.DALRAVEXReco;
import com.tallefen.camera.CameraManager;

/**
 * Runs the scan on the main thread: starts the preview and the decode thread, asks the camera for
 * a frame to decode and for auto-focus, and hands decode results back to CaptureActivity.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			if (state == State.PREVIEW)
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			break;
		case R.id.decode_succeeded:
			DALRAVEXReco result = (DALRAVEXReco) message.obj;
			// A number is taken once two frames in a row read it alike (or after several readings
			// that all differ); until then the next frame is decoded.
			if (activity.CheckIsEqual(result.cardcode)) {
				state = State.SUCCESS;
				activity.handleDecode(result);
			} else {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
			break;
		case R.id.decode_failed:
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		default:
			break;
		}
	}

	/** Starts the preview again, if a result had stopped it, and scanning with focus from there. */
	public void restartAutoFocus() {
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/** Stops the preview and the decode thread, and drops the results still queued. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
