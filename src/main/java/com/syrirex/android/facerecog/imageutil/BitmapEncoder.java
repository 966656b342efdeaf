/*
 * Compresses a bitmap as JPEG at quality 85 into the caller's stream and returns the stream's
 * whole contents as unwrapped Base64.
 */
package com.syrirex.android.facerecog.imageutil;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder {
	public static String encodeJpeg(Bitmap bitmap,
			ByteArrayOutputStream bos) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
