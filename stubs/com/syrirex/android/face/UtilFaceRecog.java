/*
 * Stand-in for the face SDK's liveness engine UtilFaceRecog (not served by any registry). It
 * checks that its models can be read; its liveness detection requests no action and never ends
 * a round.
 */
package com.syrirex.android.face;

import java.io.File;

public class UtilFaceRecog {
    private static UtilFaceRecog instance;

    public static synchronized UtilFaceRecog getInstance() {
        if (instance == null) {
            instance = new UtilFaceRecog();
        }
        return instance;
    }

    /** 0 when both model files can be read, else -1. */
    public long InitBlinkModel(String facePoseModel, String landmarkModel) {
        boolean initialized = new File(facePoseModel).canRead() && new File(landmarkModel).canRead();
        return initialized ? 0 : -1;
    }

    /**
     * aliveResult[0] is the action asked for (none: -1), checkResult[0] -1 while the round runs,
     * diff[0] the change since the last frame.
     */
    public void DetectAliveStatus(int firstFrame, int[] aliveResult, int[] checkResult,
            double[] diff, byte[] frame, int width, int height, int[] landmarks, int motions) {
        aliveResult[0] = -1;
        checkResult[0] = -1;
        diff[0] = 0;
    }
}
