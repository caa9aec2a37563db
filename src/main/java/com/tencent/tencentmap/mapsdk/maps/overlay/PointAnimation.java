/*
 * Animates an x and y float pair between two positions, reporting each frame through
 * onUpdatePoint.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.animation.Interpolator;

public class PointAnimation extends BaseAnimation {


	private float startX;
	private float startY;
	private float endX;
	private float endY;


	/**
	 * Arguments are ordered fromX, toX, fromY, toY, not as two x,y pairs.
	 */
	public PointAnimation(float fromX, float toX,float fromY, float toY) {
		startX = fromX;
		endX = toX;
		startY = fromY;
		endY = toY;
	}

	@Override
	protected void applyInterpolation(float interpolatedTimse, Interpolator interpolator) {
		// A fraction of zero or less emits nothing, so an update in the same millisecond as start
		// reports no point.
		if (interpolatedTimse <= 0)
			return;
		float diff_x = endX - startX;
		float diff_y = endY - startY;
		float interpolation = interpolator.getInterpolation(interpolatedTimse);
		float x = startX + diff_x * interpolation;
		float y = startY + diff_y * interpolation;
		if (updateListener != null) {
			updateListener.onUpdatePoint(x,y);
		}
	}
}
