/*
 * Builds face crops at a fixed working size of 240 pixels. cropFaceRect grows a detected face box
 * and fits it into the image as a square whose side is a multiple of 4. It reports through an
 * out-array whether the box had to move or shrink. resizeBitmap stretches a bitmap to 240 by 240.
 * normalizeRect maps a rect into a base rect's frame scaled so its longer side is 240, which lines
 * up with the resized crop when the base is the square from cropFaceRect.
 */
package com.syrirex.android.facerecog.imageutil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class FaceImageUtil {

    /**
     * Each axis is scaled to 240 on its own, so the aspect ratio is not kept; a 640 by 480 input
     * gets factors 0.375 and 0.5. Sizes before and after are printed to standard output.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        System.out.println(bitmap.getWidth() + "==" + bitmap.getHeight()
                + "----------------->src");
        matrix.postScale(240f / bitmap.getWidth(), 240f / bitmap.getHeight());
        Bitmap bmpCloned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        System.out.println(bmpCloned.getWidth() + "==" + bmpCloned.getHeight()
                + "----------------->resizeBmp");
        return bmpCloned;
    }

    /**
     * enough[0] stays true only if the enlarged box fit without shifting or clamping, so the array
     * needs at least one slot. Example: face (100,100)-(200,200) in 640 by 480 gives centre
     * (150,150), side 180, square (60,60)-(240,240) and enough[0] true.
     */
    public static Rect cropFaceRect(Rect faceRect, int imageWidth,
            int imageHeight, boolean[] enough) {
        Rect retRect = new Rect();
        int cenX = (faceRect.right + faceRect.left) / 2;
        int cenY = (faceRect.bottom + faceRect.top) / 2;
        // Integer halving of w and h drops a pixel from odd sizes.
        int w = (int) (1.8 * (faceRect.right - faceRect.left));
        int h = (int) (1.8 * (faceRect.bottom - faceRect.top));

        enough[0] = true;
        // A box that overflows both sides is centred and given the full width. One that overflows
        // a single side slides inward: a face from x 10 to 110 has its centre moved from 60 to 90.
        if ((cenX - w / 2 < 0) && w / 2 + cenX > imageWidth) {
            enough[0] = false;
            cenX = imageWidth / 2;
            w = imageWidth;
        } else if (cenX - w / 2 < 0) {
            enough[0] = false;
            cenX = w / 2;
        } else if (w / 2 + cenX > imageWidth) {
            enough[0] = false;
            cenX = imageWidth - w / 2;
        }

        if ((cenY - h / 2 < 0) && h / 2 + cenY > imageHeight) {
            enough[0] = false;
            cenY = imageHeight / 2;
            h = imageHeight;
        } else if (cenY - h / 2 < 0) {
            enough[0] = false;
            cenY = h / 2;
        } else if (h / 2 + cenY > imageHeight) {
            enough[0] = false;
            cenY = imageHeight - h / 2;
        }
        if (w > imageWidth) {
            enough[0] = false;
            w = imageWidth;
        }
        if (h > imageHeight) {
            enough[0] = false;
            h = imageHeight;
        }
        // Bounds are clamped to 0 and to width or height minus 1.
        retRect.left = (cenX - w / 2 > 0) ? (cenX - w / 2) : 0;
        retRect.right = (cenX + w / 2 < imageWidth) ? (cenX + w / 2)
                : (imageWidth - 1);
        retRect.top = (cenY - h / 2 > 0) ? (cenY - h / 2) : 0;
        retRect.bottom = (cenY + h / 2 < imageHeight) ? (cenY + h / 2)
                : (imageHeight - 1);
        // The side is the smaller of width and height, each rounded down to a multiple of 4. The
        // square keeps its top-left corner, so it stays inside the clamped bounds.
        int w1 = (retRect.right - retRect.left) / 4 * 4;
        int h1 = (retRect.bottom - retRect.top);

        if (w1 > h1) {
            w1 = h1 / 4 * 4;
        }
        retRect.right = retRect.left + w1;
        retRect.bottom = retRect.top + w1;
        return retRect;
    }

    /**
     * Shifts rect by base's top-left, then multiplies by 240 over base's longer side, adding 0.5
     * before truncating. Base (60,60)-(240,240) gives scale 1.333, so rect (100,100)-(200,200)
     * becomes (53,53)-(187,187).
     */
    public static Rect normalizeRect(Rect rect, Rect base) {
        Rect result = new Rect();
        int width = base.right - base.left;
        int height = base.bottom - base.top;
        float scale;
        if (width > height) {
            scale = 240f / width;
        } else {
            scale = 240f / height;
        }
        result.left = rect.left - base.left;
        result.right = rect.right - base.left;
        result.top = rect.top - base.top;
        result.bottom = rect.bottom - base.top;

        result.left = (int) (result.left * scale + 0.5);
        result.right = (int) (result.right * scale + 0.5);
        result.top = (int) (result.top * scale + 0.5);
        result.bottom = (int) (result.bottom * scale + 0.5);

        return result;
    }
}
