/*
 * Timing base for overlay animations: start records the uptime clock and marks the animation
 * running, and each later update turns elapsed milliseconds into a fraction of duration that
 * subclasses map to values in applyInterpolation. Listeners hear of start and finish, and the
 * interpolator defaults to linear.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseAnimation {

	public static interface AnimationListener2 {
		public abstract void onAnimationStart();

		public abstract void onAnimationFinish();
	}

	public static interface UpdateListener {
		public abstract void onUpdate(float value);
		public abstract void onUpdateRect(float value, float value1,
				float value2, float value3);
        public abstract void onUpdatePoint(float value1, float value2);
        public abstract void onUpdateIntPoint(int x, int y);
	}

	protected long duration = 1500L;
	private boolean running = false;
	protected long startTime = 0L;
	private boolean started = false;
	private boolean finished = false;
	private Interpolator interpolator = new LinearInterpolator(); // 默认
	protected BaseAnimation.AnimationListener2 animationListener = null;
	protected BaseAnimation.UpdateListener updateListener = null;

	public void setAnimationListener(
			BaseAnimation.AnimationListener2 animationListener) {
		this.animationListener = animationListener;
	}

	public void setUpdateListener(BaseAnimation.UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public Interpolator getInterpolator() {
		return this.interpolator;
	}

	private long now() {
		return SystemClock.uptimeMillis();
	}

	/**
	 * Receives the raw elapsed fraction, set to exactly 1.0 on the last frame; subclasses apply
	 * the interpolator themselves.
	 */
	protected abstract void applyInterpolation(float interpolatedTimse,
			Interpolator interpolator);

    public void setDuration(long duration) {
        this.duration = duration;
    }

	public boolean start(GeoPoint fromP, GeoPoint toP) {
		boolean ret = false;
		// A non-positive duration is refused, which also keeps update from dividing by zero.
		if (duration <= 0L) {
			return ret;
		}
		this.started = true;
		this.startTime = now();
		this.running = true;
		if (this.animationListener != null) {
			this.animationListener.onAnimationStart();
		}
		ret = true;
		return ret;
	}

	public void stop() {
		this.running = false;
	}

	public boolean isRunning(){
		return this.running;
	}

	/**
	 * Meant to be called once per frame after start; while not running and not yet finished, for
	 * example after stop, it calls onAnimationFinish.
	 */
	public void update() {
		if (!this.running) {
			if (!this.finished && this.animationListener != null) {
				this.animationListener.onAnimationFinish();
			}
			return;
		}
		float timeDiff = (float) (now() - this.startTime);
		float elapsed = timeDiff / this.duration;
		// With the default 1500 ms duration, 750 ms after start gives 0.5; at 1600 ms the fraction
		// 1.07 exceeds 1, so the final frame is applied at 1.0 and the animation is marked
		// finished.
		if (elapsed > 1.0F) {
			this.running = false;
			applyInterpolation(1.0F, this.interpolator);
			if (this.animationListener != null) {
				this.animationListener.onAnimationFinish();
			}
			this.finished = true;
			return;
		}
		applyInterpolation(elapsed, this.interpolator);
	}
}
