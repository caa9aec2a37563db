/*
 * Declares the map control and gesture switches as abstract package-private methods and defines no
 * behavior. Compass, indoor, rotate, scroll, tilt, traffic and zoom controls each get a getter and
 * a setter, and logo, map type and sound get setters only, alongside a reset().
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public abstract class MapControlsDelegate {
    /**
     * Only classes in this package can subclass it, because the constructor is package-private.
     */
    MapControlsDelegate() {
    }

    abstract boolean getCompassEnabled();

    abstract boolean getIndoorEnabled();

    abstract boolean getRotateEnabled();

    abstract boolean getScrollEnabled();

    abstract boolean getTiltEnabled();

    abstract boolean getTrafficEnabled();

    abstract boolean getZoomControlsEnabled();

    abstract void reset();

    abstract void setCompassEnabled(boolean enabled);

    abstract void setIndoorEnabled(boolean enabled);

    abstract void setLogoVisible(boolean visible);

    abstract void setMapType(int mapType);

    abstract void setRotateEnabled(boolean enabled);

    abstract void setScrollEnabled(boolean enabled);

    abstract void setSoundEnabled(boolean enabled);

    abstract void setTiltEnabled(boolean enabled);

    abstract void setTrafficEnabled(boolean enabled);

    abstract void setZoomControlsEnabled(boolean enabled);
}
