/*
 * Runs on the thread that notifySnap starts. It builds face data through FaceDataBuilder and
 * passes it, with code 0, to the registered interface's onSnapFinish.
 */
package com.syrirex.android.facerecog.ui;

import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.imageutil.FaceDataBuilder;

final class SnapRunnable implements Runnable {
    final RecognizeActivity activity;
    SnapRunnable(RecognizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AERecogManager
                .getAERecogManager()
                .getInterface()
                .onSnapFinish(
                        0,
                        FaceDataBuilder.getInstance().buildFaceData());
    }
}
