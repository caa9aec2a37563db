/*
 * Receives a one-shot location fix, or a timeout when none arrives.
 */
package com.quavivia.client.utils;

import com.amap.api.location.AMapLocation;

public interface LocationCallBack {
	void getAMapLocation(AMapLocation location);
	//超时回调
	void setTimeOut();

}
