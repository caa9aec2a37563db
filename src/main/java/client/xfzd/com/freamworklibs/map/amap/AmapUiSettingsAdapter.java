/*
 * Forwards gesture and control switches from IUiSettingsTarget to an AMap UiSettings object. Each
 * method makes one SDK call with the same boolean, and the adapter keeps no state beyond the
 * wrapped settings.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;

import com.amap.api.maps.UiSettings;

public class AmapUiSettingsAdapter implements IUiSettingsTarget {

    private UiSettings mUiSettings;

    /**
     * Holds the map's UiSettings by reference, so each call acts on that map's controls
     * immediately.
     */
    public AmapUiSettingsAdapter(UiSettings mUiSettings) {
        this.mUiSettings = mUiSettings;
    }

    @Override
    public void setRotateGesturesEnabled(boolean isRotat) {
        mUiSettings.setRotateGesturesEnabled(isRotat);
    }

    @Override
    public void setTiltGesturesEnabled(boolean isDirection) {
        mUiSettings.setTiltGesturesEnabled(isDirection);
    }

    @Override
    public void setZoomControlsEnabled(boolean isShow) {
        mUiSettings.setZoomControlsEnabled(isShow);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean isShow) {
        mUiSettings.setMyLocationButtonEnabled(isShow);
    }

    @Override
    public void setGestureScaleByMapCenter(boolean isCenter) {
        mUiSettings.setGestureScaleByMapCenter(isCenter);
    }

}
