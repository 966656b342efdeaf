/*
 * Draws a circular progress indicator: a white ring, a grey arc starting at the top whose sweep is
 * count/total of a full turn, and the count as bold text in the centre. setProgress may be called
 * from any thread, because it updates count and total under the object lock and uses
 * postInvalidate; onDraw reads both fields under the same lock.
 */
package com.syrirex.android.facerecog.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CountView extends View { 

	private Integer count=0;	
	/**
	 * Starts at 8, and setProgress ignores totals of zero or less, so the division in onDraw never
	 * divides by zero.
	 */
	private int total=8;
	
	public CountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public CountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	/**
	 * Example: setProgress(8, 2) stores both values, and the next draw sweeps 360 * 2 / 8 = 90
	 * degrees.
	 */
	public final void setProgress(final int total, final int count) {
		synchronized (this) {
			if (total > 0) {
				this.total = total; 
			}
			this.count = count;
		}
		postInvalidate();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);       
        final int x = getWidth() / 2;
        final int y = getHeight() / 2;
        final int radius;
        // The radius is half the smaller half-dimension; a 200x400 view gives x=100, y=200, radius
        // 50 and a stroke of 50/8 = 6.
        if (x > y) {
        	radius = y / 2;
        } else {
        	radius = x / 2;
        }
        
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8);  
        paint.setAntiAlias(true);
        canvas.drawCircle(x, y, radius, paint);
        
        synchronized (this) {
	        paint.setColor(0xFFA6A6A6);
	        paint.setStrokeWidth(radius / 8);  
	        paint.setStyle(Paint.Style.STROKE);
	        RectF oval = new RectF(x - radius, y - radius, x + radius, y + radius);
	        // 270 degrees is the top of the circle on Android's canvas, and the sweep uses integer
	        // division, so count 1 of 3 gives 120.
	        canvas.drawArc(oval, 270, 360 * this.count / total, false, paint); 
	        
	        paint.setStyle(Paint.Style.FILL);
	        paint.setColor(0xFFA6A6A6);
	        // Scales against a 180x342 reference, where the size is exactly 60.
	        paint.setTextSize((int) (60 * Math.min(getWidth() / 180f, getHeight() / 342f)));
	        paint.setTypeface(Typeface.DEFAULT_BOLD);
	        float textLength = paint.measureText(this.count + "");
	        // The text is centred horizontally by its measured width, and its baseline is moved
	        // down by half that width as well.
	        canvas.drawText(this.count + "", x - textLength / 2f, y + textLength / 2f, paint);
        }
    }
}
