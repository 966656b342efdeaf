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
	
	public native boolean DetectionInit(String p);	
	
	public native Rect[] DetectFaces(byte[] d, int w, int h, int[] group);
	
	public native void DetectionDestroy();	
}
