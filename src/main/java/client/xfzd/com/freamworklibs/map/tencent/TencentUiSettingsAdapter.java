/*
 * Forwards map UI toggles from the shared settings interface to the wrapped Tencent UiSettings,
 * one setter call each, for rotate and tilt gestures, zoom controls and the my-location button.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;

import com.tencent.tencentmap.mapsdk.maps.UiSettings;

public class TencentUiSettingsAdapter extends AbsTencentAdapter<UiSettings> implements IUiSettingsTarget {

    public TencentUiSettingsAdapter(UiSettings target) {
        super(target);
    }

    /**
     * Each of the four toggles below passes its flag unchanged to the UiSettings method of the
     * same name.
     */
    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        getTarget().setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        getTarget().setTiltGesturesEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        getTarget().setZoomControlsEnabled(enabled);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        getTarget().setMyLocationButtonEnabled(enabled);
    }

    @Override
    public void setGestureScaleByMapCenter(boolean b) {
    }

}
