/*
 * Implements the app's map interface over a TencentMap, unwrapping the app's adapter objects into
 * SDK objects on the way in and wrapping SDK results and callbacks on the way out. Markers added
 * through addMarker are recorded in a marker-to-adapter table, which info-window callbacks read to
 * hand back the same adapter and which TencentMarkerAdapter.remove trims through onRemoveMarker.
 * Whether an info-window adapter has been set is kept here and read by
 * TencentMarkerAdapter.setSnippet. A separate marker shows the user's position;
 * setMyLocationEnabled creates and removes it, and setMyLocation moves it.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.view.View;

import client.xfzd.com.freamworklibs.R;
import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ICameraUpdateTarget;
import client.xfzd.com.freamworklibs.map.ICancelableCallbackTarget;
import client.xfzd.com.freamworklibs.map.IInfoWindowAdapterTarget;
import client.xfzd.com.freamworklibs.map.ILocationSourceTarget;
import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;
import client.xfzd.com.freamworklibs.map.IOnCameraChangeListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnMapTouchListener;
import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;

import com.amap.api.maps.AMap;
import com.androidquery.util.AQUtility;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class TencentMapAdapter implements IMapTarget {
    private TencentMap tencentMap;
    /**
     * Keyed by the SDK Marker. Only addMarker fills it, and onRemoveMarker empties it entry by
     * entry, so a marker created any other way finds no adapter here.
     */
    private Map<Marker, TencentMarkerAdapter> markerAdapterMap = new HashMap<>();

    public TencentMapAdapter(TencentMap tencentMap) {
        this.tencentMap = tencentMap;
    }

    @Override
    public void animateCamera(ICameraUpdateTarget cameraUpdate) {
        // The cast means the update must come from TencentCameraUpdateAdapter; any other
        // ICameraUpdateTarget throws ClassCastException.
        CameraUpdate update = ((TencentCameraUpdateAdapter) cameraUpdate).getTarget();
        tencentMap.animateCamera(update);
    }

    @Override
    public void animateCamera(ICameraUpdateTarget cameraUpdate, long durationMs, final ICancelableCallbackTarget cancelableCallback) {
        CameraUpdate update = ((TencentCameraUpdateAdapter) cameraUpdate).getTarget();
        // The callback may be null: the SDK still gets a callback object, and its two methods then
        // skip forwarding.
        tencentMap.animateCamera(update, durationMs, new TencentMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (cancelableCallback != null) {
                    cancelableCallback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                if (cancelableCallback != null) {
                    cancelableCallback.onCancel();
                }
            }
        });
    }

    @Override
    public void moveCamera(ICameraUpdateTarget cameraUpdate) {
        CameraUpdate update = ((TencentCameraUpdateAdapter) cameraUpdate).getTarget();
        tencentMap.moveCamera(update);
    }

    @Override
    public IUiSettingsTarget getUiSettings() {
        return new TencentUiSettingsAdapter(tencentMap.getUiSettings());
    }

    @Override
    public AMap getAMap() {
        return null;
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListenerTarget onCameraChangeListener) {
        // Both camera events are wrapped in a new TencentCameraPositionAdapter and queued with
        // AQUtility.post instead of being delivered inside the SDK callback. With a null listener
        // the SDK callback does nothing.
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                if (onCameraChangeListener != null) {
                    AQUtility.post(new Runnable() {
                        @Override
                        public void run() {
                            onCameraChangeListener.onCameraChange(new TencentCameraPositionAdapter(cameraPosition));
                        }
                    });
                }
            }

            @Override
            public void onCameraChangeFinished(final CameraPosition cameraPosition) {
                if (onCameraChangeListener != null) {
                    AQUtility.post(new Runnable() {
                        @Override
                        public void run() {
                            onCameraChangeListener.onCameraChangeFinish(new TencentCameraPositionAdapter(cameraPosition));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyleTarget myLocationStyle) {

    }

    /**
     * Marker for the user's position, kept apart from markerAdapterMap; it is null before the
     * first enable and after each disable.
     */
    private Marker mMyLocationMarker;

    @Override
    public void setMyLocationEnabled(boolean enable) {
        tencentMap.setMyLocationEnabled(enable);

        // Enabling adds the marker only once: a second enable while it exists builds options but
        // adds nothing. Disabling removes it and nulls the field, so the next enable creates a
        // fresh one.
        if (enable) {
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            // With no fix from the SDK yet, the position is left unset until setMyLocation moves
            // the marker.
            if (tencentMap.getMyLocation() != null) {
                options.position(new LatLng(tencentMap.getMyLocation().getLatitude(), tencentMap.getMyLocation().getLongitude()));
            }
            if (mMyLocationMarker == null) {
                mMyLocationMarker = tencentMap.addMarker(options);
            }

        } else {
            if (mMyLocationMarker != null) {
                mMyLocationMarker.remove();
                mMyLocationMarker = null;
            }
        }
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        tencentMap.setTrafficEnabled(enable);
    }

    @Override
    public IMarkerTarget addMarker(IMarkerOptionsTarget object) {
        TencentMarkerOptionsAdapter markerOptionsAdapter = (TencentMarkerOptionsAdapter) object;
        // The options' snippet is copied through setSnippet before the adapter is registered. If
        // an info-window adapter is set, the marker's info window is therefore shown or hidden at
        // once according to that snippet.
        Marker tencentMarker = tencentMap.addMarker(markerOptionsAdapter.getTarget());
        TencentMarkerAdapter markerAdapter = new TencentMarkerAdapter(this, tencentMarker);
        markerAdapter.setSnippet(markerOptionsAdapter.snippet());
        markerAdapterMap.put(tencentMarker, markerAdapter);
        return markerAdapter;
    }

    @Override
    public IMarkerTarget addMarker(IMarkerOptionsTarget object, float x, float y) {
        return null;
    }

    @Override
    public void setLocationSource(final ILocationSourceTarget locationSource) {
        // A null source is rejected with IllegalArgumentException before the SDK is touched.
        if (locationSource == null) {
            throw new IllegalArgumentException("locationSource can not be null");
        }
        tencentMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(final OnLocationChangedListener onLocationChangedListener) {
                // Activation of the app source is queued with AQUtility.post, while deactivate
                // below is forwarded directly. The SDK listener is wrapped so the app source can
                // push ILocationTarget updates back into the map.
                AQUtility.post(new Runnable() {
                    @Override
                    public void run() {
                        locationSource.activate(new TencentOnLocationChangedListenerAdapter(onLocationChangedListener));
                    }
                });
            }

            @Override
            public void deactivate() {
                locationSource.deactivate();
            }
        });
    }

    @Override
    public void setOnMapTouchListener(IOnMapTouchListener onMapTouchListener) {

    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapterTarget infoWindowAdapterTarget) {
        TencentMap.InfoWindowAdapter tencentInfoWindowAdapter = new TencentMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Markers not created by addMarker, such as mMyLocationMarker, have no entry, so
                // the app adapter receives null for them.
                TencentMarkerAdapter adapter = markerAdapterMap.get(marker);
                return infoWindowAdapterTarget.getInfoWindow(adapter);
            }

            @Override
            public View getInfoContents(Marker marker) {
                TencentMarkerAdapter adapter = markerAdapterMap.get(marker);
                return infoWindowAdapterTarget.getInfoContents(adapter);
            }

            public View getInfoWindowPressState(Marker marker) {
                return null;
            }
        };
        // Recording the target switches later setSnippet calls on any marker from writing text
        // into the SDK marker to showing or hiding its info window.
        infoWindowAdapter = infoWindowAdapterTarget;
        tencentMap.setInfoWindowAdapter(tencentInfoWindowAdapter);
    }

    private IInfoWindowAdapterTarget infoWindowAdapter;

    /**
     * Read by TencentMarkerAdapter.setSnippet; true once setInfoWindowAdapter has stored a
     * non-null target.
     */
    boolean hasInfoWindowAdapter() {
        return infoWindowAdapter != null;
    }

    /**
     * Called by TencentMarkerAdapter.remove so the table does not keep adapters for markers the
     * SDK has dropped.
     */
    void onRemoveMarker(Marker target) {
        markerAdapterMap.remove(target);
    }

    @Override
    public ICameraPositionTarget getCameraPosition() {
        CameraPosition cameraPosition = tencentMap.getCameraPosition();
        return new TencentCameraPositionAdapter(cameraPosition);
    }

    @Override
    public void setMyLocation(double lat, double lon) {
        // Does nothing while my-location is disabled, because the marker exists only between an
        // enable and the next disable.
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setPosition(new LatLng(lat, lon));
        }
    }

    @Override
    public boolean isMyLocationEnabled() {
        return tencentMap.isMyLocationEnabled();
    }
}
