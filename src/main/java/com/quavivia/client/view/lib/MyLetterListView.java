/*
 * An index bar that draws "#" and A to Z in equal slots down its height. It maps each touch's y
 * position to a slot and reports changes of letter to a listener. The chosen letter is drawn in
 * blue, and a translucent background shows while a finger is down.
 */
package com.quavivia.client.view.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条：触摸/滑动时回调当前字母与动作
 */
public class MyLetterListView extends View {

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * The slot index doubles as the index into this array. Index 0 is "#" and index 1 is "A".
	 */
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// This is integer division. For example, a height of 540 gives 20px per letter, and any
		// leftover pixels stay blank at the bottom.
		int singleHeight = height / letters.length;
		float textSize = getResources().getDisplayMetrics().scaledDensity * 12;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.DKGRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The text baseline sits at the bottom of each slot, so letter i fills the band from
			// singleHeight*i up to singleHeight*(i+1).
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The paint is reset after each letter, so color, bold, antialias and size are set
			// again on every pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// For example, y=250 on a 540px-tall bar gives 250/540*27 = 12.5, which truncates to 12,
		// the letter "L".
		int c = (int) (y / getHeight() * letters.length);
		// Touches above or below the bar, where y is negative or beyond the height, are clamped to
		// "#" or "Z".
		c = Math.max(0, Math.min(c, letters.length - 1));

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// The callback fires only when the slot changes. Without a listener, choose is not
			// updated, so nothing gets highlighted.
			if (oldChoose != c && listener != null) {
				listener.onTouchingLetterChanged(letters[c], action);
				choose = c;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				listener.onTouchingLetterChanged(letters[c], action);
				choose = c;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			if (listener != null) {
				// A cancel is reported to the listener as ACTION_UP, carrying the letter under the
				// last touch point.
				listener.onTouchingLetterChanged(letters[c], MotionEvent.ACTION_UP);
			}
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed here without calling super, so the bar handles each touch it
		// receives.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s, int action);
	}
}
