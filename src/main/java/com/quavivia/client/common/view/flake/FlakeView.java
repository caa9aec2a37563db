/*
 * Animates thirty white circles that fall down the view while swaying sideways. onSizeChanged
 * seeds the list at random spots over the whole area. onAttachedToWindow starts an endless
 * animator. Each tick measures the wall-clock time since the previous tick and passes it to step,
 * which moves each flake and replaces any that has left the bottom. onDraw then paints the list,
 * and the animator is cancelled on detach.
 */
package com.quavivia.client.common.view.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Flakes falling and swaying down the view, while it is attached to a window.
 */
public class FlakeView extends View {

	private static final int FLAKE_COUNT = 30;

	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private ValueAnimator animator;
	/**
	 * Wall-clock milliseconds of the previous tick. It is reset on attach so that the first tick
	 * after a reattach does not jump by the time spent detached.
	 */
	private long prevTime;

	public FlakeView(Context context) {
		this(context, null);
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing first keeps the list at FLAKE_COUNT across repeated resizes and spreads the
		// flakes over the new size.
		flakes.clear();
		for (int i = 0; i < FLAKE_COUNT; i++) {
			flakes.add(newFlake(w, h, true));
		}
	}

	/**
	 * Radius is 2 to 6 dp and speed 40 to 120 dp per second; at density 2 that gives 4 to 12 px
	 * and 80 to 240 px per second. With anywhere false, the flake starts one radius above the top,
	 * so it slides in from outside.
	 */
	private Flake newFlake(int width, int height, boolean anywhere) {
		Flake f = new Flake();
		float density = getResources().getDisplayMetrics().density;
		f.radius = (2 + random.nextFloat() * 4) * density;
		// Math.max keeps the random range at least 1 px when the view has zero size.
		f.x = random.nextFloat() * Math.max(width, 1);
		f.y = anywhere ? random.nextFloat() * Math.max(height, 1) : -f.radius;
		f.speed = (40 + random.nextFloat() * 80) * density;
		f.phase = random.nextFloat() * (float) (2 * Math.PI);
		return f;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		prevTime = System.currentTimeMillis();
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// The duration does not affect the motion, because movement comes from elapsed time; the
		// animator only supplies ticks.
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// For example, a 16 ms tick gives 0.016 s, so a flake moving 160 px per second
				// advances 2.56 px.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				step(secs);
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}

	private void step(float secs) {
		int w = getWidth();
		int h = getHeight();
		for (int i = 0; i < flakes.size(); i++) {
			Flake f = flakes.get(i);
			f.y += f.speed * secs;
			f.phase += secs * 2;
			// A flake is replaced only once its top edge passes the bottom, so it has fully left
			// the view.
			if (f.y - f.radius > h) {
				flakes.set(i, newFlake(w, h, false));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Flake f : flakes) {
			// The offset swings between minus and plus twice the radius around a fixed x, one
			// cycle per pi seconds, since phase grows by 2 each second.
			float sway = (float) Math.sin(f.phase) * f.radius * 2;
			canvas.drawCircle(f.x + sway, f.y, f.radius, paint);
		}
	}

	private static class Flake {
		float x, y, radius, speed, phase;
	}
}
