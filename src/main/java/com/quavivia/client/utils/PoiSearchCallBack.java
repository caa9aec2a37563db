/*
 * Receives a successful AMap POI search result with its result code.
 */
package com.quavivia.client.utils;

import com.amap.api.services.poisearch.PoiResult;

public interface PoiSearchCallBack {
	void getPoiResult(PoiResult poi, int rCode);
}
