/*
 * Forwards map UI settings from the public API to a MapControlsDelegate. Each method copies the
 * target into a local, checks it and calls through that copy, so a release() in between cannot
 * cause a null dereference. After release, reset and every setter do nothing, and every isXxx
 * getter returns false, which callers cannot tell apart from a setting that is off.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class UiSettingsProxy {
    private MapControlsDelegate target;

    public UiSettingsProxy(MapControlsDelegate mapControlsDelegate) {
        this.target = mapControlsDelegate;
    }

    /**
     * What reset restores is decided entirely by the delegate.
     */
    public void reset() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.reset();
        }
    }

    /**
     * Clearing the target is permanent, since nothing here sets it again; later calls are ignored.
     */
    public void release() {
        if (this.target != null) {
            this.target = null;
        }
    }

    /**
     * The sound setting has no matching getter here, so its state can only be read from the
     * delegate.
     */
    public void setSoundEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setSoundEnabled(z);
        }
    }

    public void setCompassEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setCompassEnabled(z);
        }
    }

    public void setZoomControlsEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setZoomControlsEnabled(z);
        }
    }

    public void setScrollEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setScrollEnabled(z);
        }
    }

    public void setTiltEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setTiltEnabled(z);
        }
    }

    public void setRotateEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setRotateEnabled(z);
        }
    }

    public void setTrafficEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setTrafficEnabled(z);
        }
    }

    public void setIndoorEnabled(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setIndoorEnabled(z);
        }
    }

    public void setLogoVisible(boolean z) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setLogoVisible(z);
        }
    }

    /**
     * Each isXxx getter maps to the delegate's getXxx counterpart and falls back to false once
     * released.
     */
    public boolean isCompassEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getCompassEnabled();
        }
        return false;
    }

    public boolean isZoomControlsEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getZoomControlsEnabled();
        }
        return false;
    }

    public boolean isScrollEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getScrollEnabled();
        }
        return false;
    }

    public boolean isTiltEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getTiltEnabled();
        }
        return false;
    }

    public boolean isRotateEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getRotateEnabled();
        }
        return false;
    }

    public boolean isTrafficEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getTrafficEnabled();
        }
        return false;
    }

    public boolean isIndoorEnabled() {
        MapControlsDelegate target = this.target;
        if (target != null) {
            return target.getIndoorEnabled();
        }
        return false;
    }

    public void setLogoPosition(int i) {
        MapControlsDelegate target = this.target;
        if (target != null) {
            target.setMapType(i);
        }
    }
}
