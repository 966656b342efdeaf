/*
 * Prepares the face models each time the service is started and releases part of them when it is
 * destroyed. A start creates the model directory and copies each missing model file out of the
 * app's raw resources. It then initialises face detection and image-quality assessment, and
 * initialises the blink model only when both the pose and landmark files exist. Binding is not
 * offered, so callers start it.
 */
package com.syrirex.android.facerecog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.syrirex.android.face.UtilFaceRecog;
import com.syrirex.android.facerecog.imageutil.ModelPaths;
import com.syrirex.android.facerecog.ui.ResourceUtil;
import com.syrirex.android.util.recog.GraphicsUtil;
import com.syrirex.android.util.recog.QualityAssessmentUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

public class InitService extends Service {
	/**
	 * Streams a raw resource into the model directory under modelFileName. Any exception is only
	 * printed, so the caller gets no signal of failure; a partly written file is deleted, so the
	 * next start copies it again.
	 */
	private void copyRawResource(int rawResId, String modelFileName) {
			try (InputStream is = this.getResources().openRawResource(rawResId);
				FileOutputStream fos = new FileOutputStream(
						ModelPaths.modelDirPath + "/" + modelFileName)) {
				// Copies in 1024-byte chunks until read returns -1. The try-with-resources block
				// closes both streams, even on error.
				byte[] buf = new byte[1024];
				int len;
				// 循环读取
				len = is.read(buf);
				while (len != -1) {
					fos.write(buf, 0, len);
					len = is.read(buf);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ModelPaths.toFile(ModelPaths.modelDirPath + "/" + modelFileName).delete();
		}
	}

	/**
	 * A null binder means no client can bind; the service only runs through starts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static boolean	modelsChecked = false;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Frees the detection and quality-assessment state set up in onStartCommand.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("-----release-----", "---- 前 ----");
		Log.e("人脸 释放模型", "---- 前 ----");
		GraphicsUtil.getInstance().DetectionDestroy();
		QualityAssessmentUtil.getInstance()._DestroyImageQAParams();
		Log.e("人脸 释放模型", "---- 后 ----");
		Log.e("-----release------", "----后 ----");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("-----initModel------", "---- 前 ----");
		// The directory has to exist before copyRawResource opens its output file, or the
		// FileOutputStream throws and that model is not copied.
		if (!ModelPaths.toFile(ModelPaths.modelDirPath).exists()) {
			ModelPaths.toFile(ModelPaths.modelDirPath).mkdirs();
		}
		// A model is copied only when its file is absent, so a file already on storage is kept and
		// later starts skip the copy.
		if (!ModelPaths.toFile(ModelPaths.facePoseModelPath).exists()) {
			copyRawResource(ResourceUtil.getResId(getApplication(), "raw", "facepose_model"), "facepose_model.dat");
		}
		if (!ModelPaths.toFile(ModelPaths.landmarkModelPath).exists()) {
			copyRawResource(ResourceUtil.getResId(getApplication(), "raw", "landmark_model"), "landmark_model.dat");
		}
		if (!ModelPaths.toFile(ModelPaths.faceDetectionModelPath).exists()) {
			System.out.println("=======================>>>2");
			copyRawResource(ResourceUtil.getResId(getApplication(), "raw", "aeyefacedetectionmodel"), "aeyefacedetectionmodel.dat");
		}

		// This detection model path is built from the external storage root, not from ModelPaths.
		GraphicsUtil.getInstance().DetectionInit(
				Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/aeye_model/aeyefacedetectionmodel.dat");
		Log.e("人脸初始化", "---- 后 ----");

		// 图像质量、参数初始化
		QualityAssessmentUtil.getInstance()._InitImageQAParams(false, true);

		// 初始化活体库。初始化pose_model和landmark_model
		String AeyeFPModel = ModelPaths.modelDirPath
				+ "/facepose_model.dat";
		String AeyeLandmarkModel = ModelPaths.modelDirPath
				+ "/landmark_model.dat";

		// 活体初始化
		Log.e("活体初始化", "---- 前 ----");
		// If either file is missing, for example after a failed copy, blink initialisation is
		// skipped and only the logs show it.
		if (ModelPaths.toFile(AeyeFPModel).exists()
				&& ModelPaths.toFile(AeyeLandmarkModel).exists()) { // FP模型和标记模型都在
			long initResult = UtilFaceRecog.getInstance().InitBlinkModel(AeyeFPModel, AeyeLandmarkModel);
			Log.e("initBlinkModel", "活体初始化=" + initResult);
												}
		Log.e("活体初始化", "---- 后 ----");
		Log.e("-----initModel------", "---- 后 ----");
		return super.onStartCommand(intent, flags, startId);
	}
}
