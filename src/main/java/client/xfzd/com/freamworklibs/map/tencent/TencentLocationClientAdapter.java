/*
 * Drives Tencent location updates for ILocationClientTarget and turns each fix into a
 * TencentLocationAdapter for the registered listener. Before startLocation, call get(Context) to
 * obtain the TencentLocationManager and setLocationOption to supply the options, since
 * startLocation reads both. get(List) supplies the city-code table given to each fix. stopLocation
 * removes the current SDK listener, and onDestroy and unRegisterLocationListener simply call it.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.content.Context;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.List;

public class TencentLocationClientAdapter implements ILocationClientTarget {

    private TencentLocationManager tencentLocationManager;
    /**
     * The SDK listener registered by the latest startLocation; null when stopped.
     */
    private TencentLocationListener tencentLocationListener;
    private ILocationListenerTarget locationListener;
    private TencentLocationClientOptionAdapter locationClientOption;

    private List<? extends ICityCode> mCodeList;

    @Override
    public void setLocationListener(ILocationListenerTarget iLocationListenerTarget) {
        locationListener = iLocationListenerTarget;

    }

    @Override
    public void setLocationOption(ILocationClientOptionTarget tencentLocationClientOption) {
        // Must be a TencentLocationClientOptionAdapter; any other option type throws
        // ClassCastException.
        locationClientOption = (TencentLocationClientOptionAdapter) tencentLocationClientOption;

    }

    @Override
    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // The request level is fixed at the admin-area level, and the options object does not
        // change it.
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        // An interval of 0 leaves the SDK default in place. For example, 0 skips setInterval,
        // while 2000 is passed on.
        if (locationClientOption.getInterval() != 0) {
            request.setInterval(locationClientOption.getInterval());
        }
        // Call stopLocation before starting again. Each start replaces this field, and
        // stopLocation only removes the listener the field currently holds.
        tencentLocationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                // With no listener set, the fix is dropped.
                if (locationListener != null) {
                    TencentLocationAdapter locationAdapter = new TencentLocationAdapter(tencentLocation,mCodeList);
                    // The SDK code travels on the adapter, and the fix is delivered even when the
                    // code is non-zero.
                    locationAdapter.setErrorCode(i);
                    locationListener.onLocationChanged(locationAdapter);
                }
            }

            // Status updates are ignored.
            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        };
        tencentLocationManager.requestLocationUpdates(request, tencentLocationListener);
    }

    @Override
    public void stopLocation() {
        if (tencentLocationListener != null) {
            tencentLocationManager.removeUpdates(tencentLocationListener);
            // Clearing the field makes a second stopLocation do nothing.
            tencentLocationListener = null;
        }

    }

    @Override
    public void onDestroy() {
        stopLocation();
    }

    @Override
    public void unRegisterLocationListener() {
        stopLocation();
    }

    @Override
    public ILocationClientTarget get(Context context) {
        tencentLocationManager = TencentLocationManager.getInstance(context);
        return this;
    }

    @Override
    public ILocationClientTarget get(List<? extends ICityCode> mCodeList) {
        // Read when each fix arrives, so a list set after startLocation still applies to later
        // fixes.
        this.mCodeList = mCodeList;
        return this;
    }

}
