/*
 * Builds Tencent MarkerOptions behind the app's marker-options interface. Setters forward to the
 * wrapped options and return this for chaining. TencentMapAdapter.addMarker later unwraps the
 * options and reads the snippet back through snippet().
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class TencentMarkerOptionsAdapter extends AbsTencentAdapter<MarkerOptions> implements IMarkerOptionsTarget {
    public TencentMarkerOptionsAdapter(MarkerOptions markerOptions) {
        super(markerOptions);
    }

    public TencentMarkerOptionsAdapter() {
        // Starts from empty SDK options for callers that build a marker from scratch.
        this(new MarkerOptions());
    }

    @Override
    public IMarkerOptionsTarget position(double lat, double lon) {
        getTarget().position(new LatLng(lat, lon));
        return this;
    }

    @Override
    public IMarkerOptionsTarget draggable(boolean drag) {
        getTarget().draggable(drag);
        return this;
    }

    @Override
    public IMarkerOptionsTarget anchor(float u, float v) {
        return this;
    }

    @Override
    public IMarkerOptionsTarget snippet(String snippet) {
        getTarget().snippet(snippet);
        return this;
    }

    public String snippet() {
        // Reads the value back from the SDK options, so it reflects the last snippet(String) call
        // or whatever the wrapped options already held.
        return getTarget().getSnippet();
    }

    @Override
    public IMarkerOptionsTarget icon(IBitmapDescriptorTarget icon) {
        // Only icons from TencentBitmapDescriptorAdapter are accepted; others throw
        // ClassCastException.
        BitmapDescriptor bitmapDescriptor = ((TencentBitmapDescriptorAdapter) icon).getTarget();
        getTarget().icon(bitmapDescriptor);
        return this;
    }
}
