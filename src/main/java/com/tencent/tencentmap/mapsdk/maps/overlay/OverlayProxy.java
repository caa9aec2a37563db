/*
 * Public front for a CircleOverlayBase that forwards each circle call unchanged and can be
 * detached. After release every call does nothing, and addCircle returns null. addCircle passes
 * the proxy itself down, and CircleOverlayController hands it to each Circle it creates, so
 * circles hold this proxy rather than the backend. Each method reads the backend field into a
 * local once, so the null check and the call use the same reference.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class OverlayProxy {
    /**
     * Null after release and never set again.
     */
    private CircleOverlayBase overlay;

    public OverlayProxy(CircleOverlayBase overlayBase) {
        this.overlay = overlayBase;
    }

    public void release() {
        if (this.overlay != null) {
            this.overlay = null;
        }
    }

    public Circle addCircle(CircleOptions options) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return null;
        }
        // The backend receives this proxy as the one to give to the new Circle.
        return circleOverlayBase.addCircle(options, this);
    }

    public void removeOverlay(String circleId) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.removeOverlay(circleId);
    }

    public void setPosition(String circleId, LatLng position) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setPosition(circleId, position);
    }

    public void setStrokeColor(String circleId, int strokeColor) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setStrokeColor(circleId, strokeColor);
    }

    public void setRadius(String circleId, double radius) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setRadius(circleId, radius);
    }

    public void setStrokeWidth(String circleId, float width) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setStrokeWidth(circleId, width);
    }

    public void setVisible(String id, boolean visible) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setVisible(id, visible);
    }

    public void setFillColor(String circleId, int fillColor) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setFillColor(circleId, fillColor);
    }

    /**
     * In CircleOverlayController this takes a different path from the other setters: it goes
     * through the view's z order instead of a lookup under the lock.
     */
    public void setZIndex(String circleId, float zIndex) {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.setZIndex(circleId, zIndex);
    }

    /**
     * With CircleOverlayController as the backend, this becomes a removal by the CircleOverlay
     * type rather than by id.
     */
    public void clear() {
        CircleOverlayBase circleOverlayBase = this.overlay;
        if (circleOverlayBase == null) {
            return;
        }
        circleOverlayBase.clear();
    }
}
