// Stand-in for the served AMap navigation SDK's com.amap.api.navi.model.AMapNaviPath (in
// com.amap.api:navi-3dmap), the route the AMapNavi stand-in planned: its length in metres and
// time in seconds. Only the members the app calls.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(int allLength, int allTime) {
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
