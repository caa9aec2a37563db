/*
 * Builds an AMap location-client option through the ILocationClientOptionTarget interface. Each
 * adapter creates one AMapLocationClientOption and every setter writes into it;
 * AmapLocationClientAdapter later pulls it out through getAMapLocationClientOption.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;

import com.amap.api.location.AMapLocationClientOption;

public class AmapLocationClientOptionAdapter implements ILocationClientOptionTarget {

    private AMapLocationClientOption mAMapLocationClientOption = new AMapLocationClientOption();

    /**
     * Returns the live object, not a copy, so later setter calls on this adapter still change it.
     */
    public AMapLocationClientOption getAMapLocationClientOption() {
        return mAMapLocationClientOption;
    }

    @Override
    public ILocationClientOptionTarget setLocationMode() {
        // Always selects high-accuracy mode, since the method takes no argument; it returns this
        // for chaining.
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        return this;
    }

    @Override
    public void setInterval(long time) {
        mAMapLocationClientOption.setInterval(time);
    }

    @Override
    public long getInterval() {
        return mAMapLocationClientOption.getInterval();
    }

    @Override
    public void setOnceLocation(boolean isOnceLocation) {
        mAMapLocationClientOption.setOnceLocation(isOnceLocation);
    }
}
