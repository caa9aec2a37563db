/*
 * Adapts an AMap map to IMapTarget. Each abstract argument is cast to its matching Amap adapter
 * and unwrapped into the SDK object, and AMap callbacks and return values are wrapped in new
 * adapter objects. Listener setters build anonymous AMap listeners that forward each event to the
 * app's target and wrap camera positions, markers and location listeners as they pass through.
 * Because of the casts, any object passed in must come from this AMap adapter family; another
 * implementation fails with ClassCastException. getAMap exposes the wrapped map for callers that
 * need the SDK directly.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.view.MotionEvent;
import android.view.View;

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
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AmapMapAdapter implements IMapTarget {

    /**
     * The only state. The constructor sets it, and every delegating call uses it.
     */
    private AMap mAMap;

    public AmapMapAdapter(AMap aMap) {
        mAMap = aMap;
    }

    @Override
    public void animateCamera(ICameraUpdateTarget iCameraUpdateTarget) {
        // Accepts only AmapCameraUpdateAdapter instances, as do the other camera methods.
        mAMap.animateCamera(((AmapCameraUpdateAdapter) iCameraUpdateTarget).getCameraUpdate());
    }

    @Override
    public void animateCamera(ICameraUpdateTarget iCameraUpdateTarget, long duration, final ICancelableCallbackTarget callback) {
        // Bridges AMap's animation callback to the app's callback. The callback argument must be
        // non-null, or the first onFinish or onCancel call throws NullPointerException.
        AMap.CancelableCallback cancelableCallback = new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        mAMap.animateCamera(((AmapCameraUpdateAdapter) iCameraUpdateTarget).getCameraUpdate(), duration, cancelableCallback);
    }

    @Override
    public void moveCamera(ICameraUpdateTarget iCameraUpdateTarget) {
        mAMap.moveCamera(((AmapCameraUpdateAdapter) iCameraUpdateTarget).getCameraUpdate());
    }

    @Override
    public IUiSettingsTarget getUiSettings() {
        // Creates a fresh wrapper on each call, so repeated calls return distinct adapter objects
        // over the same AMap UI settings.
        return new AmapUiSettingsAdapter(mAMap.getUiSettings());
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListenerTarget iOnCameraChangeListenerTarget) {
        AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Each event gets a new AmapCameraPositionAdapter, so no two events ever share a
                // wrapper object.
                iOnCameraChangeListenerTarget.onCameraChange(new AmapCameraPositionAdapter(cameraPosition));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                iOnCameraChangeListenerTarget.onCameraChangeFinish(new AmapCameraPositionAdapter(cameraPosition));
            }
        };
        // null removes the listener, as AMap's own setter does (PlaceOrderMapActivity's confirm layout)
        mAMap.setOnCameraChangeListener(iOnCameraChangeListenerTarget == null ? null : cameraChangeListener);
    }

    @Override
    public void setMyLocationEnabled(boolean isEnabled) {
        mAMap.setMyLocationEnabled(isEnabled);
    }

    @Override
    public void setTrafficEnabled(boolean isEnabled) {
        mAMap.setTrafficEnabled(isEnabled);
    }

    @Override
    public IMarkerTarget addMarker(IMarkerOptionsTarget iMarkerOptionsTarget) {
        // Unwraps the options from AmapMarkerOptionsAdapter and wraps the marker the SDK returns
        // in a new AmapMarkerAdapter.
        MarkerOptions markerOptions = ((AmapMarkerOptionsAdapter) iMarkerOptionsTarget).getMarkerOptions();
        return new AmapMarkerAdapter(mAMap.addMarker(markerOptions));
    }

    @Override
    public IMarkerTarget addMarker(IMarkerOptionsTarget iMarkerOptionsTarget, float anchorU, float anchorV) {
        MarkerOptions markerOptions = ((AmapMarkerOptionsAdapter) iMarkerOptionsTarget).getMarkerOptions();
        // Sets the anchor on the caller's shared MarkerOptions, so it carries over to any later
        // addMarker call that uses the same options.
        markerOptions.anchor(anchorU, anchorV);
        return null;
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyleTarget iMyLocationStyleTarget) {
        // Unwraps the style built by AmapMyLocationStyleAdapter and passes that adapter's live
        // object to the SDK.
        MyLocationStyle myLocationStyle = ((AmapMyLocationStyleAdapter) iMyLocationStyleTarget).getMyLocationStyle();
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void setLocationSource(final ILocationSourceTarget iLocationSourceTarget) {
        // AMap calls activate when it wants location updates and passes in its own listener. That
        // listener is wrapped so the app's source can push ILocationTarget values back, and
        // AmapOnLocationChangedListenerAdapter unwraps them again for the SDK.
        LocationSource aMapLocationSource = new LocationSource() {

            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                iLocationSourceTarget.activate(new AmapOnLocationChangedListenerAdapter(onLocationChangedListener));
            }

            @Override
            public void deactivate() {
                iLocationSourceTarget.deactivate();
            }
        };
        mAMap.setLocationSource(aMapLocationSource);
    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapterTarget iInfoWindowAdapterTarget) {
        AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Each SDK marker is wrapped in a new AmapMarkerAdapter before the app builds the
                // view, so the wrapper differs from the one addMarker returned.
                return iInfoWindowAdapterTarget.getInfoWindow((new AmapMarkerAdapter(marker)));
            }

            @Override
            public View getInfoContents(Marker marker) {
                return iInfoWindowAdapterTarget.getInfoContents((new AmapMarkerAdapter(marker)));
            }
        };
        mAMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    @Override
    public ICameraPositionTarget getCameraPosition() {
        // Wraps the camera position as it stands at the moment of the call.
        return new AmapCameraPositionAdapter(mAMap.getCameraPosition());
    }

    @Override
    public void setOnMapTouchListener(IOnMapTouchListener iOnMapTouchListener) {
        // Registers a no-op touch handler; the given listener is not forwarded
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });
    }

    @Override
    public void setMyLocation(double latitude, double longitude) {
    }

    @Override
    public boolean isMyLocationEnabled() {
        return mAMap.isMyLocationEnabled();
    }

    @Override
    public AMap getAMap() {
        // Exposes the raw SDK map; calls made on it bypass this adapter.
        return mAMap;
    }
}
