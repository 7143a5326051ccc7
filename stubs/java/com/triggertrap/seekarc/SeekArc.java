package com.triggertrap.seekarc;

// Stand-in for the SeekArc library (com.triggertrap.seekarc), an outside library that no
// registry serves here. Own code, written from its callers (ForceCalculation's angle panel):
// an arc for 0..360 with a thumb; a touch sets the progress.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

	private static final int MAX = 360;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private final float thumbRadius;
	private int progress;
	private OnSeekArcChangeListener listener;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setColor(Color.LTGRAY);
		progressPaint.set(arcPaint);
		progressPaint.setColor(Color.rgb(3, 131, 243));
		thumbPaint.setColor(Color.rgb(3, 131, 243));
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	private void updateProgress(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(MAX, value));
		if (listener != null)
			listener.onProgressChanged(this, progress, fromUser);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float r = Math.min(w, h) / 2f - thumbRadius;
		arcRect.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 0 sits at the top and the progress runs clockwise.
		canvas.drawArc(arcRect, -90, MAX, false, arcPaint);
		canvas.drawArc(arcRect, -90, progress, false, progressPaint);
		double a = Math.toRadians(progress - 90);
		float r = arcRect.width() / 2;
		canvas.drawCircle((float) (arcRect.centerX() + r * Math.cos(a)),
				(float) (arcRect.centerY() + r * Math.sin(a)), thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null)
				listener.onStartTrackingTouch(this);
			// fall through: the touch point sets the progress
		case MotionEvent.ACTION_MOVE:
			double deg = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
					getHeight() / 2f - event.getY()));
			updateProgress((int) Math.round(deg < 0 ? deg + MAX : deg), true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null)
				listener.onStopTrackingTouch(this);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}
}
