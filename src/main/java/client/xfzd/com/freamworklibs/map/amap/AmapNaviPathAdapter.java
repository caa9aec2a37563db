/*
 * Exposes the total time and total length of an AMap navigation route through INaviPathTarget,
 * reading both from the wrapped AMapNaviPath on each call.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.INaviPathTarget;

import com.amap.api.navi.model.AMapNaviPath;

public class AmapNaviPathAdapter implements INaviPathTarget {

    private AMapNaviPath mAMapNaviPath;

    public AmapNaviPathAdapter(AMapNaviPath aMapNaviPath) {
        mAMapNaviPath = aMapNaviPath;
    }

    @Override
    public int getAllTime() {
        return mAMapNaviPath.getAllTime();
    }

    @Override
    public int getAllLength() {
        return mAMapNaviPath.getAllLength();
    }
}
