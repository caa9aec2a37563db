package client.xfzd.com.freamworklibs.map;

import client.xfzd.com.freamworklibs.map.amap.AmapLatLngAdapter;

import com.amap.api.maps.AMapUtils;
import com.tencent.map.geolocation.TencentLocationUtils;

/**
 * Map helpers that pick the provider by name the way MapFactory does: only "TENCENT", in any
 * letter case, selects Tencent.
 */
public class MapUtils {

    /**
     * Straight-line distance in metres between two points made by the same provider's adapters.
     */
    public static float calculateLineDistance(String str, ILatLngTarget start, ILatLngTarget end) {
        if (str.toUpperCase().equals("TENCENT")) {
            return (float) TencentLocationUtils.distanceBetween(start.getLat(), start.getLon(), end.getLat(), end.getLon());
        } else {
            return AMapUtils.calculateLineDistance(((AmapLatLngAdapter) start).getLatLng(), ((AmapLatLngAdapter) end).getLatLng());
        }
    }
}
