/*
 * Drives the liveness-capture loop: it starts a FrameThread, starts the preview, and routes
 * one-shot preview frames to that thread's handler. Detection results arrive here as message 15
 * and are fed to the native liveness check, which steps through head, mouth and blink motions. The
 * on-screen hint changes with the motion code. A passed round or a captured front-facing face goes
 * to the activity's camera handler as message 6. Message 6 stores faces in FaceDataBuilder and
 * reports success once liveness has passed and enough pictures are counted. The motion code and
 * the paused and first-frame flags live in static fields of FrameHandler shared with the decode
 * side.
 */
package com.syrirex.android.facerecog.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.syrirex.android.face.UtilFaceRecog;
import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.imageutil.FaceDataBuilder;
import com.syrirex.android.facerecog.imageutil.FaceImageUtil;
import com.syrirex.android.facerecog.ui.RecognizeActivity;
import com.syrirex.android.util.recog.ComplexUtil;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class RecogHandler extends Handler {

	

	private final RecognizeActivity activity;
	private final FrameThread decodeThread;
	/**
	 * Guards requestPreview and the autofocus loop; only PREVIEW keeps focus requests going.
	 */
	private DecodeState state;

	/**
	 * Counts every message-6 result handled, stored or not, and picks the FaceDataBuilder slot.
	 */
	public int pictureCount = 0;
	public int extraCount = 0;
	/**
	 * Consecutive failed liveness rounds; reset to 0 on a pass and compared with getAliveTime.
	 */
	private int aliveFailCount = 0;
	
	int pendingFlag = 0;
    /**
     * The native call writes the current motion code here (1 left, 2 right, 3 up, 4 down, 5 mouth,
     * 6 blink, going by the hints below).
     */
    int[] aliveResult = new int[] { -1 };
    /**
     * Round outcome written by the native call: -1 still running, 1 failed, 0 passed.
     */
    int[] aliveCheckResult = new int[1];
    
	/**
	 * CameraManager must be initialised and the camera open. state starts at SUCCESS because
	 * requestPreview acts only from that state.
	 */
	public RecogHandler(RecognizeActivity activity) {
		this.activity = activity;
		decodeThread = new FrameThread(activity);
		decodeThread.start();
		state = DecodeState.SUCCESS;
		// Start ourselves capturing previews and decoding.
		CameraManager.getInstance().startPreview();
		requestPreview();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// FocusCallback posts this 1.5 s after each focus pass. Re-requesting only in PREVIEW ends
		// the loop once case 6 sets SUCCESS or shutdown sets DONE.
		case 2/*R.id.auto_focus*/:
			// When one auto focus pass finishes, start another.
			if (state == DecodeState.PREVIEW) {
				CameraManager.getInstance().requestAutoFocus(this);
			}
			break;
		case 15:
			// The result for one frame; it may be replaced below by a cropped face when the blink
			// motion ends.
			DetectionResult result = (DetectionResult) message.obj;
            if (FrameHandler.firstFrame) {
            	// On a round's first frame the outcome is forced back to running, so a pass or
            	// fail left from the previous round is not acted on.
            	aliveCheckResult[0] = -1;
            }
            boolean paused;
            synchronized (FrameHandler.stateLock) {
                // Paused is set once a round passes or fails; while it is set, the liveness step
                // is skipped and only the frontFacing check at the end runs.
                paused = FrameHandler.paused;
            }
            if (!paused) {
            	double[] currentDiff = new double[1];
            	// The native call gets 1 on a round's first frame and 0 afterwards, plus the
            	// number of motions to demand. It writes the motion code and the round outcome
            	// into the arrays.
            	UtilFaceRecog.getInstance().DetectAliveStatus(FrameHandler.firstFrame ? 1 : 0, aliveResult, aliveCheckResult, currentDiff, result.frameData, 
            			result.frameWidth, result.frameHeight, result.faceLandmarks, AERecogManager.getAERecogManager().getAliveMotions());
            	FrameHandler.firstFrame = false;
            	
                synchronized (FrameHandler.stateLock) {
                	// A changed motion code means the next motion is now prompted; the action
                	// image is updated only on such a change.
                	if (aliveResult[0] != FrameHandler.stateLock.intValue()) {
                		// When leaving the blink motion (6), this frame becomes the face snapshot:
                		// it is converted to a bitmap, cropped and flagged frontFacing, so it is
                		// sent as message 6 at the end.
                		if (FrameHandler.stateLock.intValue() == 6) {
                			byte[] frameData = result.rawFrame;
                			int frameWidth = result.imageWidth;
                			int frameHeight = result.imageHeight;
                    		int rotation = result.rotation;
                			// Example: a 1280x720 frame has 921600 pixels, so the scaled array
                			// holds 230400, a 640x360 image, and the converter is told to halve
                			// it.
                			int length = frameWidth * frameHeight;
                			int[] pixels = null;
                			boolean scaled = false;
                			// Large frames are converted at half size
                			if (frameWidth > 960 || frameHeight > 960) {
                				scaled = true;
                				pixels = new int[length / 4];
                			} else {
                				pixels = new int[length];
                			}
                    		
                			ComplexUtil.getInstance().YUVToBitmapR(frameData, pixels, frameWidth, frameHeight, scaled ? 1 : 0, rotation);	
                			
                			Bitmap bitmap = null;
                			if (!scaled) {
            					// A rotation of plus or minus 90 swaps width and height, so a
            					// 640x480 frame becomes a 480x640 bitmap, with the new width as
            					// stride.
            					if (rotation == 90 || rotation == -90) {
            						bitmap = Bitmap.createBitmap(frameHeight, frameWidth, Bitmap.Config.RGB_565);
            						bitmap.setPixels(pixels, 0, frameHeight, 0, 0, frameHeight, frameWidth);
            					}
            					else {
                					bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
                					bitmap.setPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
                				}
                			}
                			else {
                				if (rotation == 90 || rotation == -90) {
                					bitmap = Bitmap.createBitmap(frameHeight / 2, frameWidth / 2, Bitmap.Config.RGB_565);
                					bitmap.setPixels(pixels, 0, frameHeight / 2, 0, 0, frameHeight / 2, frameWidth / 2);
                				}
                				else {
                					bitmap = Bitmap.createBitmap(frameWidth / 2, frameHeight / 2, Bitmap.Config.RGB_565);
                					bitmap.setPixels(pixels, 0, frameWidth / 2, 0, 0, frameWidth / 2, frameHeight / 2);
                				}
                				
                			}
                									
                			boolean[] setOrigin = new boolean[1];
                			Rect[] detectedFaces = result.faces;
                			// Needs at least one detected face; only the first is used. The crop
                			// rectangle is derived from that face and the bitmap size.
                			Rect rect = FaceImageUtil.cropFaceRect(detectedFaces[0], bitmap.getWidth(), bitmap.getHeight(), setOrigin);
                			Bitmap faceBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                			Rect normalized = FaceImageUtil.normalizeRect(detectedFaces[0], rect);

                			// A fresh result replaces the incoming one, so later steps see only
                			// the face bitmap, its rectangle and the frontFacing flag.
                			result = new DetectionResult();
                			result.faceBitmap = FaceImageUtil.resizeBitmap(faceBitmap);
                			result.faceRect = normalized;
                			result.frontFacing = true;
                		}
                        // Records the new motion code in the shared field, so the next frame
                        // compares against it.
                        FrameHandler.stateLock = Integer.valueOf(aliveResult[0]);
                        
                        if (FrameHandler.stateLock.intValue() == 3) {
                        	//提示 请缓慢抬头
                    		activity.showHint("请缓慢抬头！");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                        else if (FrameHandler.stateLock.intValue() == 4) {
                    		//提示 请缓慢低头
                    		activity.showHint("请缓慢低头！");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                        else if (FrameHandler.stateLock.intValue() == 1) {
                    		//提示 请缓慢向左转头
                    		activity.showHint("请向左缓慢转头！ ");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                        else if (FrameHandler.stateLock.intValue() == 2) {
                    		//提示 请缓慢向右转头
                    		activity.showHint("请向右缓慢转头！");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                        else if (FrameHandler.stateLock.intValue() == 5) {
                    		//提示 请缓慢张口
                    		activity.showHint("请缓慢张口！");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                        else if (FrameHandler.stateLock.intValue() == 6) {
                    		//提示 请自然眨眼
                    		activity.showHint("请自然眨眼！");
                    		activity.showAction(FrameHandler.stateLock.intValue());
                        }
                	}
                	
                	// Running: the hint for the current motion is shown again on each frame,
                	// without touching the action image.
                	if (aliveCheckResult[0] ==  -1) {
                    	//提示 继续检测 
                        if (FrameHandler.stateLock.intValue() == 3) {
                    		//提示 请缓慢抬头
                    		activity.showHint("请缓慢抬头！");
                        }
                        else if (FrameHandler.stateLock.intValue() == 4) {
                    		//提示 请缓慢低头
                    		activity.showHint("请缓慢低头！");
                        }
                        else if (FrameHandler.stateLock.intValue() == 1) {
                    		//提示 请缓慢向左转头
                    		activity.showHint("请向左缓慢转头！");
                        }
                        else if (FrameHandler.stateLock.intValue() == 2) {
                    		//提示 请缓慢向右转头
                    		activity.showHint("请向右缓慢转头！");
                        }
                        
                        if (FrameHandler.stateLock.intValue() == 5) {
                    		//提示 请缓慢张口
                    		activity.showHint("请缓慢张口！");
                        }
                        if (FrameHandler.stateLock.intValue() == 6) {
                    		//提示 请自然眨眼
                    		activity.showHint("请自然眨眼！");               		
                        }
                	} else if (aliveCheckResult[0] == 1) {
                		// 本轮失败
	                   	aliveFailCount++;
	                   	// A failed round pauses liveness processing. Since AERecogManager keeps
	                   	// the limit at 1, the first failure already ends recognition through
	                   	// message 13.
	                   	activity.showHint("真人检测失败");
	                    FrameHandler.paused = true;
	                    if (aliveFailCount < AERecogManager.getAERecogManager().getAliveTime()) {
	                    	// Retry: the next round starts from a first frame with a running
	                    	// outcome, and message 9 asks for a restart. The break leaves the
	                    	// switch, so nothing is sent as message 6.
	                    	FrameHandler.firstFrame = true;
	                    	aliveCheckResult[0] = -1;
	                    	activity.getCameraHandler().sendEmptyMessage(9);
	                        break;
	                    }
	                    
	                    // Out of retries: message 13 reports failure. There is no break here, so a
	                    // frontFacing snapshot from this frame still goes out below.
	                    activity.getCameraHandler().sendEmptyMessage(13);                		
                	} else if (aliveCheckResult[0] == 0) {
                		// 本轮成功
	                	aliveFailCount = 0;
	                    FrameHandler.paused = true;
	                    
	                    // The result is marked alivePassed and sent as message 6; the break skips
	                    // the frontFacing send below, so it is not sent twice.
	                    result.alivePassed = true;
	                    
	                     Message msg = Message.obtain(activity.getCameraHandler(),
	                            6, result);
	                     msg.sendToTarget();
	                     break;
                	} 
                }
            }
                    
            

            // Sends the snapshot made above when the blink motion ended, or any result already
            // flagged frontFacing.
            if (result.frontFacing) {
              	Message msg = Message.obtain(activity.getCameraHandler(),  6, result);
              	msg.sendToTarget(); 
            }
            break;
		case  6/*R.id.snap_result*/:
			// SUCCESS stops the autofocus loop of case 2 until requestPreview runs again.
			state = DecodeState.SUCCESS;
			DetectionResult tResult = (DetectionResult) message.obj;
			int maxCount = AERecogManager.getAERecogManager().getPictureNumber();
			// Slots below maxCount - 1 take every result; the last slot takes only front-facing
			// ones and overwrites. Example with the default maxCount of 1: at pictureCount 0 the
			// test 0 + 1 < 1 fails, so only a frontFacing result is stored, in slot 0.
			if (pictureCount + 1 < maxCount || tResult.frontFacing) {
				if (pictureCount + 1 < maxCount) {
					FaceDataBuilder.getInstance().addDetection(tResult, pictureCount);
				}
				else {
					FaceDataBuilder.getInstance().addDetection(tResult, maxCount - 1);
				}
				// The first stored result also supplies the face image.
				if (pictureCount == 0) {
					FaceDataBuilder.getInstance().setFaceImage(tResult.faceBitmap);
				}				
			}

			pictureCount++;
			
			// 两件事，看那张返回了图片
			if (tResult.alivePassed) {
				// Once actionDone1 is set, success waits only on the picture count.
				this.activity.actionDone1 = true;
			}
			
			if (tResult.frontFacing) {
				FaceDataBuilder.getInstance().setDetection(tResult);
				this.activity. notifySnap();
			}
			
			// Success needs both a passed round and pictureCount reaching the picture number. With
			// the default of 1, a single pass result is enough, because it raises pictureCount to
			// 1.
			if (this.activity.actionDone1 && pictureCount >= AERecogManager.getAERecogManager().getPictureNumber()) {
				this.activity.notifySuccess();
			}
			break;
		case 7/*R.id.restart_preview*/:
			// Restarts frame delivery to the decode thread without restarting autofocus.
			state = DecodeState.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());

			break;

		case 8/*R.id.return_scan_result*/:
			// Shows a network-problem toast and asks for another frame; state is left unchanged.
			activity.showToast("网络不给力");
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());

			break;
		case 9/*R.id.stop_recog*/:
			// pictureCount is saved and restored around the reset, so pictures already taken still
			// count. Clearing both queues drops stale frames and results, and the pending
			// autofocus message with them, which ends the case 2 loop. Frame requests then resume
			// unpaused.
			int count = pictureCount;
			 activity.resetState();
			 pictureCount = 0;
			 FrameHandler.paused = false;
			decodeThread.getHandler().removeCallbacksAndMessages(null);
			removeCallbacksAndMessages(null);
			 activity.pending = false;
			 pictureCount = count;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());
			break;
		case 13/*R.id.fail_recog*/:
			activity.failRecog("活体检测失败");
			break;
		}
	}

	/**
	 * Order matters: DONE first stops case 2 and requestPreview. stopPreview detaches the camera
	 * callbacks' handlers. The decode thread is then told to quit with message 1 and joined before
	 * leftover results are removed.
	 */
	public void shutdown() {
		state = DecodeState.DONE;
		CameraManager.getInstance().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), 1/*R.id.quit*/);
		quit.sendToTarget();
		try {
			// An interrupt ends the wait early, and shutdown goes on even though the thread may
			// still be running.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(6/*R.id.snap_result*/);
		removeMessages(7/*R.id.restart_preview*/);

	}

	public void requestPreview() {
		// Acting only from SUCCESS keeps repeated calls from stacking frame or focus requests;
		// after case 6 sets SUCCESS, a further call starts the next capture.
		if (state == DecodeState.SUCCESS) {
			state = DecodeState.PREVIEW;

			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());

			CameraManager.getInstance().requestAutoFocus(this);
		}

	}

	public void clearPendingMessages() {
		// Drops queued work on the decode thread only; this handler's own queue is left alone, and
		// a null thread or handler is skipped.
		if (decodeThread != null) {
			Handler threadHandler = decodeThread.getHandler();
			if (threadHandler != null) {
				threadHandler.removeCallbacksAndMessages(null);
			}
		}
	}

}
