/*
 * Drives one camera transition frame by frame, interpolating any mix of screen translation, scale
 * or zoom, target position, bearing and tilt over a duration. Setters mark which channels are
 * active. The first update then reads starting values from the AnimationTarget, and each update
 * computes channel values for the elapsed fraction, which the caller reads through getters.
 * Translation and scale come out as per-frame increments; position, bearing and tilt come out as
 * absolute values. Finish and cancel callbacks are posted through target.postRunnable rather than
 * called directly.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class CameraAnimation extends MainThreadTask {

    /**
     * Posted by update once the fraction reaches 1; does nothing if the callback has been cleared
     * by then.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            callback.onFinish();
        }
    };

    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            callback.onCancel();
        }
    };

    private AnimationTarget target = null;
    protected long duration = 500;
    private boolean started = false;
    protected long startTime = 0;
    private Interpolator interpolator = new LinearInterpolator();
    private TencentMap.CancelableCallback callback = null;
    private boolean fromEnd = false;
    /**
     * Set by each update and cleared by any active channel still moving. When an update leaves it
     * set, or cancel sets it, the next update uses fraction 1 and completes.
     */
    private boolean settled = false;

    private boolean translating = false;
    private int translateX = 0;
    private int translateY = 0;
    private int stepX = 0;
    private int lastX = 0;
    private int stepY = 0;
    private int lastY = 0;

    private boolean hasZoomTo = false;
    private boolean hasZoomBy = false;
    private boolean hasScale = false;
    private boolean scaleDone = false;
    private float zoomTo = 0;
    private float zoomBy = 0;

    private double initialScale = 0.0;
    private double currentScale = 0.0;
    private double startScale = 0.0;
    /**
     * Total scale reached by the previous frame, so each frame's step multiplied onto the earlier
     * steps yields the current total.
     */
    private double lastScale = 1;

    private boolean hasPivot = false;
    private int pivotX = 0;
    private int pivotY = 0;

    private boolean hasPosition = false;
    int targetX = 0;
    int targetY = 0;
    int startX = 0;
    int startY = 0;
    int deltaX = 0;
    int deltaY = 0;
    int currentX = 0;
    int currentY = 0;

    private boolean hasBearing = false;
    float targetBearing = 0;
    float startBearing = 0;
    float deltaBearing = 0;
    float currentBearing = 0;

    private boolean hasTilt = false;
    float targetTilt = 0;
    float startTilt = 0;
    float deltaTilt = 0;
    float currentTilt = 0;

    /**
     * Source of the starting camera state, and the thread onto which callbacks are posted.
     */
    public interface AnimationTarget {
        GeoPoint getStartPoint();

        GeoPoint getEndPoint();

        float getStartTilt();

        float getStartBearing();

        float getZoomRatio();

        int getMaxZoomLevel();

        float getCurrentZoom();

        void postRunnable(Runnable r);
    }

    public CameraAnimation(int id) {
        super(id, null);
    }

    public void setTarget(AnimationTarget target) {
        this.target = target;
    }

    @Override
    protected boolean update() {
        // The first update captures the starting state, so setters called after it do not change
        // the start values.
        if (!started) {
            started = true;
            if (translating) {
                lastX = lastY = 0;
            }
            if (hasScale) {
                // An explicit scale takes precedence over zoom-to and zoom-by; startScale is the
                // total factor to cover, relative to the target's zoom ratio.
                startScale = initialScale / target.getZoomRatio();
                lastScale = 1;
            } else {
                if (hasZoomTo) {
                    int maxZoom = 19;
                    if (target != null) {
                        maxZoom = target.getMaxZoomLevel();
                    }
                    // A zoom above the target's maximum (19 when there is no target) is clamped to
                    // that maximum.
                    if (zoomTo >= maxZoom) {
                        zoomTo = maxZoom;
                    }
                    if (target != null) {
                        float curZoom = target.getCurrentZoom();
                        // When the map is already at the requested zoom, scaleDone stops the zoom
                        // channel from keeping the animation unsettled.
                        if (Math.abs(zoomTo - curZoom) < 0.001){
                            scaleDone = true;
                        }
                    }
                    // Scale relative to the maximum zoom: with max 19 and zoomTo 17 it is 1/2^2 =
                    // 0.25.
                    initialScale = 1.0 / Math.pow(2.0, (maxZoom - zoomTo));
                    startScale = initialScale / target.getZoomRatio();
                    lastScale = 1;
                } else {
                    if (hasZoomBy) {
                        if (Math.abs(zoomBy) < 0.001) {
                            scaleDone = true;
                        }
                        // Both branches give 2^zoomBy, so zoomBy 2 gives 4 and -1 gives 0.5; the
                        // negative branch also stores the absolute value back into zoomBy.
                        startScale = (float)(zoomBy >= 0 ? 1.0 / Math.pow(0.5, zoomBy) : 1.0 / Math.pow(2.0, zoomBy = Math.abs(zoomBy)));
                        lastScale = 1;
                    }
                }
            }

            if (hasPosition && (target != null)) {
                GeoPoint gp = null;
                // fromEnd starts the position animation from the target's end point instead of its
                // start point.
                if (fromEnd) {
                    gp = target.getEndPoint();
                } else {
                    gp = target.getStartPoint();
                }
                if (gp != null) {
                    startX = gp.getX();
                    startY = gp.getY();
                    deltaX = targetX - startX;
                    deltaY = targetY - startY;
                }
            }

            if (hasBearing) {
                if (target != null) {
                    this.startBearing = target.getStartBearing();
                }
                // Takes the shorter way around: start 350 and target 10 give a delta of 20 instead
                // of -340.
                this.deltaBearing = this.targetBearing - this.startBearing;
                if (this.deltaBearing > 180.0f){
                    this.deltaBearing -= 360.0f;
                } else {
                    if (this.deltaBearing < -180.0f){
                        this.deltaBearing += 360.0f;
                    }
                }
            }

            if (hasTilt) {
                if (target != null) {
                    this.startTilt = target.getStartTilt();
                    this.deltaTilt = this.targetTilt - this.startTilt;
                }
            }

            // Set after the setup above, so elapsed time counts from this first frame.
            startTime = currentTime();
        }
        // Fraction of the duration elapsed, capped at 1, then mapped through the linear
        // interpolator.
        float percent = settled ? 1.0f : (float)(currentTime() - startTime) / duration;
        if (percent > 1) percent = 1;
        float value = interpolator.getInterpolation(percent);
        settled = true;

        if (translating) {
            // Translation is reported as the change since the last frame: translateX 100 with
            // values 0.3 then 1 gives steps 30 then 70, which sum to the full offset.
            int x = (int)(translateX * value);
            int y = (int)(translateY * value);
            int sx = x - lastX;
            int sy = y - lastY;
            lastX = x;
            lastY = y;
            stepX = sx;
            stepY = sy;
            if(Math.abs(translateX) > 0 || Math.abs(translateY) > 0)
                settled = false;
        }

        if (hasZoomTo || hasZoomBy || hasScale) {
            // The total scale moves from 1 to startScale, and step is the increment since the last
            // frame. With startScale 4, values 0.5 then 1 give totals 2.5 and 4 and steps 2.5 and
            // 1.6.
            double scale = (startScale - 1) * value + 1;
            double step = scale / lastScale;
            lastScale = scale;
            currentScale = step;
            if (!scaleDone) {
                settled = false;
            }
        }

        if (hasPosition) {
            currentX = startX + (int)(deltaX * value);
            currentY = startY + (int)(deltaY * value);
            // A move of one unit or less on each axis does not keep the animation unsettled.
            if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
                settled = false;
            }
        }

        if (hasBearing) {
            currentBearing = startBearing + deltaBearing * value;
            if (Math.abs(deltaBearing) > 1) {
                settled = false;
            }
        }

        if (hasTilt) {
            currentTilt = startTilt + deltaTilt * value;
            if (Math.abs(deltaTilt) > 1) {
                settled = false;
            }
        }

        // Returns true when finished; the finish callback is posted only when both a callback and
        // a target are set.
        if (percent >= 1) {
            if (callback != null && target != null) {
                target.postRunnable(finishRunnable);
            }
            return true;
        }
        return false;
    }

    protected long currentTime() {
        return SystemClock.uptimeMillis();
    }

    public void setTranslation(int x, int y) {
        if(x == 0 && y == 0) translating = false;
        translateX = x;
        translateY = y;
        translating = true;
    }

    public boolean isTranslating() {
        return translating;
    }

    /**
     * Increment from the last update, not the total offset.
     */
    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    /**
     * Zoom levels of zero or below are ignored.
     */
    public void setZoomTo(float zoom) {
        if(zoom <= 0) return;
        zoomTo = zoom;
        hasZoomTo = true;
    }

    /**
     * A zero change is ignored and leaves hasZoomBy false.
     */
    public void setZoomBy(float zoom) {
        if(zoom == 0) return;
        zoomBy = zoom;
        hasZoomBy = true;
    }

    public boolean isZooming() {
        return (hasZoomBy || hasZoomTo || hasScale);
    }

    /**
     * The per-frame scale step from the last update, not the total factor.
     */
    public float getScale() {
        return (float)currentScale;
    }

    public void setPivot(int x, int y) {
        pivotX = x;
        pivotY = y;
        hasPivot = true;
    }

    public boolean hasPivot() {
        return hasPivot;
    }

    public int getPivotX() {
        return pivotX;
    }

    public int getPivotY() {
        return pivotY;
    }

    public void setPosition(int x, int y) {
        targetX = x;
        targetY = y;
        hasPosition = true;
    }

    public boolean hasPosition() {
        return hasPosition;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public void setBearing(float bearing) {
        // Stored in [0, 360): -90 becomes 270.
        targetBearing = normalizeAngle(bearing);
        hasBearing = true;
    }

    public float getCurrentBearing() {
        return currentBearing;
    }

    public boolean hasBearing() {
        return hasBearing;
    }

    public void setTilt(float tilt) {
        // Normalized to [0, 360) and then capped at 45: 60 gives 45, and 370 gives 10.
        targetTilt = clampTilt(tilt);
        hasTilt = true;
    }

    public boolean hasTilt() {
        return hasTilt;
    }

    public float getCurrentTilt() {
        return currentTilt;
    }

    public void setCallback(TencentMap.CancelableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // Marks the animation settled so a following update jumps to the end, and posts the cancel
        // callback through the target when both are set.
        super.cancel();
        settled = true;
        if (callback != null && target != null) {
            target.postRunnable(cancelRunnable);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFromEnd(boolean reverse) {
        fromEnd = reverse;
    }

    public boolean isFromEnd() {
        return fromEnd;
    }

    private float normalizeAngle(float angle) {
        return (angle % 360.0f + 360.0f) % 360.0f;
    }

    private float clampTilt(float angle) {
        angle = (angle % 360.0f + 360.0f) % 360.0f;
        return angle > 45.0f ? 45.0f : angle;
    }

}
