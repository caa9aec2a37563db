/*
 * Declares the marker operations a marker backend must supply. Apart from addMarker, clear,
 * getMarkerGroup, setInfoWindowAdapter and setOnMarkerDragListener, every operation names its
 * marker by string id, so callers must keep each marker's id to reach it again. The getters read
 * alpha, position, rotation and the clickable, draggable, flat, removed and visible flags. The
 * setters change position, rotation, alpha, anchor, icon, title, snippet, visibility, flatness,
 * clickability, z index, animation and info window state, and updateMarker applies a whole
 * MarkerOptions at once. The constructor and methods are package-private, so implementations must
 * be in this package.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public abstract class MarkerOverlayBase {
    MarkerOverlayBase() {
    }

    abstract Marker addMarker(MarkerOptions markerOptions, MarkerWrapper markerWrapper);

    abstract void clear();

    abstract float getAlpha(String id);

    abstract AnimationManager getMarkerGroup();

    abstract LatLng getPosition(String id);

    abstract float getRotation(String id);

    abstract boolean isClickable(String id);

    abstract boolean isDraggable(String id);

    abstract boolean isFlat(String id);

    abstract boolean isRemoved(String id);

    abstract boolean isVisible(String id);

    abstract void removeMarker(String id);

    abstract void setAlpha(String id, float alpha);

    abstract void setAnchor(String id, float anchorX, float anchorY);

    abstract void setAnimation(String id, Animation animation);

    abstract void setAnimationListener(String id, AnimationListener animationListener);

    abstract void setClickable(String id, boolean clickable);

    abstract void setFlat(String id, boolean flat);

    abstract void setIcon(String id, BitmapDescriptor bitmapDescriptor);

    abstract void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter);

    abstract void setInfoWindowVisible(String id, boolean visible, boolean animated);

    abstract void setOnMarkerDragListener(TencentMap.OnMarkerDragListener onMarkerDragListener);

    abstract void setPosition(String id, LatLng position);

    abstract void setRotation(String id, float rotation);

    abstract void setSnippet(String id, String snippet);

    abstract void setTitle(String id, String title);

    abstract void setVisible(String id, boolean visible);

    abstract void setZIndex(String id, float zIndex);

    abstract void updateMarker(String id, MarkerOptions markerOptions);
}
