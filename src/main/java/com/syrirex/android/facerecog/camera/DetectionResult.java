/*
 * Plain holder for one processed camera frame. The frame handler fills it in and sends it as the
 * object of its messages 6 and 15.
 */
package com.syrirex.android.facerecog.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class DetectionResult {
	public Bitmap fullBitmap = null;
	public Bitmap faceBitmap = null;
	public Rect faceRect = null;
	public int[] faceBox = new int[4];
	public boolean alivePassed = false;
	public boolean frontFacing = false;
	public Bitmap thumbnail = null;
	public byte[] frameData = null;
	public int frameWidth = 0, frameHeight = 0;
	public int imageWidth = 0, imageHeight = 0;
	public int rotation = 0;
	/**
	 * Set only when a frame passes quality while the shared state equals 6.
	 */
	public Rect[] faces = null;
	int[] faceLandmarks = null;
	byte[] rawFrame = null;

}
