/*
 * Animates one float from fromV to toV and reports it with three fixed values through
 * onUpdateRect, for listeners that take all four together.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.animation.Interpolator;

public class MultiFloatAnimation extends BaseAnimation {
	private float startValue;
	private float endValue;
	private float secondary1;
	private float secondary2;
	private float secondary3;

	public MultiFloatAnimation(float fromV, float toV, float start1, float start2, float start3) {
		startValue = fromV;
		endValue = toV;
		secondary1 = start1;
        secondary2 = start2;
        secondary3 = start3;
	}

	@Override
	protected void applyInterpolation(float interpolatedTimse,
			Interpolator interpolator) {
		float diff = endValue - startValue;
		float v = startValue + diff * interpolator.getInterpolation(interpolatedTimse);
		if (updateListener != null) {
			// The three secondary values never change; only the first argument moves with time.
			updateListener.onUpdateRect(v, secondary1, secondary2, secondary3);
		}
	}
}
