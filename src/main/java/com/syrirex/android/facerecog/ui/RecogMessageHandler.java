/*
 * Runs UI and frame-loop messages for RecognizeActivity. 353 resets frame processing and asks for
 * a new preview frame, and 2355 plays the action animation and starts a fresh countdown. 2340 and
 * 2342 request the next frame until the timer has expired.
 */
package com.syrirex.android.facerecog.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.camera.FrameHandler;

final class RecogMessageHandler extends Handler {
    final RecognizeActivity activity;
    RecogMessageHandler(RecognizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 353:
                // paused is cleared under the same FrameHandler.stateLock that onPause uses, and a
                // new FrameHandler is built before preview is requested again.
                FrameHandler.frameCount = 0;
                synchronized (FrameHandler.stateLock) {
                    FrameHandler.paused = false;

                }
                new FrameHandler(activity);
                String frameCount = String.valueOf(FrameHandler.getFrameCount());
                Log.e("aliveFailed", frameCount + "---");
                activity.cameraHandler.requestPreview();
                break;
            case 2355:
                activity.movieLayout.setBackgroundResource(activity.animResId);
                AnimationDrawable movieDrawable = (AnimationDrawable) activity.movieLayout.getBackground();
                movieDrawable.start();
                activity.movieLayout.setPadding(0, 0, 0, 0);
                Long timeLong = AERecogManager.getAERecogManager().getRecogTime();
                Log.e("timeout", timeLong + "");
                // Each action gets a full countdown of getRecogTime seconds. showAction cancels
                // the old timer before posting this message.
                activity.timeoutTimer = new RecogCountdownTimer(activity, timeLong * 1000);
                activity.timeoutTimer.start();
                break;
            case 2340:
            case 2342:
                // Once the timer's onFinish sets faceFound, these messages stop requesting frames
                // and the preview loop ends.
                if (!activity.faceFound){
                    activity.cameraHandler.requestPreview();
                }
                break;
            default:
                break;
        }
    }
}
