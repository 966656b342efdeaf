/*
 * Processes camera preview frames on its own looper thread and answers each one with messages to
 * the activity's camera handler. A message 0 carries a raw YUV buffer. It is converted to a
 * rotated grey-level image, then run through face detection and quality assessment. Frames that
 * pass go out as message 15; while the shared state equals 6, the face box is also checked for
 * movement and message 13 is sent when it shifts. A bitmap crop of the first face goes out as
 * message 6 for a limited number of frames. Every frame message ends with message 7, and message 1
 * quits the looper.
 */
package com.syrirex.android.facerecog.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.imageutil.FaceImageUtil;
import com.syrirex.android.facerecog.imageutil.ModelPaths;
import com.syrirex.android.facerecog.ui.RecognizeActivity;
import com.syrirex.android.util.recog.ComplexUtil;
import com.syrirex.android.util.recog.GraphicsUtil;
import com.syrirex.android.util.recog.QualityAssessmentUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class FrameHandler extends Handler {
	/**
	 * Read from preferences once, at construction: 1 gives a rotation of -90, 0 gives 90, and any
	 * other value gives 0.
	 */
	int cameraDirection = 0;
	static boolean firstFrame = true;
	public final int mode = 0;
	/**
	 * Filled by the quality assessment call on each frame that has a face.
	 */
	float[] qualityScores;
	/**
	 * Counts frames that pass quality while stateLock is 6. It is reset on each handler's first
	 * frame.
	 */
	int stableCount = 0;
	private final RecognizeActivity activity;
	private int savedCount = 0;
	long timestamp = 0;
	boolean active = false;
	float[] qualityBuffer = new float[8];
	public String logPath = null;
	/**
	 * Face box from the previous counted frame, compared against the current one to detect
	 * movement.
	 */
	private Rect lastFaceRect;
	private SharedPreferences prefs;
	
	public FrameHandler(RecognizeActivity activity) {
		qualityScores =  new float[8];
		this.activity = activity;
		prefs = activity.getSharedPreferences("camera_info", Context.MODE_PRIVATE);
		cameraDirection = prefs.getInt("camera_direction", 0);
		// frameCount is static, so it is reset here to make the first frame of a new handler run
		// the first-frame set-up in handleMessage.
		FrameHandler.frameCount = 0;
	}
	
	public static int frameCount = 0;
	public static boolean paused = false;
	/**
	 * stateLock is both the shared monitor and a state checked against 6. Each assignment replaces
	 * the object being locked on.
	 */
	public static Integer stateLock = -1;

	public static int getFrameCount() {
		return frameCount;
	}
	
	// Writes the grey-level frame as a JPEG for debugging.
	private static void saveDebugImage(byte[] data, int width, int height, int index) {
		Bitmap bitmap = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		// data must hold at least width*height bytes, one grey level per pixel.
		int[] colors = new int[width * height];

		// Copies each byte into red, green and blue with opaque alpha. For example, the byte 0x80
		// becomes 0xff808080, because the masks drop the sign bits that shifting a negative byte
		// spreads upward.
		for (int i=0; i<colors.length; i++) {
			colors[i] = data[i] & 0xff;
			colors[i] |= (data[i] << 8) & 0xff00;
			colors[i] |= (data[i] << 16) & 0xff0000;
			colors[i] |= 0xff000000;
		}
		bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);

		String fileName = "y2" + index;

		// Any failure is swallowed, so a failed debug write never stops frame processing.
		try {
			File dir = new File("/sdcard/aeye");
			if (!dir.exists()) {
				dir.mkdir();
			}

			if (bitmap != null) {

				File file = new File("/sdcard/aeye/" + fileName+".jpg");
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			}
		} catch (Exception e) {
		} finally {
			if (bos != null) {
				try {
					bos.close();
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e2) {
				}
			}
		}
	}
	
	/**
	 * Message 7 to the camera handler. Every path through a frame message sends it exactly once.
	 */
	private void sendNextMessage() {
		Message message = Message.obtain(activity.getCameraHandler(), 7);
		message.sendToTarget();
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Quitting ends Looper.loop in FrameThread.run, which lets the thread finish.
			Looper.myLooper().quit();
			break;
		case 0:
			byte[] raw = (byte[])msg.obj;
			int width = msg.arg1;
			int height = msg.arg2;

			// A side over 960 halves the detection image and swaps its sides. For example,
			// 1280x720 gives a detection size of 360x640, since (720+1)/2 = 360 and (1280+1)/2 =
			// 640.
			boolean large = (width > 960 || height > 960);		
			int detectionWidth = large ? (height+1)/2 : height;
			int detectionHeight = large ? (width+1)/2 : width;
			int rotation = (cameraDirection == 1 ? -90
					: (cameraDirection == 0 ? 90 : 0));
			// Half each side when large: 1280*720/4 = 230400 bytes, matching 640*360.
			byte[] yr = new byte[large ? width*height/4 : width*height];
			ComplexUtil.getInstance().YUVToYR(raw, yr, width, height, large ? 1 : 0, rotation);

			// First-frame set-up clears the shared state, picks a new log path and sleeps this
			// thread for a second before processing. Messages queued meanwhile wait.
			if (frameCount == 0) {
				firstFrame = true;
				stateLock = -1;
				stableCount = 0;
				logPath = ModelPaths.modelDirPath + "/log_"+System.currentTimeMillis()+".txt";
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}

			frameCount++;

			// One-element out-parameter for the detector.
			int[] faceCount = new int[1];
			int[] landmarks;
			int[] quality = new int[8];
			Rect[] faces = GraphicsUtil.getInstance().DetectFaces(yr, detectionWidth, detectionHeight, faceCount);
			// Only faces[0] is used from here on.
			if (null != faces) {
				int xa = faces[0].left;
				int xb = faces[0].right;
				int ya = faces[0].top;
				int yb = faces[0].bottom;
				int smaller = Math.min(detectionWidth, detectionHeight);
				// Box in the order left, right, top, bottom, followed by two fixed values of 30.
				landmarks = new int[]{xa, xb, ya, yb, 30, 30};
				// Preset before assessment. The result codes in quality[0] and quality[2] are read
				// below.
				quality[0] = 0xffffffff;
				qualityBuffer[0] = 0;
				
				QualityAssessmentUtil.getInstance()._ImageQAProcessAfterDet(yr,detectionWidth, detectionHeight, quality, landmarks,qualityScores, true, true, true);

				// Written for every frame with a face, with frameCount as the file index.
				saveDebugImage(yr,detectionWidth,detectionHeight,frameCount);

				DetectionResult detectionResult = new DetectionResult();
				AERecogManager aeRecogManager = AERecogManager.getAERecogManager();
				// Crops are made only while savedCount < getPictureNumber()-1. savedCount counts
				// the crops sent as message 6 and is never reset in this class.
				if (savedCount < aeRecogManager.getPictureNumber()-1){
					// Same halving as yr, one int colour per pixel.
					int[] colors = new int[large ? width*height/4 : width*height];
					ComplexUtil.getInstance().YUVToBitmapR(raw, colors,width, height, large ? 1 : 0, rotation);
					Bitmap full = null;

					// A rotation of ±90 swaps the sides, and large frames halve them with integer
					// division. For example, 1280x720 rotated gives a 360x640 bitmap.
					if (large) {
						if (rotation == 90 || rotation == -90) {
							full = Bitmap.createBitmap(height/2, width/2, Bitmap.Config.RGB_565);
							full.setPixels(colors, 0, height/2,  0, 0, height/2, width/2);
						} else {
							full = Bitmap.createBitmap(width/2, height/2, Bitmap.Config.RGB_565);
							full.setPixels(colors, 0, width/2, 0, 0, width/2, height/2);
						}
						colors = null;
					} else {
						if (rotation == 90 || rotation == -90) {
							full = Bitmap.createBitmap(height, width, Bitmap.Config.RGB_565);
							full.setPixels(colors, 0, height,  0, 0,
									height, width);
						} else {
							full = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
							full.setPixels(colors, 0, width, 0, 0, width, height);
						}
						colors = null;
					}

					boolean[] faceFlags = new boolean[1];
					// The crop rectangle is fitted to the full bitmap's size. faceFlags is an
					// out-parameter and is not read here.
					Rect faceRect = FaceImageUtil.cropFaceRect(faces[0],
							full.getWidth(), full.getHeight(), faceFlags);
							Bitmap faceBitmap = Bitmap.createBitmap(full, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
							// The result's faceRect holds the face box as normalizeRect returns it
							// relative to the crop, not the crop bounds.
							Rect landmark = FaceImageUtil.normalizeRect(faces[0], faceRect);
							faceRect = null;
							// Replaces the empty result made above, so without a crop the result
							// carries only the fields set below.
							detectionResult = new DetectionResult();
							detectionResult.faceBitmap = FaceImageUtil.resizeBitmap(faceBitmap);
							detectionResult.faceRect = landmark;
				}

				synchronized (stateLock) {
					// While paused, or on the first frame, no message 15 is sent.
					if (!paused && frameCount > 1){
						
						detectionResult.frameData = yr;
						detectionResult.faceLandmarks = landmarks;
						detectionResult.frameHeight = detectionHeight;
						detectionResult.frameWidth = detectionWidth;
						// Quality 0 passes. If stateLock is not 6, message 15 still goes out, but
						// it carries only the frame data set above.
						if (quality[0] == 0) {
							if (stateLock == 6) {
								stableCount++;
								String infoLine = "face: x1 = "+faces[0].left
										+" y1 = "+faces[0].top +" x2 = "+faces[0].right +" y2 = "+faces[0].bottom;
								// Stability is checked from the third counted frame. lastFaceRect
								// has been set below on an earlier frame by then. The allowed
								// shift is 5% of the box, e.g. a 200-pixel-wide face allows 10
								// pixels.
								if (stableCount > 2){
									int x1 = faces[0].left;
									int y1 = faces[0].top;
									int x2 = faces[0].right;
									int y2 = faces[0].bottom;
									// Truncated to an int. For a box under 20 pixels wide the
									// allowed shift is 0, so any edge movement counts.
									int widthscale = (int) ((x2 - x1) * 0.05f);
									int heightscale = (int) ((y2 - y1) * 0.05f);
									String scaleLine = "face: widthScale = "+widthscale+" heightScale = "+heightscale;
									// An edge moving beyond its allowance only sends message 13.
									// Processing continues, and the frame still goes out as
									// message 15.
									if(Math.abs(x1 - lastFaceRect.left) > widthscale
											|| Math.abs(x2 - lastFaceRect.right) > widthscale
											|| Math.abs(y1 - lastFaceRect.top) > heightscale
											|| Math.abs(y2 - lastFaceRect.bottom) > heightscale ){
										//人脸不稳定
										Message message2 = Message.obtain(activity.getCameraHandler(), 13, null);
										message2.sendToTarget();						
									}
								}
								// Updated on every counted frame, including ones that moved, so
								// the next frame is compared with this one.
								lastFaceRect = faces[0];
								aeRecogManager.setValue(quality[1]);
								// Cloned so the result holds its own copy of the full camera
								// buffer.
								detectionResult.rawFrame = raw.clone();
								detectionResult.imageWidth = width;
								detectionResult.imageHeight = height;
								detectionResult.faces = faces;
								detectionResult.rotation = rotation;
								
							}
						} else {
							
							// Codes in quality[0] are checked first, then quality[2]. Each failure
							// shows a hint, sends message 7 and leaves the switch, so neither
							// message 15 nor message 6 goes out.
							if (quality[0] == 1) {
								activity.showHint("脸部光线不均匀，请调整光源位置");
								sendNextMessage();
								break;
							} else if (quality[0] == 2) {
								activity.showHint("人脸区域光线太暗了");
								sendNextMessage();
								break;
							} else if (quality[0] == 3) {
								activity.showHint("人脸区域光线太亮了");
								sendNextMessage();
								break;
							} else if (quality[2] != 0) {
								activity.showHint("请调整人脸位置");
								sendNextMessage();
								break;
							} else{
								activity.showHint("人脸评估不通过");
								sendNextMessage();
								break;
							}
						}
						// Reached only when the quality check passes.
						Message message1 = Message.obtain(activity.getCameraHandler(), 15, detectionResult);
						message1.sendToTarget();
					}
				}
				
				// A crop made on this frame goes out and is counted here; a frame that failed the
				// quality check left above, so its crop is not counted. It is also sent while paused.
				if (detectionResult.faceBitmap != null){
					savedCount ++;
					Message message2 = Message.obtain(activity.getCameraHandler(), 6, detectionResult);
					message2.sendToTarget();
				}
            }  else {
				// With no face, only a hint and message 7 go out; nothing is counted except
				// frameCount.
				String infoLine = "未检测到人脸！";
				activity.showHint(infoLine);
				sendNextMessage();
				break;
            }         
			sendNextMessage();
			break;
		default:
			break;
		}
	}

}
