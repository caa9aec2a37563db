/*
 * Connects the map control and interaction interfaces to a render view and its camera controller.
 * Each camera request becomes either a direct controller call or a CameraAnimation task queued on
 * the controller. The controller hands queued tasks back to renderListener, which applies one step
 * at a time, while animationListener supplies each animation's starting state. Fitting bounds uses
 * a Mercator plane 2^28 units wide. A bounds request made before the view has a size is stored on
 * the view and replayed by animationDoneCallback once it is laid out. The renderer and the
 * GeoUtils cache are static and shared by every instance.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public final class MapViewImpl extends MapEngine implements MapControl, MapInteraction, FrameListener {
    /**
     * Static, so one renderer serves every instance in the process. The first constructor creates
     * and starts it, and any instance that receives onPause, onResume or onDestroy pauses, resumes
     * or destroys it for all of them.
     */
    private static RenderManager sRenderer;
    /**
     * Render view that holds the camera controller, the settings and the pending-bounds state.
     * destroy sets it to null, after which the null-checking methods return early or return 0 or
     * null.
     */
    private MapRenderView mapEngine = null;
    private Context context = null;
    private final GeoPoint tempPointA = null;
    private final GeoPoint tempPointB = null;
    // Applies a bounds request that was deferred until the view had a size.
    private final MapViewImpl.Callback animationDoneCallback = new MapViewImpl.Callback() {
        @Override
        public void onSizeReady() {
            // Width and height can still be zero when the listener fires. Waiting for both keeps
            // zoomForRegion from returning 0 for an unsized view.
            if(MapViewImpl.this.mapEngine.viewWidth != 0 && MapViewImpl.this.mapEngine.viewHeight != 0) {
                // Unregisters itself before doing any work, so the deferred request runs only
                // once.
                MapViewImpl.this.mapEngine.setSizeChangeListener((MapViewImpl.Callback)null);
                if(MapViewImpl.this.mapEngine.pendingSouthwest != null && MapViewImpl.this.mapEngine.pendingNortheast != null) {
                    GeoPoint targetPoint = new GeoPoint();
                    float zoom;
                    // Both branches end in zoomForRegion. The four side paddings are the ones
                    // moveToBoundsWithPadding stores before it defers.
                    if(MapViewImpl.this.mapEngine.pendingPaddingLeft == 0 && MapViewImpl.this.mapEngine.pendingPaddingRight == 0 && MapViewImpl.this.mapEngine.pendingPaddingTop == 0 && MapViewImpl.this.mapEngine.pendingPaddingBottom == 0) {
                        zoom = MapViewImpl.this.zoomForRegion(0, 0, 0, 0, MapViewImpl.this.mapEngine.pendingSouthwest, MapViewImpl.this.mapEngine.pendingNortheast, targetPoint);
                    } else {
                        zoom = MapViewImpl.this.zoomForRegion(MapViewImpl.this.mapEngine.pendingPaddingLeft, MapViewImpl.this.mapEngine.pendingPaddingRight, MapViewImpl.this.mapEngine.pendingPaddingTop, MapViewImpl.this.mapEngine.pendingPaddingBottom, MapViewImpl.this.mapEngine.pendingSouthwest, MapViewImpl.this.mapEngine.pendingNortheast, targetPoint);
                    }

                    // The callback saved by the deferring call travels with the new animation.
                    TencentMap.CancelableCallback doneCallback = MapViewImpl.this.mapEngine.animationCallback;
                    int targetX = targetPoint.getLatE6();
                    int targetY = targetPoint.getLngE6();
                    // 10000 is the task type that renderListener's switch handles. This animation
                    // resets bearing and tilt, moves to the fitted center and zooms to the fitted
                    // level.
                    CameraAnimation ca = new CameraAnimation(10000);
                    ca.setBearing(0.0F);
                    ca.setTilt(0.0F);
                    ca.setPosition(targetX, targetY);
                    ca.setZoomTo(zoom);
                    ca.setTarget(MapViewImpl.this.animationListener);
                    ca.setCallback(doneCallback);
                    MapViewImpl.this.mapEngine.getCameraController().addAnimation(ca);
                    // Clears the pending request, so a later deferral starts from empty state and
                    // this one cannot be replayed.
                    MapViewImpl.this.mapEngine.pendingSouthwest = null;
                    MapViewImpl.this.mapEngine.pendingNortheast = null;
                    MapViewImpl.this.mapEngine.pendingPaddingLeft = 0;
                    MapViewImpl.this.mapEngine.pendingPaddingRight = 0;
                    MapViewImpl.this.mapEngine.pendingPaddingTop = 0;
                    MapViewImpl.this.mapEngine.pendingPaddingBottom = 0;
                    MapViewImpl.this.mapEngine.animationCallback = null;
                }

            }
        }
    };
    /**
     * Receives each task from the camera controller's queue and applies one animation step. Tasks
     * of other types, and tasks of type 10000 that are not CameraAnimation, are ignored.
     */
    private TaskQueue.Listener renderListener = new TaskQueue.Listener() {
        @Override
        public void onTask(MainThreadTask task) {
            switch(task.type) {
                case 10000:
                    if(!(task instanceof CameraAnimation)) {
                        return;
                    }

                    CameraAnimation anim = (CameraAnimation)task;
                    // Move the pivot to the view center before applying the step, and back afterwards.
                    if(anim.hasPivot()) {
                        int pivotX = anim.getPivotX();
                        int pivotY = anim.getPivotY();
                        // Example: on a view 1000 wide with a pivot x of 300, this scrolls by 200
                        // and the closing block scrolls by -200. The zoom, bearing and tilt in
                        // between therefore act about the pivot rather than the view center.
                        MapViewImpl.this.mapEngine.getCameraController().scrollBy((double)(MapViewImpl.this.mapEngine.viewWidth / 2 - pivotX), (double)(MapViewImpl.this.mapEngine.viewHeight / 2 - pivotY));
                    }

                    // Translation and zoom run before the absolute position, bearing and tilt, and
                    // all of them sit between the two pivot shifts.
                    if(anim.isTranslating()) {
                        int stepX = anim.getStepX();
                        int stepY = anim.getStepY();
                        MapViewImpl.this.mapEngine.getCameraController().scrollBy((double)stepX, (double)stepY);
                    }

                    if(anim.isZooming()) {
                        float zoomFactor = anim.getScale();
                        MapViewImpl.this.mapEngine.getCameraController().setZoomFactor(zoomFactor);
                    }

                    if(anim.hasPosition()) {
                        int currentX = anim.getCurrentX();
                        int currentY = anim.getCurrentY();
                        MapViewImpl.this.mapEngine.getCameraController().setCenter(currentX, currentY);
                        // Only animations built with setFromEnd(true), as setCameraPosition and
                        // animateToPosition build them, record the stepped position on the view.
                        if(anim.isFromEnd()) {
                            MapViewImpl.this.mapEngine.setPivotOffset(currentX, currentY);
                        }
                    }

                    if(anim.hasBearing()) {
                        float bearing = anim.getCurrentBearing();
                        MapViewImpl.this.mapEngine.getCameraController().setBearing(bearing);
                    }

                    if(anim.hasTilt()) {
                        float tilt = anim.getCurrentTilt();
                        MapViewImpl.this.mapEngine.getCameraController().setTilt(tilt);
                    }

                    if(anim.hasPivot()) {
                        int pivotX = anim.getPivotX();
                        int pivotY = anim.getPivotY();
                        MapViewImpl.this.mapEngine.getCameraController().scrollBy((double)(pivotX - MapViewImpl.this.mapEngine.viewWidth / 2), (double)(pivotY - MapViewImpl.this.mapEngine.viewHeight / 2));
                    }
            }

        }
    };
    /**
     * Gives each CameraAnimation its starting camera state and a way to post work to the main
     * thread. Every getter returns 0 or null once destroy has cleared mapEngine, so an animation
     * that is still running then reads a neutral start.
     */
    private CameraAnimation.AnimationTarget animationListener = new CameraAnimation.AnimationTarget() {
        @Override
        public float getZoomRatio() {
            return MapViewImpl.this.mapEngine == null?0.0F:MapViewImpl.this.mapEngine.getCameraController().getScale();
        }

        @Override
        public int getMaxZoomLevel() {
            return MapViewImpl.this.mapEngine == null?0:MapViewImpl.this.mapEngine.getMapSettings().getMaxZoomLevel();
        }

        @Override
        public GeoPoint getStartPoint() {
            if(MapViewImpl.this.mapEngine == null) {
                return null;
            } else {
                GeoPoint center = MapViewImpl.this.mapEngine.getCameraController().getCenter();
                return center;
            }
        }

        @Override
        public float getStartBearing() {
            return MapViewImpl.this.mapEngine == null?0.0F:MapViewImpl.this.mapEngine.getCameraController().getBearing();
        }

        @Override
        public float getStartTilt() {
            return MapViewImpl.this.mapEngine == null?0.0F:MapViewImpl.this.mapEngine.getCameraController().getTilt();
        }

        @Override
        public float getCurrentZoom() {
            // Returns the fractional level from getCurrentZoomLevel, while getZoomRatio returns
            // the controller's raw scale.
            return MapViewImpl.this.mapEngine == null?0.0F:MapViewImpl.this.getCurrentZoomLevel();
        }

        @Override
        public GeoPoint getEndPoint() {
            if(MapViewImpl.this.mapEngine == null) {
                return null;
            } else {
                // The end point is read from the view's current pivot, not from a value held by
                // the animation.
                GeoPoint pivot = MapViewImpl.this.mapEngine.getPivot();
                return pivot;
            }
        }

        @Override
        public void postRunnable(Runnable r) {
            // Null runnables are dropped without running. So are runnables that arrive after
            // destroy or while the view has no main handler.
            if(r != null) {
                if(MapViewImpl.this.mapEngine != null && MapViewImpl.this.mapEngine.mainHandler != null) {
                    MapViewImpl.this.mapEngine.mainHandler.post(r);
                }
            }
        }
    };
    /**
     * Runs when the controller reports that the camera has settled. It reports the final position
     * first and only then calls the loaded callback.
     */
    private CameraSettleListener cameraFinishListener = new CameraSettleListener() {
        @Override
        public void onSettled() {
            if(MapViewImpl.this.mapEngine.cameraChangeListener != null) {
                CameraPosition position = MapViewImpl.this.getCameraPosition();
                MapViewImpl.this.mapEngine.cameraChangeListener.onCameraChangeFinished(position);
            }

            if(MapViewImpl.this.mapEngine.mapLoadedCallback != null) {
                MapViewImpl.this.mapEngine.mapLoadedCallback.onMapLoaded();
            }

            // Cleared even when it was already null, so the loaded callback fires on at most one
            // settle after it is set.
            MapViewImpl.this.mapEngine.mapLoadedCallback = null;
        }
    };

    public MapViewImpl(ViewGroup container, Context context) {
        this.context = context;
        // mapEngine is always null here because its initializer has already run, so each instance
        // builds and initializes its own render view.
        if(this.mapEngine == null) {
            this.mapEngine = new MapRenderView(this.context);
            this.mapEngine.initialize(this.context);
        }

        // GeoUtils.cache is static. Only the first instance creates it, and destroy on any
        // instance clears it for all of them.
        if(GeoUtils.cache == null) {
            GeoUtils.cache = new GeoCache(10);
        }

        this.mapEngine.addFrameListener(this);
        // The shared renderer is created, resumed and started only when none exists yet.
        if(sRenderer == null) {
            sRenderer = new RenderManager();
            sRenderer.resume();
            sRenderer.start();
        }

        // renderListener receives the queued animation steps and cameraFinishListener receives the
        // settle events. Both must be registered for animations and change reports to reach this
        // instance.
        this.mapEngine.getCameraController().setListener(this.renderListener);
        this.mapEngine.getCameraController().setFinishListener(this.cameraFinishListener);
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    public void destroy() {
        // Unhooks the settle listener before the view is released, then drops the view so that
        // later null-checked calls do nothing.
        if(this.mapEngine != null) {
            this.mapEngine.getCameraController().removeFinishListener(this.cameraFinishListener);
            this.mapEngine.release();
            this.mapEngine = null;
        }

        if(this.context != null) {
            this.context = null;
        }

        if(GeoUtils.cache != null) {
            GeoUtils.cache.clear();
        }

    }

    @Override
    public LatLng screenToLatLng(Point point) {
        // Wraps the pixel in a ScreenPoint for the projection, then turns the resulting GeoPoint
        // into a LatLng through GeoUtils.
        ScreenPoint fltPoint = new ScreenPoint(point.x, point.y);
        GeoPoint retPoint = this.mapEngine.getProjection().toGeoPoint(fltPoint);
        return GeoUtils.toLatLng(retPoint);
    }

    @Override
    public Point latLngToScreen(LatLng latLng) {
        // Returns null after destroy.
        if(this.mapEngine == null) {
            return null;
        } else {
            GeoPoint geo = GeoUtils.toGeoPoint(latLng);
            ScreenPoint fltPoint = this.mapEngine.getProjection().toScreenPoint(geo);
            Point retPoint = new Point();
            // Rounds to the nearest pixel: a projected x of 10.5 becomes 11 and 10.49 becomes 10.
            retPoint.x = (int)Math.round(fltPoint.x);
            retPoint.y = (int)Math.round(fltPoint.y);
            return retPoint;
        }
    }

    @Override
    public double getScale(double zoom) {
        // Hands the zoom value to the projection, which computes the scale for it.
        return this.mapEngine.getProjection().getScaleAt(zoom);
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // The corners go to VisibleRegion in the order bottom-left, bottom-right, top-left,
        // top-right. The bounds include all four corners, so a rotated or tilted view still has
        // every corner inside them.
        Point bottomLeft = new Point(0, this.mapEngine.viewHeight);
        Point bottomRight = new Point(this.mapEngine.viewWidth, this.mapEngine.viewHeight);
        Point topLeft = new Point(0, 0);
        Point topRight = new Point(this.mapEngine.viewWidth, 0);
        LatLng latLng1 = this.screenToLatLng(bottomLeft);
        LatLng latLng2 = this.screenToLatLng(bottomRight);
        LatLng latLng3 = this.screenToLatLng(topLeft);
        LatLng latLng4 = this.screenToLatLng(topRight);
        LatLngBounds latLngBounds = LatLngBounds.builder().include(latLng1).include(latLng2).include(latLng3).include(latLng4).build();
        return new VisibleRegion(latLng1, latLng2, latLng3, latLng4, latLngBounds);
    }

    @Override
    public View getView() {
        // The render view is itself the Android view to embed; after destroy this returns null.
        return this.mapEngine;
    }

    private void zoomIn(boolean animate, long duration, TencentMap.CancelableCallback callback) {
        int zoomLevel;
        // Without animation the integer zoom level is stepped by one directly. With animation a
        // relative zoom of +1 is queued, and the callback travels with it.
        if(!animate) {
            zoomLevel = this.mapEngine.getCameraController().getZoomLevel() + 1;
            this.mapEngine.getCameraController().setZoomLevel(zoomLevel);
        } else {
            CameraAnimation anim = new CameraAnimation(10000);
            anim.setZoomBy(1.0F);
            anim.setTarget(this.animationListener);
            anim.setCallback(callback);
            anim.setDuration(duration);
            this.mapEngine.getCameraController().addAnimation(anim);
        }

    }

    private void zoomOut(boolean animate, long duration, TencentMap.CancelableCallback callback) {
        int zoomLevel;
        // Mirror of zoomIn: either a step of -1 on the integer level or a queued relative zoom of
        // -1.
        if(!animate) {
            zoomLevel = this.mapEngine.getCameraController().getZoomLevel() - 1;
            this.mapEngine.getCameraController().setZoomLevel(zoomLevel);
        } else {
            CameraAnimation anim = new CameraAnimation(10000);
            anim.setZoomBy(-1.0F);
            anim.setTarget(this.animationListener);
            anim.setCallback(callback);
            anim.setDuration(duration);
            this.mapEngine.getCameraController().addAnimation(anim);
        }

    }

    private void scrollBy(float x, float y, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else if(x == 0.0F && y == 0.0F) {
            return;
        } else {
            if(!animate) {
                // Fractions are truncated toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
                this.mapEngine.getCameraController().scrollPixels((int)x, (int)y);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setTranslation((int)x, (int)y);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    private void zoomToLevel(float scale, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else {
            if(!animate) {
                // The level is capped at the maximum and turned into a scale of 1 / 2^(max -
                // level). With a max of 20, level 18 gives a scale of 0.25 and level 20 gives 1.
                // There is no lower bound here, and the animated branch passes the level through
                // raw.
                float maxZoom = (float)this.mapEngine.getMapSettings().getMaxZoomLevel();
                float targetZoom = scale >= maxZoom?maxZoom:scale;
                double zoomScale = 1.0D / Math.pow(2.0D, (double)(maxZoom - targetZoom));
                this.mapEngine.getCameraController().setScale((float)zoomScale);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setZoomTo(scale);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    private void zoomByFactor(float factor, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else if(factor == 0.0F) {
            return;
        } else {
            if(!animate) {
                // For either sign the ratio works out to 2^factor. A factor of 1 gives 1 / 0.5 = 2
                // and doubles the scale; a factor of -2 gives 1 / 4 = 0.25.
                float ratio = (float)(1.0D / (factor < 0.0F?Math.pow(2.0D, (double)Math.abs(factor)):Math.pow(0.5D, (double)Math.abs(factor))));
                float newScale = this.mapEngine.getCameraController().getScale() * ratio;
                this.mapEngine.getCameraController().setScale(newScale);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setZoomBy(factor);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    /**
     * Zooms about a screen focus point, and a factor of 0 does nothing. Without animation, zoomAt
     * receives the same 2^factor ratio plus the view center. With animation, the focus becomes the
     * animation pivot, which renderListener moves to the view center around each step.
     */
    private void zoomWithScale(float factor, float focusX, float focusY, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else if(factor == 0.0F) {
            return;
        } else {
            if(!animate) {
                float ratio = (float)(1.0D / (factor < 0.0F?Math.pow(2.0D, (double)Math.abs(factor)):Math.pow(0.5D, (double)Math.abs(factor))));
                this.mapEngine.getCameraController().zoomAt(ratio, focusX, focusY, this.mapEngine.viewWidth / 2, this.mapEngine.viewHeight / 2, null);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setPivot((int)focusX, (int)focusY);
                anim.setZoomBy(factor);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    private void moveToCameraPosition(CameraPosition position, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else if(position == null) {
            return;
        } else {
            GeoPoint target = GeoUtils.toGeoPoint(position.target);
            // Sets center, scale, bearing and tilt in that order. The scale comes from the level
            // capped at the maximum, as in zoomToLevel.
            if(!animate) {
                float targetPos = position.zoom;
                float maxZoom = (float)this.mapEngine.getMapSettings().getMaxZoomLevel();
                float targetZoom = targetPos >= maxZoom?maxZoom:targetPos;
                double zoomScale = 1.0D / Math.pow(2.0D, (double)(maxZoom - targetZoom));
                this.mapEngine.getCameraController().setCenter(target.getLatE6(), target.getLngE6());
                this.mapEngine.getCameraController().setZoomScale((float)zoomScale);
                this.mapEngine.getCameraController().setBearing((double)position.rotate);
                this.mapEngine.getCameraController().setTilt((double)position.skew);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                // The position is added only when the target converts to a point; zoom, bearing
                // and tilt are always set.
                if(target != null) {
                    anim.setPosition(target.getLatE6(), target.getLngE6());
                }

                anim.setZoomTo(position.zoom);
                anim.setBearing(position.rotate);
                anim.setTilt(position.skew);
                anim.setTarget(this.animationListener);
                anim.setDuration(duration);
                anim.setCallback(callback);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    private void moveToLatLngZoom(double lat, double lng, float zoom, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else {
            // Degrees become integer micro-degrees by truncation: 39.9087654 becomes 39908765.
            int latE6 = (int)(1000000.0D * lat);
            int lngE6 = (int)(1000000.0D * lng);
            if(!animate) {
                float maxZoom = (float)this.mapEngine.getMapSettings().getMaxZoomLevel();
                float targetZoom = zoom >= maxZoom?maxZoom:zoom;
                double zoomScale = 1.0D / Math.pow(2.0D, (double)(maxZoom - targetZoom));
                this.mapEngine.getCameraController().setCenter(latE6, lngE6);
                this.mapEngine.getCameraController().setZoomScale((float)zoomScale);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setPosition(latE6, lngE6);
                anim.setZoomTo(zoom);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    /**
     * Moves only the center and leaves zoom, bearing and tilt as they are.
     */
    private void moveToLatLng(double lat, double lng, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(this.mapEngine == null) {
            return;
        } else {
            int latE6 = (int)(1000000.0D * lat);
            int lngE6 = (int)(1000000.0D * lng);
            if(!animate) {
                this.mapEngine.getCameraController().setCenter(latE6, lngE6);
            } else {
                CameraAnimation anim = new CameraAnimation(10000);
                anim.setPosition(latE6, lngE6);
                anim.setTarget(this.animationListener);
                anim.setCallback(callback);
                anim.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(anim);
            }

        }
    }

    private void moveToBounds(LatLngBounds bounds, int padding, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        int pivotX;
        int pivotY;
        float targetZoom;
        // A null bounds is ignored, and so is a bounds with either corner missing.
        if(bounds == null) {
            return;
        } else if(bounds.northeast != null && bounds.southwest != null) {
            if(this.mapEngine.viewWidth == 0 || this.mapEngine.viewHeight == 0) {
                // The view has no size yet; apply once it is laid out.
                this.mapEngine.pendingSouthwest = bounds.southwest;
                this.mapEngine.pendingNortheast = bounds.northeast;
                this.mapEngine.pendingPadding = padding;
                this.mapEngine.animationCallback = callback;
                this.mapEngine.setSizeChangeListener(this.animationDoneCallback);
                return;
            }

            // The view now has a size, so any earlier deferred request is cancelled. Left in
            // place, it would fire later and replace this camera move.
            this.mapEngine.setSizeChangeListener((MapViewImpl.Callback)null);
            GeoPoint targetPoint = new GeoPoint();
            targetZoom = this.zoomForRegion(padding, padding, padding, padding, bounds.southwest, bounds.northeast, targetPoint);
            // The fitted center's latE6 and lngE6 are passed to setCenter and setPosition in that
            // order, the same order used elsewhere in this class.
            pivotX = targetPoint.getLatE6();
            pivotY = targetPoint.getLngE6();
            // zoomForRegion measures spans on a flat, north-up plane, so bearing and tilt are
            // reset to 0 along with the move. Without animation, zoomToLevel also caps the level
            // at the maximum; the animation receives the level uncapped.
            if(!animate) {
                this.mapEngine.getCameraController().setCenter(pivotX, pivotY);
                this.zoomToLevel(targetZoom, false, duration, null);
                this.mapEngine.getCameraController().setBearing(0.0D);
                this.mapEngine.getCameraController().setTilt(0.0D);
            } else {
                CameraAnimation ca = new CameraAnimation(10000);
                ca.setBearing(0.0F);
                ca.setTilt(0.0F);
                ca.setPosition(pivotX, pivotY);
                ca.setZoomTo(targetZoom);
                ca.setTarget(this.animationListener);
                ca.setCallback(callback);
                ca.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(ca);
            }

        }
    }

    /**
     * Sets bearing and tilt together. The animated form queues both on one animation with the
     * caller's callback.
     */
    private void rotateAndSkew(float rotate, float skew, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        if(animate) {
            CameraAnimation anim = new CameraAnimation(10000);
            anim.setBearing(rotate);
            anim.setTilt(skew);
            anim.setTarget(this.animationListener);
            anim.setCallback(callback);
            anim.setDuration(duration);
            this.mapEngine.getCameraController().addAnimation(anim);
        } else {
            this.mapEngine.getCameraController().setBearing((double)rotate);
            this.mapEngine.getCameraController().setTilt((double)skew);
        }

    }

    /**
     * Works like moveToBounds, but with a separate padding for each side. The deferred branch
     * stores all four paddings so that animationDoneCallback can replay them.
     */
    private void moveToBoundsWithPadding(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, boolean animate, long duration, TencentMap.CancelableCallback callback) {
        int pivotX;
        int pivotY;
        float targetZoom;
        if(bounds == null) {
            return;
        } else if(bounds.northeast != null && bounds.southwest != null) {
            if(this.mapEngine.viewWidth == 0 || this.mapEngine.viewHeight == 0) {
                // The view has no size yet; apply once it is laid out.
                this.mapEngine.pendingSouthwest = bounds.southwest;
                this.mapEngine.pendingNortheast = bounds.northeast;
                this.mapEngine.pendingPaddingLeft = paddingLeft;
                this.mapEngine.pendingPaddingRight = paddingRight;
                this.mapEngine.pendingPaddingTop = paddingTop;
                this.mapEngine.pendingPaddingBottom = paddingBottom;
                this.mapEngine.animationCallback = callback;
                this.mapEngine.setSizeChangeListener(this.animationDoneCallback);
                return;
            }

            this.mapEngine.setSizeChangeListener((MapViewImpl.Callback)null);
            GeoPoint targetPoint = new GeoPoint();
            targetZoom = this.zoomForRegion(paddingLeft, paddingRight, paddingTop, paddingBottom, bounds.southwest, bounds.northeast, targetPoint);
            pivotX = targetPoint.getLatE6();
            pivotY = targetPoint.getLngE6();
            if(!animate) {
                this.mapEngine.getCameraController().setCenter(pivotX, pivotY);
                this.zoomToLevel(targetZoom, false, duration, null);
                this.mapEngine.getCameraController().setBearing(0.0D);
                this.mapEngine.getCameraController().setTilt(0.0D);
            } else {
                CameraAnimation ca = new CameraAnimation(10000);
                ca.setBearing(0.0F);
                ca.setTilt(0.0F);
                ca.setPosition(pivotX, pivotY);
                ca.setZoomTo(targetZoom);
                ca.setTarget(this.animationListener);
                ca.setCallback(callback);
                ca.setDuration(duration);
                this.mapEngine.getCameraController().addAnimation(ca);
            }

        }
    }

    private float calculateZero(int w, int h, GeoPoint first, GeoPoint second, boolean is3d) {
        return 0.0F;
    }

    @Override
    int addOverlayData(byte[] data, String name) {
        return -1;
    }

    @Override
    public CameraPosition getCameraPosition() {
        GeoPoint center = this.mapEngine.getCameraController().getCenter();
        LatLng target = GeoUtils.toLatLng(center);
        float bearing = this.mapEngine.getCameraController().getBearing();
        // Negative bearings are moved into the positive range: -90 gives 360 + (-90) = 270, and
        // -450 gives 360 + (-90) = 270. Positive bearings pass through unchanged.
        float rotate = bearing < 0.0F?360.0F + bearing % 360.0F:bearing;
        float skew = this.mapEngine.getCameraController().getTilt();
        // The zoom is fractional, combining the integer level with the scale ratio.
        float zoom = this.getCurrentZoomLevel();
        return CameraPosition.builder().zoom(zoom).target(target).rotate(rotate).skew(skew).build();
    }

    @Override
    public float getMaxZoomLevel() {
        return (float)this.mapEngine.getMapSettings().getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return (float)this.mapEngine.getMapSettings().getMinZoomLevel();
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        if(update == null) {
            return;
        }

        CameraUpdateParams params = update.getParams();
        if(params == null) {
            return;
        }

        switch(params.n) {
            case 0:
                this.zoomIn(false, 0L, null);
                break;
            case 1:
                this.zoomOut(false, 0L, null);
                break;
            case 2:
                this.scrollBy(params.o, params.p, false, 0L, null);
                break;
            case 3:
                this.zoomToLevel(params.q, false, 0L, null);
                break;
            case 4:
                this.zoomByFactor(params.r, false, 0L, null);
                break;
            case 5:
                this.zoomWithScale(params.s, params.t.x, params.t.y, false, 0L, null);
                break;
            case 6:
                this.moveToCameraPosition(params.u, false, 0L, null);
                break;
            case 7:
                this.moveToLatLng(params.v.latitude, params.v.longitude, false, 0L, null);
                break;
            case 8:
                this.moveToLatLngZoom(params.w.latitude, params.w.longitude, params.x, false, 0L, null);
                break;
            case 9:
                this.moveToBounds(params.y, params.z, false, 0L, null);
                break;
            case 10:
                // params.D is passed for all four sides. Case 11 instead passes E, F, G and H as
                // left, right, top and bottom.
                this.moveToBoundsWithPadding(params.A, params.D, params.D, params.D, params.D, false, 0L, null);
                break;
            case 11:
                this.moveToBoundsWithPadding(params.A, params.E, params.F, params.G, params.H, false, 0L, null);
                break;
            case 12:
                this.rotateAndSkew(params.I, params.J, false, 0L, null);
        }

    }

    @Override
    public void animateCamera(CameraUpdate update, long duration, TencentMap.CancelableCallback callback) {
        if(update == null) {
            return;
        }

        CameraUpdateParams params = update.getParams();
        if(params == null) {
            return;
        }

        switch(params.n) {
            case 0:
                this.zoomIn(true, duration, callback);
                break;
            case 1:
                this.zoomOut(true, duration, callback);
                break;
            case 2:
                this.scrollBy(params.o, params.p, true, duration, callback);
                break;
            case 3:
                this.zoomToLevel(params.q, true, duration, callback);
                break;
            case 4:
                this.zoomByFactor(params.r, true, duration, callback);
                break;
            case 5:
                this.zoomWithScale(params.s, params.t.x, params.t.y, true, duration, callback);
                break;
            case 6:
                this.moveToCameraPosition(params.u, true, duration, callback);
                break;
            case 7:
                this.moveToLatLng(params.v.latitude, params.v.longitude, true, duration, callback);
                break;
            case 8:
                this.moveToLatLngZoom(params.w.latitude, params.w.longitude, params.x, true, duration, callback);
                break;
            case 9:
                this.moveToBounds(params.y, params.z, true, duration, callback);
                break;
            case 10:
                this.moveToBoundsWithPadding(params.A, params.D, params.D, params.D, params.D, true, duration, callback);
                break;
            case 11:
                this.moveToBoundsWithPadding(params.A, params.E, params.F, params.G, params.H, true, duration, callback);
                break;
            case 12:
                this.rotateAndSkew(params.I, params.J, true, duration, callback);
        }

    }

    @Override
    public void stopAnimation() {
        // Stops whatever the controller is currently animating.
        this.mapEngine.getCameraController().stopAnimation();
    }

    @Override
    public void setMapType(int type) {
        if(type == 2) {
            this.mapEngine.getCameraController().setMapMode(true);
            GeoUtils.setCoordinateFlag(false);
        } else if(type == 1) {
            this.mapEngine.getCameraController().setMapMode(false);
            GeoUtils.setCoordinateFlag(true);
        }

    }

    @Override
    public int getMapType() {
        return this.mapEngine.getCameraController().isOverlayMode()?2:1;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        this.mapEngine.getMapSettings().setTrafficEnabled(enabled);
    }

    @Override
    public boolean isMapLoaded() {
        return this.mapEngine.getMapSettings().isMapLoaded();
    }

    @Override
    public void setMapStyle(int style) {
        this.mapEngine.scaleRuler.setStyle(style);
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    void onResume() {
        this.mapEngine.onResume();
        sRenderer.resume();
    }

    @Override
    void onPause() {
        this.mapEngine.onPause();
        sRenderer.pause();
    }

    @Override
    void onDestroy() {
        sRenderer.destroy();
        this.mapEngine.onCleanup();
    }

    @Override
    void setOnMapClickListener(TencentMap.OnMapClickListener l) {
        this.mapEngine.mapClickListener = l;
    }

    @Override
    void setOnMapLongClickListener(TencentMap.OnMapLongClickListener ll) {
        this.mapEngine.mapLongClickListener = ll;
    }

    @Override
    void setOnMarkerClickListener(TencentMap.OnMarkerClickListener ll) {
        this.mapEngine.markerClickListener = ll;
    }

    @Override
    void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener ll) {
        this.mapEngine.infoWindowClickListener = ll;
    }

    @Override
    void setOnCameraChangeListener(TencentMap.OnCameraChangeListener ll) {
        // Re-registers cameraFinishListener, because that listener is the path by which
        // onCameraChangeFinished reaches the new camera listener.
        this.mapEngine.cameraChangeListener = ll;
        this.mapEngine.setCameraListenerEnabled(ll == null);
        this.mapEngine.getCameraController().setFinishListener(this.cameraFinishListener);
    }

    @Override
    void setCenter(LatLng latLng, float bearing, float tilt, boolean isCenter) {
        this.setCameraPosition(latLng, bearing, tilt, 0.0F, isCenter);
    }

    @Override
    void setCameraPosition(LatLng latLng, float bearing, float tilt, float zoom, boolean isCenter) {
        CameraAnimation anim = new CameraAnimation(10000);
        anim.setPosition((int)(latLng.latitude * 1000000.0D), (int)(latLng.longitude * 1000000.0D));
        anim.setZoomTo(zoom);
        anim.setBearing(bearing);
        anim.setTilt(tilt);
        anim.setTarget(this.animationListener);
        // fromEnd makes renderListener record each stepped position on the view.
        anim.setFromEnd(true);
        anim.setDuration(1000L);
        // The pivot makes renderListener carry out the zoom, bearing and tilt about that screen
        // point instead of the view center. isCenter chooses between the focus point and the
        // focus-offset point.
        if(isCenter) {
            anim.setPivot(this.mapEngine.getFocusX(), this.mapEngine.getFocusY());
        } else {
            anim.setPivot(this.mapEngine.getFocusOffsetX(), this.mapEngine.getFocusOffsetY());
        }

        // Running animations are stopped first so the new one is not combined with them.
        this.mapEngine.getCameraController().stopAnimation();
        this.mapEngine.getCameraController().addAnimation(anim);
    }

    @Override
    float getDistance(LatLng first, LatLng second) {
        GeoPoint ga = new GeoPoint((int)(first.latitude * 1000000.0D), (int)(first.longitude * 1000000.0D));
        GeoPoint gb = new GeoPoint((int)(second.latitude * 1000000.0D), (int)(second.longitude * 1000000.0D));
        return this.calculateZero(this.mapEngine.viewWidth, this.mapEngine.viewHeight, ga, gb, false);
    }

    @Override
    void captureScreen(Handler h, Bitmap.Config bmpCfg) {
        // The handler and bitmap config go to the view, which takes the snapshot.
        this.mapEngine.captureSnapshot(h, bmpCfg);
    }

    @Override
    void setMapMode(int mode) {
        this.mapEngine.scaleRuler.enableLayer(mode, this.context);
    }

    @Override
    void setLayerType(int type) {
        // Disables the layer on the ruler, then refreshes the controller so the change is redrawn.
        this.mapEngine.scaleRuler.disableLayer(type, this.context);
        this.mapEngine.getCameraController().refresh();
    }

    @Override
    String formatLatLng(LatLng latLng) {
        // A null LatLng returns null without reaching the settings.
        if(latLng == null) {
            return null;
        } else {
            GeoPoint geo = GeoUtils.toGeoPoint(latLng);
            return this.mapEngine.getMapSettings().formatGeoPoint(geo);
        }
    }

    @Override
    void setBuildingsEnabled(boolean enabled) {
        // Like the similar calls after it, this forwards only while a render view exists and does
        // nothing after destroy.
        if(this.mapEngine == null) {
            return;
        }
        this.mapEngine.setScaleBarEnabled(enabled);
    }

    @Override
    void setGestureListener(TencentMapGestureListener listener) {
        if(this.mapEngine == null) {
            return;
        }
        this.mapEngine.setGestureListener(listener);
    }

    @Override
    void setCompassEnabled(boolean enabled) {
        if(this.mapEngine == null) {
            return;
        }
        this.mapEngine.setKeepSelectedVisible(enabled);
    }

    @Override
    void setZoomLevel(int zoomLevel, float opacity) {
        if(this.mapEngine == null) {
            return;
        }
        // Sets the alpha for one layer level, then refreshes the controller so the change is
        // redrawn.
        this.mapEngine.scaleRuler.setLayerAlpha(zoomLevel, opacity, this.getContext());
        mapEngine.getCameraController().refresh();
    }

    @Override
    float getLevelScale(int zoomLevel) {
        // Returns 0 when the view or its ruler is missing.
        return this.mapEngine != null && this.mapEngine.scaleRuler != null?this.mapEngine.scaleRuler.getLayerAlpha(zoomLevel):0.0F;
    }

    /**
     * Both ratios are clamped to the range 0 to 1 and then converted to pixels: 0.5 on a view 1080
     * wide gives x 540. The clamped ratios are kept as anchor ratios, and zoomForPoints turns them
     * into a pivot offset from the center, where 0.5 becomes 0.
     */
    @Override
    void setPanOffset(float xPercent, float yPercent) {
        if(this.mapEngine == null) {
            return;
        } else {
            if(xPercent < 0.0F) {
                xPercent = 0.0F;
            } else if(xPercent > 1.0F) {
                xPercent = 1.0F;
            }

            if(yPercent < 0.0F) {
                yPercent = 0.0F;
            } else if(yPercent > 1.0F) {
                yPercent = 1.0F;
            }

            int x = (int)(xPercent * (float)this.mapEngine.viewWidth);
            int y = (int)(yPercent * (float)this.mapEngine.viewHeight);
            this.mapEngine.setFocus(x, y);
            this.mapEngine.anchorXRatio = xPercent;
            this.mapEngine.anchorYRatio = yPercent;
        }
    }

    @Override
    void setScaleLevel(int pitch) {
        if(this.mapEngine == null) {
            return;
        }
        this.mapEngine.setCompassOffset(pitch);
    }

    @Override
    void setOnCompassClickedListener(TencentMap.OnCompassClickedListener ll) {
        if(this.mapEngine != null) {
            this.mapEngine.compassClickListener = ll;
        }
    }

    @Override
    String getVersion() {
        return "3.0";
    }

    @Override
    void onStart() {
    }

    @Override
    void onStop() {
    }

    @Override
    void onRestart() {
    }

    // Projects a geo point onto the world pixel plane (Mercator).
    public ScreenPoint geoToScreen(GeoPoint geo, ScreenPoint scrPt) {
        // The sine of the latitude is clamped to ±0.9999, about ±89.19 degrees, so the log below
        // stays finite near the poles.
        double ratioSiny = Math.min(Math.max(Math.sin(geo.getLatE6() / 1000000.0D * 0.017453292519943295D), -0.9999D), 0.9999D);
        // The plane is 2^28 units wide, with its origin shifted by 2^27. Longitude 0 maps to x
        // 134217728 and longitude 180 maps to 2^28; 745654.04 is 2^28 / 360, the number of units
        // per degree.
        double px = geo.getLngE6() / 1000000.0D * 745654.0444444445D + 1.34217728E8D;
        // y is 2^27 plus half the Mercator log term, scaled by 2^28 / (2 pi). The equator
        // therefore maps to y 2^27, and y grows toward the north.
        double py = 1.34217728E8D + Math.log((ratioSiny + 1.0D) / (1.0D - ratioSiny)) * 4.272282972352698E7D * 0.5D;
        // A supplied point is reused and returned, while null gets a new one.
        if(scrPt == null) {
            scrPt = new ScreenPoint();
        }

        scrPt.set(px, py);
        return scrPt;
    }

    /**
     * Fits two corners inside the view with top and bottom padding only, allowing for camera tilt.
     * Returns 0 for an unsized view or a missing corner.
     */
    public float zoomForBounds(float tilt, int topPadding, int bottomPadding, LatLng southwest, LatLng northeast) {
        int w = this.mapEngine.viewWidth;
        int h = this.mapEngine.viewHeight;
        if(w == 0 || h == 0) {
            return 0.0F;
        } else if(southwest != null && northeast != null) {
            GeoPoint southWest = GeoUtils.toGeoPoint(southwest);
            GeoPoint northEast = GeoUtils.toGeoPoint(northeast);
            ScreenPoint sw = this.geoToScreen(southWest, (ScreenPoint)null);
            ScreenPoint ne = this.geoToScreen(northEast, (ScreenPoint)null);
            // Spans are taken as absolute values, so the order of the two corners does not matter.
            double spanX = ne.x - sw.x;
            if(spanX < 0.0D) {
                spanX = Math.abs(spanX);
            }

            double spanY = ne.y - sw.y;
            if(spanY < 0.0D) {
                spanY = Math.abs(spanY);
            }

            spanX *= 1.0D;
            spanY *= 1.0D;
            // A tilt of exactly 90 is lowered to 89 because dividing by cos(90 degrees) would make
            // the visible height enormous.
            if(tilt == 90.0F) {
                tilt = 89.0F;
            }

            // Visible height stretched by the tilt of the camera.
            int vertSideLength = (int)((double)(h - topPadding - bottomPadding) / Math.cos((double)tilt * 3.141592653589793D / 180.0D));
            // Example: a height of 1000 with no padding and a tilt of 60 gives 1000 / 0.5 = 2000.
            // A result of 0 or less becomes 1 so that the log below stays defined.
            if(vertSideLength <= 0) {
                vertSideLength = 1;
            }

            if(w <= 0) {
                w = 1;
            }

            // Each term counts the doublings of plane units per pixel that the span needs. A span
            // of 2^20 units across 1024 pixels gives log2(1024) = 10.
            double zoomWidth = Math.log(spanX / (double)w) / Math.log(2.0D);
            double zoomHeight = Math.log(spanY / (double)vertSideLength) / Math.log(2.0D);
            // Negative values, including the negative infinity from a zero span, are raised to 0,
            // so the result never exceeds 20.
            if(zoomWidth < 0.0D) {
                zoomWidth = 0.0D;
            }

            if(zoomHeight < 0.0D) {
                zoomHeight = 0.0D;
            }

            // Level 20 is one plane unit per pixel. The larger term wins so that both spans fit,
            // for example 20 - 10 = 10.
            double zoomLevel = 20.0D - Math.max(zoomWidth, zoomHeight);
            return (float)zoomLevel;
        } else {
            return 0.0F;
        }
    }

    /**
     * Fits the bounds inside the view minus the four paddings. When targetPoint is given, it
     * writes into it the camera center that puts the bounds in the middle of the unpadded area.
     */
    public float zoomForRegion(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng southwest, LatLng northeast, GeoPoint targetPoint) {
        int w = this.mapEngine.viewWidth;
        int h = this.mapEngine.viewHeight;
        if(w == 0 || h == 0) {
            return 0.0F;
        } else if(southwest != null && northeast != null) {
            GeoPoint southWest = GeoUtils.toGeoPoint(southwest);
            GeoPoint northEast = GeoUtils.toGeoPoint(northeast);
            ScreenPoint sw = this.geoToScreen(southWest, (ScreenPoint)null);
            ScreenPoint ne = this.geoToScreen(northEast, (ScreenPoint)null);
            double spanX = ne.x - sw.x;
            if(spanX < 0.0D) {
                spanX = Math.abs(spanX);
            }

            double spanY = ne.y - sw.y;
            if(spanY < 0.0D) {
                spanY = Math.abs(spanY);
            }

            spanX *= 1.0D;
            spanY *= 1.0D;
            // Example: a width of 1080 with 100 px on each side leaves 880. A remainder of zero or
            // less becomes 1.
            w -= paddingLeft + paddingRight;
            h -= paddingTop + paddingBottom;
            if(h <= 0) {
                h = 1;
            }

            if(w <= 0) {
                w = 1;
            }

            // Unlike zoomForBounds, this has no floor at 0, so spans smaller than the area give
            // levels above 20.
            double max = Math.max(Math.log(spanX / (double)w) / Math.log(2.0D), Math.log(spanY / (double)h) / Math.log(2.0D));
            double zoomLevel = 20.0D - max;
            if(targetPoint != null) {
                // Center of the bounds, shifted by the padding imbalance.
                double lat = (southwest.latitude + northeast.latitude) / 2.0D;
                double lng = (southwest.longitude + northeast.longitude) / 2.0D;
                LatLng center = new LatLng(lat, lng);
                // 2^max is the number of plane units per screen pixel at the chosen level, so half
                // the padding difference becomes a plane offset. Left 100 and right 0 give -50 *
                // 2^max, which moves the center west so the bounds sit in the free area on the
                // right.
                double offsetX = (double)(paddingRight - paddingLeft) * Math.pow(2.0D, max) / 2.0D;
                // y grows toward the north, so extra top padding moves the center north and the
                // bounds appear lower, clear of the top padding.
                double offsetY = (double)(paddingTop - paddingBottom) * Math.pow(2.0D, max) / 2.0D;
                GeoPoint centerGeo = GeoUtils.toGeoPoint(center);
                ScreenPoint screenCenter = this.geoToScreen(centerGeo, (ScreenPoint)null);
                screenCenter.x += offsetX;
                screenCenter.y += offsetY;
                GeoPoint newCenter = this.screenToGeo(screenCenter, (GeoPoint)null);
                targetPoint.setLatE6(newCenter.getLatE6());
                targetPoint.setLngE6(newCenter.getLngE6());
            }

            return (float)zoomLevel;
        } else {
            return 0.0F;
        }
    }

    // Inverse of geoToScreen.
    private GeoPoint screenToGeo(ScreenPoint scr, GeoPoint target) {
        double lng = (scr.x - 1.34217728E8D) / 745654.0444444445D;
        // ex equals (1 + sin lat) / (1 - sin lat), and 1 - 2 / (ex + 1) recovers sin lat. At y
        // 2^27, ex is 1 and the latitude is 0.
        double ex = Math.pow(2.718281828459045D, (scr.y - 1.34217728E8D) / 0.5D / 4.272282972352698E7D);
        double lat = Math.asin(1.0D - 2.0D / (ex + 1.0D)) * 180.0D / 3.141592653589793D;
        // A null target gets a new point, and the results are truncated to micro-degrees.
        if(target == null) {
            target = new GeoPoint(0, 0);
        }

        target.setLatE6((int)(lat * 1000000.0D));
        target.setLngE6((int)(lng * 1000000.0D));
        return target;
    }

    public float getCurrentZoomLevel() {
        // Adds log2 of the scale ratio to the integer level: level 15 with a ratio of 2 gives 16,
        // and with a ratio of 0.5 gives 14.
        double zoom = (double)(float)this.mapEngine.getCameraController().getZoomLevel() + Math.log((double)this.mapEngine.getCameraController().getScaleRatio()) / Math.log(2.0D);
        return (float)zoom;
    }

    @Override
    float zoomForBounds(LatLngBounds bounds, float xyRatio, int maxZoom, boolean isCenter) {
        if(bounds == null) {
            return 0.0F;
        } else {
            int v;
            // The focus row comes from getFocusY when isCenter is true, otherwise from
            // getFocusOffsetY. viewHeight minus that row is passed as bottom padding, so the
            // bounds are fitted above the row.
            if(isCenter) {
                v = this.mapEngine.getFocusY();
            } else {
                v = this.mapEngine.getFocusOffsetY();
            }

            // The tilt handed on is xyRatio only when isCenter is true, otherwise 0.
            float zoomSkew = !isCenter?0.0F:xyRatio;
            if(v < 0) {
                v = this.mapEngine.viewWidth / 2;
            }

            return this.zoomForBounds(zoomSkew, maxZoom, this.mapEngine.viewHeight - v, bounds.southwest, bounds.northeast);
        }
    }

    @Override
    float zoomForPoints(LatLng origin, LatLng target, float tilt, float bearing, int topPadding, boolean isCenter) {
        // Finds the level at which the target stops or starts being visible with the camera
        // centered on origin. Returns 0 if either point is null.
        if(origin != null && target != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(origin);
            boundsBuilder.include(target);
            int v;
            if(isCenter) {
                v = this.mapEngine.getFocusY();
            } else {
                v = this.mapEngine.getFocusOffsetY();
            }

            if(!isCenter) {
                tilt = 0.0F;
            }

            int focusY = v < 0?this.mapEngine.viewWidth / 2:v;
            // The starting level fits both points above the focus row through zoomForBounds.
            float newZoom = this.zoomForBounds(tilt, topPadding, this.mapEngine.viewHeight - focusY, boundsBuilder.build().southwest, boundsBuilder.build().northeast);
            int latE6 = (int)(origin.latitude * 1000000.0D);
            int lngE6 = (int)(origin.longitude * 1000000.0D);
            // The target is projected through a state built by the controller, centered on origin
            // with the requested bearing and tilt.
            MapState state = this.mapEngine.getCameraController().createState();
            state.setCenter(latE6, lngE6);
            state.setBearing(bearing);
            state.setTilt(tilt);
            CoordinateConverter converter = new CoordinateConverter(state, this.mapEngine.getViewport());
            float result = (float)this.mapEngine.getMapSettings().getMaxZoomLevel();
            float minZoom = (float)this.mapEngine.getMapSettings().getMinZoomLevel();
            int viewWidth = this.mapEngine.viewWidth;
            int viewHeight = this.mapEngine.viewHeight;
            GeoPoint geoP2 = new GeoPoint((int)(target.latitude * 1000000.0D), (int)(target.longitude * 1000000.0D));
            // The anchor ratios become a pivot relative to the center, so 0.5 and 0.5 give a pivot
            // of 0.
            state.setPivot(this.mapEngine.anchorXRatio - 0.5F, this.mapEngine.anchorYRatio - 0.5F);
            state.setScale((float)(1.0D / Math.pow(2.0D, (double)(this.mapEngine.getMapSettings().getMaxZoomLevel() - newZoom))));
            ScreenPoint pixelP2 = converter.convert(geoP2);
            // Visible means strictly inside the view horizontally and between topPadding and the
            // bottom edge vertically.
            boolean wasVisible = pixelP2.x > 0.0D && pixelP2.x < (double)viewWidth && pixelP2.y > (double)topPadding && pixelP2.y < (double)viewHeight;

            // Step the zoom until the target point crosses the edge of the visible area.
            while(!(newZoom >= result)) {
                // Reaching the minimum returns the minimum. If newZoom starts at or above the
                // maximum, the loop is skipped and the maximum is returned.
                if(newZoom <= minZoom) {
                    result = minZoom;
                    break;
                }

                // Steps are 0.1: a visible target zooms in and a hidden one zooms out. Example:
                // starting visible at 15.0 and leaving the view at 15.3 returns 15.3, the first
                // level at which visibility changed.
                newZoom = (float)(wasVisible?(double)newZoom + 0.1D:(double)newZoom - 0.1D);
                state.setScale((float)(1.0D / Math.pow(2.0D, (double)(this.mapEngine.getMapSettings().getMaxZoomLevel() - newZoom))));
                ScreenPoint pixel = converter.convert(geoP2);
                boolean visible = pixel.x > 0.0D && pixel.x < (double)viewWidth && pixel.y > (double)topPadding && pixel.y < (double)viewHeight;
                if(visible != wasVisible) {
                    result = newZoom;
                    break;
                }
            }

            return result;
        } else {
            return 0.0F;
        }
    }

    @Override
    float measureRegion(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng southwest, LatLng northeast, LatLng outCenter) {
        // Converts zoomForRegion's micro-degree center back to degrees in outCenter, so 39908765
        // becomes 39.908765. A null outCenter only skips this write.
        GeoPoint centerPoint = new GeoPoint();
        float zoom = this.zoomForRegion(paddingLeft, paddingRight, paddingTop, paddingBottom, southwest, northeast, centerPoint);
        if(outCenter != null) {
            outCenter.latitude = centerPoint.getLatE6() / 1000000.0D;
            outCenter.longitude = centerPoint.getLngE6() / 1000000.0D;
        }

        return zoom;
    }

    @Override
    void setScrollOffset(float xPercent, float yPercent) {
        if(this.mapEngine == null) {
            return;
        } else {
            if(xPercent < 0.0F) {
                xPercent = 0.0F;
            } else if(xPercent > 1.0F) {
                xPercent = 1.0F;
            }

            if(yPercent < 0.0F) {
                yPercent = 0.0F;
            } else if(yPercent > 1.0F) {
                yPercent = 1.0F;
            }

            int x = (int)(xPercent * (float)this.mapEngine.viewWidth);
            int y = (int)(yPercent * (float)this.mapEngine.viewHeight);
            this.mapEngine.setFocusOffset(x, y);
            this.mapEngine.focusOffsetXRatio = xPercent;
            this.mapEngine.focusOffsetYRatio = yPercent;
        }
    }

    @Override
    void setTiltOffset(float x, float y) {
        if(this.mapEngine == null) {
            return;
        }
        // Forwards the offsets to moveBy with 0 as the third argument.
        this.mapEngine.getCameraController().moveBy(x, y, 0);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        this.mapEngine.setZOrderMediaOverlay(overlay);
    }

    @Override
    void animateToPosition(LatLng latLng, float bearing, float tilt, float zoom, boolean isCenter) {
        CameraAnimation anim = new CameraAnimation(10000);
        anim.setPosition((int)(latLng.latitude * 1000000.0D), (int)(latLng.longitude * 1000000.0D));
        anim.setZoomTo(zoom);
        anim.setBearing(bearing);
        anim.setTilt(tilt);
        anim.setTarget(this.animationListener);
        anim.setFromEnd(true);
        anim.setDuration(1000L);
        this.mapEngine.getCameraController().stopAnimation();
        this.mapEngine.getCameraController().addAnimation(anim);
    }

    public void setZOrderOnTop(boolean top) {
        this.mapEngine.setLabelsEnabled(top);
    }

    @Override
    void setOnMapLoadedCallback(TencentMap.OnMapLoadedCallback cb) {
        this.mapEngine.mapLoadedCallback = cb;
    }

    /**
     * Size-ready hook installed on the render view through setSizeChangeListener;
     * animationDoneCallback is the implementation used here.
     */
    public interface Callback {
        void onSizeReady();
    }
}
