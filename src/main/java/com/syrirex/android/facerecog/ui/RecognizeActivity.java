/*
 * Runs one face liveness session. It opens the camera once the preview surface exists, shows
 * prompts and per-action animations, and reports one outcome to the interface registered with
 * AERecogManager. A RecogCountdownTimer started in onResume bounds each step. RecogHandler handles
 * camera frames and RecogMessageHandler handles the animation and frame-request messages. The
 * timeout, cancel, failure and success methods all close every registered activity, and onPause
 * cancels the session, so leaving the screen ends it.
 */
package com.syrirex.android.facerecog.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.ActivityRegistry;
import com.syrirex.android.facerecog.camera.CameraManager;
import com.syrirex.android.facerecog.camera.FrameHandler;
import com.syrirex.android.facerecog.camera.RecogHandler;
import com.syrirex.android.facerecog.imageutil.SoundPlayer;
import com.syrirex.android.facerecog.ui.base.BaseActivity;
import com.syrirex.android.facerecog.ui.base.CountView;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class RecognizeActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	public static final String logTag = RecognizeActivity.class
			.getSimpleName();
	private boolean surfaceReady;
	private SharedPreferences cameraPrefs;
	public RecogHandler cameraHandler;
	LinearLayout movieLayout;
	CountView countView;
	TextView hintText;
	private LinearLayout bottomLayout;
	private ImageView returnButton;
	private int cameraDirection = -1;
	/**
	 * Set by the timer's onFinish; while true, frame messages stop requesting preview.
	 */
	boolean faceFound = false;
	private boolean cameraReady = false;
	public boolean pending = false;
	public boolean paused = false;
	public boolean snapping = false;
	/**
	 * True once an outcome is reported. notifyTimeout and cancelRecog report only while it is
	 * false; failRecog and notifySuccess report regardless.
	 */
	boolean finished = false;
	int mode = 1;
	PowerManager.WakeLock wakeLock = null;
	public RecogCountdownTimer timeoutTimer = null;
	int animResId,soundResId;
	/**
	 * Uses the looper of the thread that creates the activity, which is the main thread. onStop
	 * clears it and sets it to null.
	 */
	Handler messageHandler =new RecogMessageHandler(this);
	 public boolean actionDone1 = false, actionDone2 = false, actionDone3 = false;
	 public int actionIndex = 3;
	private CountDownLatch aliveLatch,recogLatch;
	/**
	 * An open failure ends the session as a failure, and cameraHandler is not created.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openCamera(surfaceHolder,
					cameraDirection);
		} catch (IOException ioe) {
			failRecog("摄像头打开失败");
			return;
		} catch (RuntimeException e) {
			failRecog("摄像头打开失败");
			return;
		}
		// One handler is kept across reopenings from onResume; onStop nulls it, so the next open
		// makes a new one.
		if (cameraHandler == null) {
			cameraHandler = new RecogHandler(this);
		}
	}

	public final Handler getCameraHandler() {
		return cameraHandler;
	}

	/**
	 * Codes map to animation and sound resources: 1 left, 2 right, 3 up, 4 down, 5 mouth, 6 eye.
	 * Any other code reuses the previous ids. The running countdown is cancelled, and message 2355
	 * starts the animation and a new one.
	 */
	public final void showAction(int action) {
		 if(action==3){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_up");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "up");
		 }else if(action==4){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_down");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "down");
		 }else if(action==1){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_left");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "left");
		 }else if(action==2){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_right");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "right");
		 }else if(action==5){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_mouth");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "mouth");
		 }else if(action==6){
		 animResId = ResourceUtil.getResId(getApplication(), "drawable", "animation_eye");
		 soundResId = ResourceUtil.getResId(getApplication(), "raw", "eye");
		 }
		 timeoutTimer.cancel();
		 SoundPlayer.getInstance(this).play(soundResId);
		 messageHandler.sendEmptyMessage(2355);
	}

	public final void showToast(String prompt) {
		Toast.makeText(this, prompt, Toast.LENGTH_SHORT).show();
	 }

	/**
	 * Sends code -4 only while no outcome is reported. finished is set either way, and all
	 * registered activities are closed.
	 */
	public final void notifyTimeout() {
		if (AERecogManager.getAERecogManager().getInterface() != null
				&& !finished) {
			AERecogManager.getAERecogManager().getInterface()
					.onRecogFinish(-4, "认证超时");
		}
		finished = true;
		ActivityRegistry.finishAll();
		ActivityRegistry.clearStack();
	}

	public final void showHint(String tvText) {
		runOnUiThread(new HintRunnable(this,tvText));
	}

	/**
	 * Sends code -9. finished is set only when the callback goes out, yet activities are closed
	 * even without a registered interface.
	 */
	public final void cancelRecog() {
		if (AERecogManager.getAERecogManager().getInterface() != null
				&& !finished) {
			finished = true;
			AERecogManager.getAERecogManager().getInterface()
					.onRecogFinish(-9, "用户取消");
		}
		ActivityRegistry.finishAll();
		ActivityRegistry.clearStack();
	}

	/**
	 * Sends code -1 with the given reason after cancelling the countdown, even if finished is
	 * already true.
	 */
	public final void failRecog(String reason) {
		timeoutTimer.cancel();
		if (AERecogManager.getAERecogManager().getInterface() != null) {
			finished = true;
			AERecogManager.getAERecogManager().getInterface()
					.onRecogFinish(-1, reason);
		}
		ActivityRegistry.finishAll();
		ActivityRegistry.clearStack();
	}

	/** 重置标志位 */
	public final void resetState() {
		actionDone1 = false;
		actionDone2 = false;
		actionDone3 = false;
		actionIndex = 3;

		// Counting each latch down to zero releases every thread blocked in await on it before the
		// reference is dropped.
		if (recogLatch != null) {
            while (recogLatch.getCount() > 0) {
                recogLatch.countDown();
            }
            recogLatch = null;
        }

        if (aliveLatch != null) {
            while (aliveLatch.getCount() > 0) {
                aliveLatch.countDown();
            }
            aliveLatch = null;
        }
	}

	/**
	 * Building and delivering the face data on a new thread keeps the calling thread free. Nothing
	 * happens without a registered interface.
	 */
	public final void notifySnap() {
		if (AERecogManager.getAERecogManager().getInterface() != null) {
			new Thread(new SnapRunnable(this)).start();
		}
	}

	/**
	 * finished is set and the countdown cancelled before reporting code 0, so the timer cannot
	 * later report a timeout.
	 */
	public final void notifySuccess() {
		finished = true;
		timeoutTimer.cancel();
		if (AERecogManager.getAERecogManager().getInterface() != null) {
			finished = true;
			AERecogManager
					.getAERecogManager()
					.getInterface()
					.onRecogFinish(0,
							"活体检测成功");
		}
		ActivityRegistry.finishAll();
		ActivityRegistry.clearStack();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "activity_recognize"));
		hintText = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tvCheckHint"));
		movieLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id", "movies"));
		bottomLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id", "bottombk"));
		returnButton = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "ivReturn"));
		countView = (CountView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tvRecogTimeCountdown"));
	
		cameraPrefs = getSharedPreferences("camera_info",
				Context.MODE_PRIVATE);
		bottomLayout.setBackgroundColor(AERecogManager.getAERecogManager()
				.getBottomColor());
		hintText.setVisibility(View.GONE);

		showHint("请正视摄像头！");
		int soundResID = ResourceUtil.getResId(getApplication(), "raw", "normal");
		SoundPlayer.getInstance(this).play(soundResID);
		CameraManager.init(this.getApplication());
		surfaceReady = false;
		paused = false;
		cameraReady = false;
		int default_dir = 0;
		// With one camera the back one is used, and with two the front one; any other count leaves
		// 0, the back-facing value. A Camera_Direction intent extra overrides this. The result is
		// stored as camera_direction after the preferences file is cleared.
		if (Camera.getNumberOfCameras() == 1) { // 只有一个摄像头
			default_dir = Camera.CameraInfo.CAMERA_FACING_BACK;
		} else if (Camera.getNumberOfCameras() == 2) { // 有两个
			default_dir = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		cameraDirection = this.getIntent().getIntExtra("Camera_Direction",default_dir);
		SharedPreferences.Editor editor = cameraPrefs.edit();
		editor.clear();
		editor.putInt("camera_direction", cameraDirection);
		editor.commit();
		finished = false;
		returnButton.setOnClickListener(new CancelClickListener(this));
		if (!AERecogManager.getAERecogManager().isOpenReturnButton()) {
			returnButton.setVisibility(View.GONE);
		} else {
			returnButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraHandler != null) {
			cameraHandler = null;
		}
	}

	/**
	 * Back is always consumed, so it never closes the screen on its own. It cancels the session
	 * only when the return button is enabled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AERecogManager.getAERecogManager().isOpenReturnButton()) {
				cancelRecog();
			}
			Log.e("AEYE", "onKeyUp return true");
			return true;
		}
		Log.e("AEYE", "onKeyUp return false");
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Releases the wake lock from onStart and stops frame processing and the camera. It then
	 * cancels the session, so pausing ends recognition with code -9 unless an outcome was already
	 * reported.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		if (cameraHandler != null) {
			cameraHandler.shutdown();
			FrameHandler.frameCount = 0;
			synchronized (FrameHandler.stateLock) {
				FrameHandler.paused = false;
			}
		}
		CameraManager.getInstance().closeCamera();
		timeoutTimer.cancel();
		cancelRecog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(ResourceUtil.getResId(getApplication(), "id", "preview_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// If the surface outlived a pause, the camera opens now; otherwise surfaceCreated opens it
		// when the surface arrives.
		if (surfaceReady) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Camera preview required SURFACE_TYPE_PUSH_BUFFERS on older
			// platform versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Every resume starts a new countdown of getRecogTime seconds.
		Long timeLong = AERecogManager.getAERecogManager().getRecogTime();
		Log.e("timeout", timeLong + "");
		timeoutTimer = new RecogCountdownTimer(this,
				timeLong * 1000);
		timeoutTimer.start();
	}

	/**
	 * The dim-screen wake lock keeps the display on during the session, and onPause releases it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"AEye");
		wakeLock.acquire();
		long timeout = Long
				.parseLong("60");
		Log.e("timeout", timeout + "");
	}

	/**
	 * Drops all queued messages on both handlers and nulls them, so no frame or UI message runs
	 * after the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (cameraHandler != null) {
			cameraHandler.clearPendingMessages();
			cameraHandler.removeCallbacksAndMessages(null);
			cameraHandler = null;
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera twice; surfaceDestroyed
		// clears it so the next surface opens it again.
		if (!this.surfaceReady) {
			this.surfaceReady = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surfaceReady = false;

	}
}
