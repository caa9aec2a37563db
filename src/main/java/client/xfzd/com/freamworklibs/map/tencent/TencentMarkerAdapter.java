/*
 * Wraps one SDK Marker created by TencentMapAdapter and keeps a link back to that map adapter. It
 * asks the map adapter which info-window mode applies when the snippet is set, and notifies it on
 * removal so the map's marker table stays in step.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.text.TextUtils;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public class TencentMarkerAdapter extends AbsTencentAdapter<Marker> implements IMarkerTarget {
    private TencentMapAdapter tencentMapAdapter;

    public TencentMarkerAdapter(TencentMapAdapter tencentMapAdapter, Marker marker) {
        super(marker);
        this.tencentMapAdapter = tencentMapAdapter;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        getTarget().setAnchor(anchorU, anchorV);
    }

    @Override
    public void hideInfoWindow() {
        getTarget().hideInfoWindow();
    }

    @Override
    public void setRotateAngle(float angle) {
        // The angle is negated before it reaches the SDK, so 30 becomes a rotation of -30.
        getTarget().setRotation(-angle);
    }

    @Override
    public void setSnippet(String snippet) {
        // The snippet is always cached here. With no custom info-window adapter it is also written
        // into the SDK marker; otherwise it only decides visibility: null or empty hides the
        // window, while "A" shows it.
        this.snippet = snippet;
        if (!tencentMapAdapter.hasInfoWindowAdapter()) {
            getTarget().setSnippet(snippet);
        } else {
            if (TextUtils.isEmpty(snippet)) {
                getTarget().hideInfoWindow();
            } else {
                getTarget().showInfoWindow();
            }
        }

    }

    /**
     * getSnippet returns this cached value, not the SDK marker's.
     */
    private String snippet;

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setPosition(ILatLngTarget position) {
        LatLng latLng = ((TencentLatLngAdapter) position).getTarget();

        getTarget().setPosition(latLng);
    }

    @Override
    public void showInfoWindow() {
        getTarget().showInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown() {
        return getTarget().isInfoWindowShown();
    }

    @Override
    public void remove() {
        tencentMapAdapter.onRemoveMarker(getTarget());
        getTarget().remove();
    }

    @Override
    public void setIcon(IBitmapDescriptorTarget icon) {

    }
}
