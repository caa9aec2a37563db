/*
 * mProgress is the only drawing state. setChecked snaps it to 0 or 1, animateToState tweens it
 * over 200 ms, and onDraw derives both the track colour and the thumb position from it. A tap
 * reaches toggle through CompoundButton's click handling, so taps animate while a direct
 * setChecked call snaps.
 */
package com.quavivia.client.seting.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.quavivia.client.R;

/**
 * An on/off switch: a rounded track with a round thumb that slides right (and the track fills)
 * when checked. A tap toggles it; animateToState slides it to a state.
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mOnColor;
	private final int mOffColor = Color.parseColor("#DDDDDD");
	/** 0 = off position, 1 = on position. */
	private float mProgress;
	private ValueAnimator mAnimator;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The on colour is read once at construction; a later theme change does not update it.
		mOnColor = getResources().getColor(R.color.blue_1577cc);
		setClickable(true);
		// Removing the default check mark and background leaves only what onDraw paints.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		// This re-syncs the progress with the checked state, which the superclass constructor may
		// have already set from XML attributes.
		mProgress = isChecked() ? 1f : 0f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 x 30 dp, which is 100 x 60 px at density 2 for wrap_content. An
		// exact spec overrides it.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Cancelling first stops a running slide from overwriting the snapped progress on its next
		// frame.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mProgress = checked ? 1f : 0f;
		invalidate();
	}

	/** Slides to the given state and checks or unchecks. */
	public void animateToState(final boolean checked) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// The super call changes the state without the override's snap. Any check listener
		// therefore fires at once, before the slide finishes.
		super.setChecked(checked);
		// The slide starts from the current progress, so reversing mid-slide, for example at 0.4,
		// continues from the thumb's current place.
		mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	public void toggle() {
		animateToState(!isChecked());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A corner radius of half the height gives the track fully round ends.
		float radius = h / 2;
		mRect.set(left, top, left + w, top + h);
		mPaint.setColor(blend(mOffColor, mOnColor, mProgress));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// For h = 60, the radius is 30 and the inset 4.8, so the thumb radius is 25.2.
		float inset = h * 0.08f;
		float thumbRadius = radius - inset;
		// cx runs from left + radius when off to left + w - radius when on. For w = 100, h = 60
		// and progress 0.5, cx is 0 + 30 + 40 * 0.5 = 50.
		float cx = left + radius + (w - 2 * radius) * mProgress;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
	}

	/**
	 * Each ARGB channel is interpolated linearly, returning `from` at f = 0 and `to` at f = 1. A
	 * channel going from 200 to 100 at f = 0.25 gives 175.
	 */
	private static int blend(int from, int to, float f) {
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
		return Color.argb(a, r, g, b);
	}
}
