/*
 * Stand-in for the face SDK's image quality assessment (not served by any registry). It judges
 * the face box of a grey frame by its mean brightness and position only.
 */
package com.syrirex.android.util.recog;

public class QualityAssessmentUtil {
    private static QualityAssessmentUtil instance;

    public static synchronized QualityAssessmentUtil getInstance() {
        if (instance == null) {
            instance = new QualityAssessmentUtil();
        }
        return instance;
    }

    public void _InitImageQAParams(boolean first, boolean second) {
    }

    public void _DestroyImageQAParams() {
    }

    /**
     * box holds x1, x2, y1, y2. quality[0]: 0 passed, 2 too dark, 3 too bright; quality[1] the
     * mean brightness; quality[2]: 0 when the box lies inside the image, else 1.
     */
    public void _ImageQAProcessAfterDet(byte[] grey, int width, int height, int[] quality,
            int[] box, float[] scores, boolean light, boolean pose, boolean blur) {
        int x1 = Math.max(0, box[0]), x2 = Math.min(width, box[1]);
        int y1 = Math.max(0, box[2]), y2 = Math.min(height, box[3]);
        long sum = 0;
        int count = 0;
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                sum += grey[y * width + x] & 0xff;
                count++;
            }
        }
        int mean = count == 0 ? 0 : (int) (sum / count);
        quality[0] = mean < 40 ? 2 : (mean > 220 ? 3 : 0);
        quality[1] = mean;
        quality[2] = (box[0] < 0 || box[1] > width || box[2] < 0 || box[3] > height) ? 1 : 0;
        scores[0] = mean;
    }
}
