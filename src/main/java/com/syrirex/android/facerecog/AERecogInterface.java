package com.syrirex.android.facerecog;

/**
 * Receives the results of a recognition run: the snap's facedata text, then the final code
 * (0 success, -1 failure, -4 timeout, -9 cancel) with its message.
 */
public interface AERecogInterface {
	void onSnapFinish(int value, String data);

	void onRecogFinish(int value, String data);
}
