/*
 * Animates one float between two values and reports each frame through onUpdate; from 10 to 20
 * with the linear interpolator, a time fraction of 0.25 gives 12.5.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.animation.Interpolator;

public class FloatAnimation extends BaseAnimation {
	private float startValue;
	private float endValue;

	public FloatAnimation(float fromV, float toV) {
		startValue = fromV;
		endValue = toV;
	}

	@Override
	protected void applyInterpolation(float interpolatedTimse,
			Interpolator interpolator) {
		float diff = endValue - startValue;
		float v = startValue + diff * interpolator.getInterpolation(interpolatedTimse);
		if (updateListener != null) {
			updateListener.onUpdate(v);
		}
	}
}
