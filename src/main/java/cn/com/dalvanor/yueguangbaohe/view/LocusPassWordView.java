package cn.com.dalvanor.yueguangbaohe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 手势密码View，3 x 3 个点。
 * The points lie at the centres of a 3 x 3 grid over the view and are numbered 0 to 8 row by row;
 * a finished pattern is the sequence of the joined points' numbers ("0125"), or "" when fewer than
 * 4 points were joined. Points and lines are drawn as plain placeholder circles and strokes.
 */
public class LocusPassWordView extends View {

	/** 最少连接点数 */
	private static final int MIN_POINTS = 4;

	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float moveX = -1;
	private float moveY = -1;
	private OnCompleteListener mCompleteListener;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointPaint.setColor(Color.GRAY);
		selectedPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		linePaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		linePaint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	/** 清除已画的密码 */
	public void clearPassword() {
		selected.clear();
		moveX = -1;
		moveY = -1;
		invalidate();
	}

	private float centerX(int point) {
		return getWidth() * (2 * (point % 3) + 1) / 6f;
	}

	private float centerY(int point) {
		return getHeight() * (2 * (point / 3) + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 12f;
	}

	/** The point whose circle holds (x, y), or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius() * radius() * 4) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (!selected.isEmpty() && moveX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX(i), centerY(i), radius(),
					selected.contains(i) ? selectedPaint : pointPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPassword();
			// fall through: the first touch may already be on a point
		case MotionEvent.ACTION_MOVE:
			int point = pointAt(event.getX(), event.getY());
			if (point >= 0 && !selected.contains(point)) {
				selected.add(point);
			}
			moveX = event.getX();
			moveY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			moveX = -1;
			moveY = -1;
			if (!selected.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				if (selected.size() >= MIN_POINTS) {
					for (int p : selected) {
						password.append(p);
					}
				}
				mCompleteListener.onComplete(password.toString());
			}
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** 密码画完后的回调 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
