/*
 * Collects taps to unlock and checks them against the pattern stored under "PREF_PATTERN". Each
 * accepted release vibrates, adds the point and restarts a 1.2-second timer on handler. The check
 * runs when that timer fires, or at once on the tenth tap, and reports through the listener; reset
 * then clears taps for the next try. touchEnabled gates only releases, so down points are always
 * recorded.
 */
package com.sg.synolia.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.common.module.storage.AppPref;
import com.sg.synolia.util.AppUtils;

import java.util.ArrayList;

public class LockView extends BasePatternView {
	private Context context;
	private Vibrator vibrator;
	private Coordinate downPoint;
	private OnPatternListener listener;
	private ArrayList<Coordinate> taps;
	private boolean touchEnabled;

	private Handler handler;
	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			checkPattern();
		}
	};

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initPattern();
		touchEnabled = true;
	}

	private void initPattern() {
		taps = getCoordArray();
		handler = new Handler();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint = new Coordinate(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (touchEnabled) {
				Coordinate upPoint = new Coordinate(event.getX(), event.getY());
				// Same first-tap rule as when setting a pattern: the finger may move at most 300,
				// and later taps are not checked; a rejected release returns false and is left
				// unconsumed.
				if (taps.size() != 0 || AppUtils.distanceBetween(downPoint, upPoint) <= 300.0) {
					// Restarting the timer before adding means a pause ends the attempt: taps at 0
					// s and 1 s lead to a check at 2.2 s.
					scheduleCheck();
					taps.add(upPoint);
					vibrator.vibrate(80);
					if (taps.size() == 10) {
						// Drops the pending timer so the check does not run a second time.
						handler.removeCallbacks(checkRunnable);
						checkPattern();
					}
				} else {
					return false;
				}
			}
			break;
		}
		return true;
	}

	private void scheduleCheck() {
		handler.removeCallbacks(checkRunnable);
		handler.postDelayed(checkRunnable, 1200);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A check still pending when the lock goes away is dropped with it.
		handler.removeCallbacks(checkRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void reset() {
		super.reset();
		initPattern();
	}

	public interface OnPatternListener {
		void onPatternResult(boolean isPatternCorrect);
	}
	public void setOnPatternListener(OnPatternListener listener) {
		 this.listener = listener;
	}

	public void setEnableTouch(boolean enable) {
		this.touchEnabled = enable;
	}
    /**
     * A listener must be set before any check runs, since it is called without a null check; a
     * failed match also vibrates for one second.
     */
    public void checkPattern() {
        AppPref mAppPref = AppPref.getInstance(context);
        String storedPattern = mAppPref.getValue("PREF_PATTERN", "");
        ArrayList<Coordinate> coordinates = parse(storedPattern);
		if (AppUtils.isPatternContained(context, taps, coordinates)) {
            listener.onPatternResult(true);
		} else {
		    listener.onPatternResult(false);
            vibrator.vibrate(1000);
		}
		reset();
    }
}
