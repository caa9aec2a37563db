/*
 * Wraps an AMap location client behind ILocationClientTarget and converts options, listeners and
 * callbacks between the app's map interfaces and the AMap SDK. get(Context) creates the SDK client
 * and must run first, because every other method except get(List) uses that client. Callers then
 * set the option and the listener, start and stop updates, and finally unregister and destroy.
 * Each location the SDK reports is wrapped in a new AmapLocationAdapter before it reaches the
 * app's listener.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.content.Context;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

public class AmapLocationClientAdapter implements ILocationClientTarget {

    /**
     * Null until get(Context) succeeds, so calling any other delegating method first throws
     * NullPointerException.
     */
    private AMapLocationClient mAMapLocationClient;
    /**
     * Holds the wrapping listener so that unRegisterLocationListener can hand the same instance
     * back to the SDK. It is cleared after unregistering, so a second unregister call does
     * nothing.
     */
    private AMapLocationListener mAmaoLocationlistener;

    @Override
    public void setLocationListener(final ILocationListenerTarget tLocationListener) {
        mAmaoLocationlistener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                tLocationListener.onLocationChanged(new AmapLocationAdapter(amapLocation));
            }
        };
        mAMapLocationClient.setLocationListener(mAmaoLocationlistener);
    }

    @Override
    public void setLocationOption(ILocationClientOptionTarget iLocationClientOptionTarget) {
        // The cast accepts only options built by AmapLocationClientOptionAdapter; any other
        // ILocationClientOptionTarget implementation throws ClassCastException here.
        AmapLocationClientOptionAdapter adapter = (AmapLocationClientOptionAdapter) iLocationClientOptionTarget;
        AMapLocationClientOption locationClientOption = adapter.getAMapLocationClientOption();
        // Changes the caller's shared option object, so address results stay switched on for every
        // client later given this same adapter.
        locationClientOption.setNeedAddress(true);
        mAMapLocationClient.setLocationOption(locationClientOption);
    }

    @Override
    public void startLocation() {
        mAMapLocationClient.startLocation();
    }

    @Override
    public void stopLocation() {
        mAMapLocationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        mAMapLocationClient.onDestroy();
    }

    @Override
    public void unRegisterLocationListener() {
        if (mAmaoLocationlistener != null) {
            mAMapLocationClient.unRegisterLocationListener(mAmaoLocationlistener);
            mAmaoLocationlistener = null;
        }
    }

    @Override
    public ILocationClientTarget get(Context context) {
        try {
            mAMapLocationClient = new AMapLocationClient(context);
            return this;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ILocationClientTarget get(List<? extends ICityCode> list) {
        return this;
    }

}
