/*
 * Lazily created singleton over the native FaceDetection library, which is loaded when the class
 * initialises; DetectionInit, DetectFaces and DetectionDestroy are implemented natively.
 */
package com.syrirex.android.util.recog;

import android.graphics.Rect;

public class GraphicsUtil
{
	static
	{
		System.loadLibrary("FaceDetection");
	}

	protected static GraphicsUtil m_Instance = null;
	
	public static GraphicsUtil getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new GraphicsUtil();
		}
		
		return m_Instance;
	}
	
	public native boolean DetectionInit(String modelPath);	
	
	public native Rect[] DetectFaces(byte[] data, int width, int height, int[] faceCount);
	
	public native void DetectionDestroy();	
}
