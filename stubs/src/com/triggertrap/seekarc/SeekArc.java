package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the third-party SeekArc widget: a View that draws a 0..100 progress arc over a grey
 * track. Only the members the balance tile calls exist. With thresholds on, a progress under 20 is
 * drawn red whatever the progress colour. It takes no touch events.
 */
public class SeekArc extends View {

	private static final int MAX = 100;
	private static final int LOW_THRESHOLD = 20;
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private int mProgressColor = Color.GREEN;
	private boolean mIgnoreThresholds = true;
	private int mProgress;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setColor(Color.LTGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setIgnoreThresholds(boolean ignoreThresholds) {
		mIgnoreThresholds = ignoreThresholds;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		mTrackPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor((!mIgnoreThresholds && mProgress < LOW_THRESHOLD) ? Color.RED : mProgressColor);
		mArcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
		canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / MAX, false, mProgressPaint);
	}
}
