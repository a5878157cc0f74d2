/*
 * Lets the user set a pattern by tapping up to four points, and draws each point as a filled,
 * outlined circle numbered from 1. Touches land in taps, which aliases the base class's coordinate
 * list, so getCoordArray reflects what was tapped. Each accepted release vibrates and notifies the
 * listener. invalidate raises needsRedraw, and onDraw paints nothing without it.
 */
package com.sg.synolia.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sg.synolia.util.AppUtils;

import java.util.ArrayList;

public class LockSettingView extends BasePatternView {
	private Coordinate downPoint;
	private ArrayList<Coordinate> taps;
	private Context context;
	private boolean needsRedraw = false;
	private Vibrator vibrator;
	private Paint textPaint, circlePaint, strokePaint;
	private boolean touchEnabled;
	private OnMessageListener listener;

	public LockSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initPaints();
	}

	private void initPaints() {
		touchEnabled = true;
		textPaint = new PatternPaint(getContext(), "PAINT_TYPE_TEXT");
		circlePaint = new PatternPaint(getContext(), "PAINT_TYPE_CIRCLE");
		strokePaint   = new PatternPaint(getContext(), "PAINT_TYPE_STROKE");

		// Must run again after every base reset, because reset replaces the base list and taps
		// would otherwise keep the old one.
		taps = getCoordArray();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		float radius = AppUtils.getPatternTolerance(context);
		AppUtils.scaledPatternSize(AppUtils.getPatternTolerance(context), context);
		if (needsRedraw) {
			for (int i = 0; i < taps.size(); i++) {
				Coordinate tap = taps.get(i);
				float textX = tap.getX();
				float textY = tap.getY();
				canvas.drawCircle(textX, textY, radius, circlePaint);
				canvas.drawCircle(textX, textY, radius, strokePaint);
				// Shifts the label 20 left and 20 down from the circle's centre, so a tap at (100,
				// 200) has its number drawn at (80, 220).
				textX -= 20.0f;
				textY += 20.0f;
				canvas.drawText("" + (i + 1), textX, textY, textPaint);
			}
			needsRedraw = false;
		}
	}
	public interface OnMessageListener {
		void onMessage(int title);
	}
	public void setOnMessageListener(OnMessageListener listener) {
		 this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (touchEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint = new Coordinate(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				Coordinate upPoint = new Coordinate(event.getX(), event.getY());
				// The first tap is accepted only if the finger moved at most 300 between down and
				// up, and later taps skip this check; returning false leaves the event unconsumed.
				if (!taps.isEmpty() || AppUtils.distanceBetween(downPoint, upPoint) <= 300.0) {
					if (listener != null) {
						listener.onMessage(3);
					}
					vibrator.vibrate(80);
					// Once four taps are stored, a fifth is not added, and message 1 follows the
					// usual 3.
					if (taps.size() == 4) {
						if (listener != null) {
							listener.onMessage(1);
						}
					} else {
						taps.add(upPoint);
						invalidate();
					}
				} else {
					return false;
				}
				break;
			}
		}

		return true;
	}

	/**
	 * Replaces only this view's list, so getCoordArray keeps returning the base list afterwards.
	 */
	public void setCoordArray(ArrayList<Coordinate> taps) {
		this.taps = taps;
		invalidate();
	}

	public void init() {
		invalidate();
	}

	@Override
	public void reset() {
		super.reset();
		initPaints();
		invalidate();
	}

	/** Handling transient flag */
	@Override
	public void invalidate() {
		needsRedraw = true;
		super.invalidate();
	}

	public void setEnableTouch(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
}
