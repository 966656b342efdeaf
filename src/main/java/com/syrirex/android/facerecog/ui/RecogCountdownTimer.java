/*
 * Drives the on-screen countdown for one recognition step, ticking each second and ending the
 * session as a timeout when time runs out.
 */
package com.syrirex.android.facerecog.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.syrirex.android.facerecog.camera.CameraManager;

public final class RecogCountdownTimer extends CountDownTimer {
    final RecognizeActivity activity;
    int totalSeconds = 8;
    public RecogCountdownTimer(RecognizeActivity activity, long millisInFuture) {
        super(millisInFuture, 1000);
        this.activity = activity;
        // Whole seconds, truncated: 8500 ms gives 8, replacing the default 8.
        totalSeconds = (int) (millisInFuture / 1000);
    }
    @Override
    public final void onTick(long millisUntilFinished) {
        activity.countView.setProgress(totalSeconds, (int) (millisUntilFinished / 1000));
    }

    /**
     * Setting faceFound stops messages 2340 and 2342 from requesting frames. The timeout is
     * reported only if no other outcome has finished the session.
     */
    @Override
    public final void onFinish() {
        activity.faceFound = true;
        activity.countView.setProgress(totalSeconds, 0);
        CameraManager.getInstance().stopPreview();
        if (!activity.finished) {
            activity.hintText.setText("认证超时");
            activity.hintText.setVisibility(View.VISIBLE);
            activity.notifyTimeout();
        }
    }
}
