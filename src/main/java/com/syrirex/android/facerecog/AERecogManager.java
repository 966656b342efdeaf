/*
 * Holds the face-recognition session settings in one process-wide instance and starts the capture
 * screen. Callers pass a Bundle of options to setParameters and then call beginRecog. beginRecog
 * checks the time mark and both model files, sizes and resets FaceDataBuilder, and launches
 * RecognizeActivity. initRecog separately starts InitService. During capture, RecogHandler reads
 * the motion count, failure limit and picture number back through the getters.
 */
package com.syrirex.android.facerecog;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.syrirex.android.facerecog.imageutil.FaceDataBuilder;
import com.syrirex.android.facerecog.imageutil.ModelPaths;
import com.syrirex.android.facerecog.service.InitService;
import com.syrirex.android.facerecog.ui.RecognizeActivity;

public class AERecogManager {
	/**
	 * This is the caller's own Bundle; getParameters hands the same object back.
	 */
	private Bundle m_Paras;
	private AERecogInterface m_finishListener = null;
	private static AERecogManager instance = null;
	private int m_PictureNum = 1;
	/**
	 * Number of failed liveness rounds allowed before recognition fails; no method in this class
	 * changes it from 1.
	 */
	private int m_AliveTime = 1;
	/**
	 * Passed to the native liveness check as the number of motions to demand; only the alivetimes
	 * key changes it.
	 */
	private int m_AliveMotions = 2;
	private int m_RecogTime = 30;
	/**
	 * Must be set through the timemark key before beginRecog, which returns 1 while it is null.
	 */
	private String m_Timemark = null;
	private boolean m_bInitAlive = true;
	private boolean m_OpenReturnBtn = false;
	private int m_TopColor = 0xff00f000;
	private int m_BottomColor = 0xff00f000;
	private int value = -1;
	
	private AERecogManager() {
		
	}
	
	public static AERecogManager getAERecogManager() {
		if (instance == null) {
			instance = new AERecogManager();
		}
		return instance;
	}
	
	/**
	 * paras must not be null. Out-of-range values are ignored and the previous value kept.
	 * alivetimes accepts 1 to 9 and overtime accepts 4 to 299, so an overtime of 3 or 300 changes
	 * nothing. showbackbtn values other than 0 or 1 are ignored. Always returns 0.
	 */
	public int setParameters(Bundle paras) {	
		m_Paras = paras;
		if (m_Paras.containsKey("alivetimes")) {
			int times = m_Paras.getInt("alivetimes");
			if (times > 0 && times < 10){
				m_AliveMotions = times;
			}
		}
		if (m_Paras.containsKey("overtime")) {
			int overtime = m_Paras.getInt("overtime");
			if (overtime > 3 && overtime < 300){
				m_RecogTime = overtime;
			}
		}
		if (m_Paras.containsKey("showbackbtn")) {
			int show = m_Paras.getInt("showbackbtn");
			if (show == 1){
				m_OpenReturnBtn = true;
			}
			else if (show == 0) {
				m_OpenReturnBtn = false;
			}
		}
		if (m_Paras.containsKey("topbackgroundcolor")){
			m_TopColor = m_Paras.getInt("topbackgroundcolor");
		}
		if (m_Paras.containsKey("bottombackgroundcolor")){
			m_BottomColor = m_Paras.getInt("bottombackgroundcolor");
		}
		if (m_Paras.containsKey("timemark")){
			m_Timemark = m_Paras.getString("timemark");
		}
		
		return 0;
	}
	public Bundle getParameters() {
		return m_Paras;
	}
	
	public int setFinishListener(AERecogInterface listener) {
		m_finishListener = listener;
		return 0;
	}
	
	public AERecogInterface getInterface() {
		return m_finishListener;
	}
	
	/**
	 * Returns 1 for a null context or a missing time mark, -6 when either model file is absent,
	 * and 0 once the activity is started.
	 */
	public int beginRecog(Context context) {
		if (context == null || m_Timemark == null) {
			return 1;
		}
		
		// Both model files must be present
		if (!ModelPaths.toFile(ModelPaths.facePoseModelPath).exists() ||
		    !ModelPaths.toFile(ModelPaths.landmarkModelPath).exists()) {
			return -6;
		}
		
		// Sized by the picture number, because RecogHandler stores detections at slots 0 up to
		// getPictureNumber() - 1.
		FaceDataBuilder.getInstance().allocate(m_PictureNum);
		
		Intent i;
		// 1 selects the second camera when the device has more than one
		int cameraDirection = (Camera.getNumberOfCameras() <= 1) ? 0 : 1; 
		FaceDataBuilder.getInstance().reset();
		i = new Intent(context, RecognizeActivity.class);
		    
		// Android requires this flag when starting an activity from a context that need not be an
		// Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.putExtra("Camera_Direction",  cameraDirection);
	    context.startActivity(i);
	    
		return 0;
	}
	public int stopRecog() {
		return 0;
	}
	public int destroyRecog(Context context) {
		if (context == null) {
			return 1;
		}
		return 0;
	}
	/**
	 * Returns 1 for a null context; otherwise it starts InitService and returns 0.
	 */
	public int initRecog(Context context) {
		if (context == null) {
			return 1;
		}
		Intent i = new Intent(context, InitService.class);
		context.startService(i);
		return 0;
	}
	/**
	 * Negative counts become 1; zero is stored as given.
	 */
	public void setPictureNumber(int n) {
		if (n < 0) {
			m_PictureNum = 1;
		}
		else {
			m_PictureNum = n;
		}
	}
	public int getPictureNumber() {
		return m_PictureNum;
	}
	/**
	 * One-way: nothing in this class sets the flag back to true.
	 */
	public void setInitControl() {
		m_bInitAlive = false;
	}
	
	public boolean getInitControl() {
		return m_bInitAlive;
	}
	
	public int getAliveTime() {
		return m_AliveTime;
	}
	
	public int getAliveMotions() {
		return m_AliveMotions;
	}
	
	public long getRecogTime() {
		return m_RecogTime;
	}
	public String getTimeMark() {
		return m_Timemark;
	}
	public boolean isOpenReturnButton() {
		return m_OpenReturnBtn;
	}

	public int getTopColor() {
		return m_TopColor;
	}

	public int getBottomColor() {
		return m_BottomColor;
	}
	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
