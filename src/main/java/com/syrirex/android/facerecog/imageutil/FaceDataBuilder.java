/*
 * Singleton that collects Base64 JPEG face crops and their boxes, then builds a tagged text
 * message. The body is signed with a hex SHA digest placed in the head. Call allocate first to
 * size the arrays. addDetection then fills them one slot at a time, setFaceImage supplies the
 * single face entry, and buildFaceData reads only the first faceCount slots. reset clears the
 * count without freeing the arrays.
 */
package com.syrirex.android.facerecog.imageutil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.camera.DetectionResult;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public final class FaceDataBuilder {
    private static FaceDataBuilder instance = null;
    /**
     * Only a default; the arrays stay null until allocate runs.
     */
    private int capacity = 3;
    private int faceCount = 0;
    private boolean hasFullImage = false;

    private String[] normalizeImages = null;
    private int[][] locations = null;

    private String faceImage = null;
    private String fullImage = null;

    private FaceDataBuilder() {}

    public static FaceDataBuilder getInstance() {
        if (instance == null) {
            instance = new FaceDataBuilder();
        }
        return instance;
    }

    /**
     * Two lowercase hex digits per byte, so 0x0a becomes "0a" and 0xff becomes "ff". Null or empty
     * input returns null.
     */
    private static String toHex(byte[] bytes)
    {
        StringBuilder hex = new StringBuilder("");
        if(bytes == null || bytes.length <= 0) {
            return null;
        }
        for(int i = 0; i < bytes.length; i++)
        {
            // Masking turns negative bytes into 128 to 255 before formatting.
            int j = bytes[i] & 255;
            String s = Integer.toHexString(j);
            if(s.length() < 2) {
                hex.append(0);
            }
            hex.append(s);
        }
        return hex.toString();
    }

    /**
     * Must be called before addDetection, which indexes the arrays created here. It also clears the
     * count.
     */
    public final void allocate(int maxFaces) {
        normalizeImages = new String[maxFaces];
        locations = new int[maxFaces][4];
        faceCount = 0;
        hasFullImage = false;
        capacity = maxFaces;
    }

    public final void setDetection(DetectionResult detectionResult) {
        ByteArrayOutputStream tmp;
        tmp = new ByteArrayOutputStream();
        fullImage = BitmapEncoder.encodeJpeg(detectionResult.faceBitmap, tmp);
        hasFullImage = true;
        try {
            tmp.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Scales to exactly 358x441 without keeping the aspect ratio. For example, a 179x220 bitmap is
     * scaled by 2.0 horizontally and about 2.0045 vertically.
     */
    public final void setFaceImage(Bitmap bitmap) {
        int targetWidth = 358;
        int targetHeight = 441;
        ByteArrayOutputStream bytearrayoutputstream;
        int w, h;
        Bitmap bZoomImg;
        Matrix matrix;
        float scaleWidth, scaleHeight;
        bytearrayoutputstream = new ByteArrayOutputStream();
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        matrix = new Matrix();
        scaleWidth = (float) targetWidth / w;
        scaleHeight = (float) targetHeight / h;
        matrix.postScale(scaleWidth, scaleHeight);
        bZoomImg = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        faceImage = BitmapEncoder.encodeJpeg(bZoomImg, bytearrayoutputstream);

        try {
            bytearrayoutputstream.close();
        } catch (Exception e) {
            return;
        }
    }

    public final void addDetection(DetectionResult detectionResult, int flag) {

        ByteArrayOutputStream outputstream;
        outputstream = new ByteArrayOutputStream();

        // flag only gates the call; the slot is always faceCount. With capacity 3 and two stored,
        // any flag up to 2 fills slot 2, while a flag of 3 is ignored. Once the arrays are full,
        // every further call is ignored.
        if (flag <= faceCount && faceCount < capacity) {
            locations[faceCount][0] = detectionResult.faceRect.left;
            locations[faceCount][1] = detectionResult.faceRect.right;
            locations[faceCount][2] = detectionResult.faceRect.top;
            locations[faceCount][3] = detectionResult.faceRect.bottom;
            // A fresh stream per call keeps toByteArray down to this one crop.
            normalizeImages[faceCount] = BitmapEncoder.encodeJpeg(detectionResult.faceBitmap, outputstream);
            faceCount += 1;
        }
        try {
            outputstream.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Arrays and capacity stay; old entries past the count are never read.
     */
    public final void reset() {
        faceCount = 0;
        hasFullImage = false;
    }

    public final String buildFaceData() {
        StringBuilder body;
        byte digest[];

        // Nothing added yet gives null rather than an empty body.
        if (faceCount == 0) {
            return null;
        }
        try {
            body =  new StringBuilder("");
            body.append("<body>");

            body.append("<normalizes>");   
            for (int l = 0; l < faceCount; l++) {
                body.append("<normalize>");
                body.append(normalizeImages[l]);
                body.append("</normalize>");
            }       
            body.append("</normalizes>");

            body.append("<locations>");
            for (int i2 = 0; i2 < faceCount; i2++) {
                body.append("<location>");
                // A box with left 10, right 110, top 20 and bottom 140 is written as
                // l10r110t20b140.
                body.append("l"+locations[i2][0] + "r" + locations[i2][1] + "t"
                        +locations[i2][2] + "b" + locations[i2][3]);
                body.append("</location>");
            }
            body.append("</locations>");

            body.append("<faces>");
            body.append("<face>");
            body.append(faceImage);
            body.append("</face>");
            body.append("</faces>");

            body.append("<token>");
            body.append("" + AERecogManager.getAERecogManager().getTimeMark());
            body.append("</token>");

            body.append("</body>");

            String body_str = body.toString();
            // The digest covers exactly the body string in the default charset; the head is
            // excluded.
            byte[] body_bytes = body_str.getBytes();
            // "SHA" is the standard alias for SHA-1, so the hex digest is 40 characters long.
            digest = MessageDigest.getInstance("SHA").digest(body_bytes);
            String digest_str = toHex(digest);

            return "<facedata>" +"<head>"+"<digest>" + digest_str + "</digest>" +"</head>"+ body_str
                    +"</facedata>";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
