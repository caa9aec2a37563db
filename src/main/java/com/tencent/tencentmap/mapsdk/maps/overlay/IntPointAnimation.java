/*
 * Moves an integer GeoPoint from a start to an end position, reporting each frame through
 * onUpdateIntPoint.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.animation.Interpolator;

/**
 * GeoPoint 动画 以插值方式渐渐生成对应的UE坐标点
 * 
 * @see BaseAnimation
 */
public class IntPointAnimation extends BaseAnimation {
    private GeoPoint startPoint = null;
    private GeoPoint endPoint = null;
    /**
     * Set when the constructor fixes the end point, so later start calls cannot replace it.
     */
    private boolean startFixed = false;

    /**
     * 构造贴图先调对象时，将目标渤点指定，用于定时更新时根据另一个点计算
     * 
     * @param point
     *            尾点的经纬度
     */
    public IntPointAnimation(GeoPoint point) {
        super();
        if (point != null) {
            endPoint = new GeoPoint(point.getX(), point.getY());
            startFixed = true;
        }
    }

    @Override
    protected void applyInterpolation(float interpolatedTimse, Interpolator interpolator) {
        // Nothing is reported until start has supplied a start point and an end point exists.
        if (endPoint == null || startPoint == null) {
            return;
        }
        int distLong = (endPoint.getX() - startPoint.getX());
        int distLat = (endPoint.getY() - startPoint.getY());
        float interpolation = interpolator.getInterpolation(interpolatedTimse);
        // The int cast truncates toward zero: from x 100 to 110 at fraction 0.55, 100 + (int) 5.5
        // gives 105.
        int x = startPoint.getX() + (int) (distLong * interpolation);
        int y = startPoint.getY() + (int) (distLat * interpolation);
        if (updateListener != null) {
            updateListener.onUpdateIntPoint(x, y);
        }
    }

    @Override
    public boolean start(GeoPoint fromP, GeoPoint toP) {
        // Points are copied only when the base start succeeds; a null fromP keeps the previous
        // start point.
        boolean ret = super.start(null, null);
        if (!ret) {
            return ret;
        }
        if (fromP != null) {
            startPoint = new GeoPoint(fromP.getX(), fromP.getY());
        }
        if (!startFixed && toP != null) {
            endPoint = new GeoPoint(toP.getX(), toP.getY());
        }
        return ret;
    }
}
