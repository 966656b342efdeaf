package com.tallefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dalvanor.yueguangbaohe.R;

import com.tallefen.DALRAVEXResult;
import com.tallefen.camera.CameraManager;

/**
 * Lies over the camera preview: darkens all but the card-shaped framing rect and outlines it,
 * shows the card image of a result in it, and a notice when recognition timed out.
 */
public final class ViewfinderView extends View {

	private final Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int timeoutColor;
	private Bitmap logo;
	private DALRAVEXResult result;
	private boolean timeout;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.result_view);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		timeoutColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(result != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);

		if (result != null && result.bitmap != null) {
			canvas.drawBitmap(result.bitmap, null, frame, paint);
		} else if (logo != null) {
			canvas.drawBitmap(logo, frame.left, frame.top, paint);
		}
		if (timeout) {
			paint.setColor(timeoutColor);
			paint.setTextSize(frame.height() / 8f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("识别超时，请调整银行卡位置", frame.centerX(), frame.centerY(), paint);
		}
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
		invalidate();
	}

	/** Back to scanning: no result and no timeout shown. */
	public void drawViewfinder() {
		result = null;
		timeout = false;
		invalidate();
	}

	public void drawResultBitmap(DALRAVEXResult result) {
		this.result = result;
		invalidate();
	}

	/** Called from the decode thread when the recogniser timed out. */
	public void settimeout() {
		timeout = true;
		postInvalidate();
	}
}
