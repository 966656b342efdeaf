/*
 * Stand-in for the face SDK's image conversions ComplexUtil (not served by any registry). It
 * converts NV21 camera frames for real: to grey levels or to ARGB pixels, halved when scale is 1,
 * turned by rotation (90 clockwise, -90 counter-clockwise, else unturned).
 */
package com.syrirex.android.util.recog;

public class ComplexUtil {
    private static ComplexUtil instance;

    public static synchronized ComplexUtil getInstance() {
        if (instance == null) {
            instance = new ComplexUtil();
        }
        return instance;
    }

    /** The Y plane of frame into grey. */
    public void YUVToYR(byte[] frame, byte[] grey, int width, int height, int scale,
            int rotation) {
        int step = scale == 1 ? 2 : 1;
        int w = width / step, h = height / step;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[target(x, y, w, h, rotation)] = frame[y * step * width + x * step];
            }
        }
    }

    /** frame into opaque ARGB pixels (BT.601). */
    public void YUVToBitmapR(byte[] frame, int[] pixels, int width, int height, int scale,
            int rotation) {
        int step = scale == 1 ? 2 : 1;
        int w = width / step, h = height / step;
        int frameSize = width * height;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x * step, sy = y * step;
                int luma = Math.max(0, (frame[sy * width + sx] & 0xff) - 16);
                int uv = frameSize + (sy >> 1) * width + (sx & ~1);
                int v = (frame[uv] & 0xff) - 128;
                int u = (frame[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * luma + 1.596f * v);
                int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                pixels[target(x, y, w, h, rotation)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
    }

    /** Index of source pixel (x, y) of a w x h image in the turned image. */
    private static int target(int x, int y, int w, int h, int rotation) {
        if (rotation == 90) {
            return x * h + (h - 1 - y);
        } else if (rotation == -90) {
            return (w - 1 - x) * h + y;
        }
        return y * w + x;
    }
}
