/*
 * A ViewGroup that shows a camera preview in portrait by centring and aspect-fitting its first
 * child to the chosen preview size. The package-visible fields camera and supportedSizes must be
 * assigned before the surface callbacks and measuring run. onMeasure picks previewSize from
 * supportedSizes, and onLayout uses it with width and height swapped. surfaceCreated attaches the
 * camera to the surface; surfaceChanged applies previewSize and restarts the preview, and it
 * dereferences both camera and previewSize. surfaceDestroyed stops the preview.
 */
package com.syrirex.android.facerecog.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback 
{
	private final String tag = "Preview";
	
	/**
	 * Raw list whose items are cast to Camera.Size when it is read.
	 */
	List supportedSizes;
	Camera.Size previewSize;
	Camera camera;
	
	public CameraPreview(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		if (changed && getChildCount() > 0) 
		{
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			
			// The display is rotated 90 degrees, so the shorter camera side becomes the width and
			// the longer side becomes the height.
			if (previewSize != null) 
			{
				previewWidth = previewSize.width > previewSize.height ? previewSize.height : previewSize.width;
				previewHeight = previewSize.width > previewSize.height ? previewSize.width : previewSize.height;
			}

			// Center the child SurfaceView within the parent.
			if (width * previewHeight > height * previewWidth) 
			{
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
			} 
			else 
			{
				final int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (this.supportedSizes != null) 
		{
			List supportedSizes = this.supportedSizes;
			// The camera reports its sizes in landscape, whichever way the view stands.
			double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
			Size optimalSize = null;
			if (supportedSizes != null) 
			{
				double minDiff = Double.MAX_VALUE;
				Iterator it = supportedSizes.iterator();
				while (it.hasNext()) 
				{
					Size size = (Size) it.next();
					// First pass: keep sizes within 0.1 of the target ratio and narrower than 960,
					// choosing the one whose height is closest to the view's measured height.
					if (Math.abs((double) size.width / size.height - targetRatio) > 0.1)
						continue;
					if (Math.abs(size.height - height) < minDiff && size.width < 960) 
					{
						optimalSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
				// Fallback: ignore ratio and width and take the size whose height is closest; an
				// empty list leaves the result null.
				if (optimalSize == null) 
				{
					double minDiff1 = Double.MAX_VALUE;
					Iterator localIterator = supportedSizes.iterator();
					Size size;
					while (localIterator.hasNext()) 
					{
						size = (Size) localIterator.next();
						if (Math.abs(size.height - height) < minDiff1) 
						{
							optimalSize = size;
							minDiff1 = Math.abs(size.height - height);
						}
					}
				}
			}
			// A null result makes onLayout fall back to the parent's full size.
			this.previewSize = optimalSize;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// The preview is stopped before its parameters change, then restarted once they are
		// applied.
		this.camera.stopPreview();
		this.camera.setDisplayOrientation(90);
		Camera.Parameters params = this.camera.getParameters();
		params.setPreviewSize(previewSize.width, previewSize.height);
		requestLayout();

		this.camera.setParameters(params);
		this.camera.startPreview();
		
		Log.e(tag, "mPreviewSize.widt:h"+previewSize.width+"----mPreviewSize.height:"+previewSize.height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		try 
		{
			if (this.camera != null) 
			{
				// An IOException from attaching the surface is only logged, and the preview is not
				// started here.
				this.camera.setPreviewDisplay(holder);
				this.camera.setDisplayOrientation(90);
			}
		} catch (IOException ex) 
		{
			Log.e(tag, "IOException caused by setPreviewDisplay()", ex);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if (this.camera != null) 
		{
			// Only the preview stops; the camera is not released here.
			this.camera.stopPreview();
		}
	}
}
