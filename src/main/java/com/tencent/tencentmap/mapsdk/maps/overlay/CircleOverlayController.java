/*
 * Backs map circles with CircleOverlay objects held by a MapRenderView. addCircle builds and adds
 * an overlay, and every later change finds that overlay again by the id handed to the Circle. Each
 * property setter follows one pattern: read mapView once, look the overlay up and change it while
 * holding the view's lock, then request a new frame from the render state outside the lock. The
 * mapView field is shared by all methods, and release sets it to null, after which the methods
 * that test it return without effect.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class CircleOverlayController extends CircleOverlayBase implements MarkerCallback {
    /**
     * Null after release. Methods copy it into a local so the null check and the lock use the same
     * object.
     */
    private MapRenderView mapView = null;

    /**
     * The view must be a MapRenderView, or the cast throws ClassCastException. The controller
     * registers itself for CircleOverlay only when no renderer is registered for that class yet,
     * so a second controller on the same view leaves the first one in place.
     */
    public CircleOverlayController(View mapView) {
        this.mapView = (MapRenderView) mapView;
        if (this.mapView.getRenderer(CircleOverlay.class) == null) {
            this.mapView.registerRenderer(CircleOverlay.class, this);
        }
    }

    /**
     * Unregisters the view's CircleOverlay renderer whichever instance registered it, then drops
     * the view reference.
     */
    public void release() {
        this.mapView.unregisterRenderer(CircleOverlay.class);
        this.mapView = null;
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    Circle addCircle(CircleOptions options, OverlayProxy proxy) {
        if (this.mapView == null) {
            return null;
        }
        CircleOverlay circleOverlay = new CircleOverlay(this.mapView);
        circleOverlay.setOptions(options);
        circleOverlay.onDestroy();
        if (!this.mapView.addOverlay(circleOverlay)) {
            return null;
        }
        this.mapView.getRenderState().requestRender();
        Circle circle = new Circle(options, proxy, circleOverlay.getId());
        circleOverlay.setCircle(circle);
        return circle;
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void clear() {
        this.mapView.removeOverlaysOfType(CircleOverlay.class);
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void removeOverlay(String id) {
        MapRenderView renderView = this.mapView;
        if (renderView == null) {
            return;
        }
        // A frame is requested whether or not an overlay with this id existed.
        renderView.removeOverlay(id, true);
        this.mapView.getRenderState().requestRender();
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setPosition(String id, LatLng position) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView == null) {
            return;
        }
        // A null position is ignored without taking the lock or requesting a frame.
        if (position != null) {
            // The lookup and the change both run under the view's lock, so no other code holding
            // the same lock can act between the two steps.
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                // An unknown id returns before any frame is requested. So does an id that belongs
                // to an overlay that is not a CircleOverlay.
                if (overlay == null) {
                    return;
                }
                if (overlay instanceof CircleOverlay) {
                    circle = (CircleOverlay) overlay;
                    // The LatLng is converted to the view's GeoPoint form before the overlay
                    // stores it.
                    circle.setPosition(GeoUtils.toGeoPoint(position));
                } else {
                    return;
                }
            }
            // Requested after the lock is released, so the render request does not lengthen the
            // time the lock is held.
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setStrokeColor(String id, int strokeColor) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                if (overlay != null) {
                    if (overlay instanceof CircleOverlay) {
                        circle = (CircleOverlay) overlay;
                        circle.setStrokeColor(strokeColor);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setRadius(String id, double radius) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                if (overlay != null) {
                    if (overlay instanceof CircleOverlay) {
                        circle = (CircleOverlay) overlay;
                        circle.setRadius(radius);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setFillColor(String id, int color) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                if (overlay != null) {
                    if (overlay instanceof CircleOverlay) {
                        circle = (CircleOverlay) overlay;
                        circle.setFillColor(color);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setStrokeWidth(String id, float width) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                if (overlay != null) {
                    if (overlay instanceof CircleOverlay) {
                        circle = (CircleOverlay) overlay;
                        circle.setStrokeWidth(width);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setVisible(String id, boolean visible) {
        CircleOverlay circle;
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            synchronized (renderView.lock) {
                IdentifiedOverlay overlay = this.mapView.rewriteUrl(id);
                if (overlay != null) {
                    if (overlay instanceof CircleOverlay) {
                        circle = (CircleOverlay) overlay;
                        circle.setVisible(visible);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.CircleOverlayBase
    void setZIndex(String id, float zIndex) {
        MapRenderView renderView = this.mapView;
        if (renderView != null) {
            renderView.setOverlayZOrder(id, zIndex);
            this.mapView.getRenderState().requestRender();
        }
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.overlay.MarkerCallback
    public boolean onEvent(IdentifiedOverlay overlay, boolean click, GeoPoint point) {
        return false;
    }
}
