/*
 * Callback that hands one AMap reverse-geocoding result to its implementer.
 */
package com.quavivia.client.utils;

import com.amap.api.services.geocoder.RegeocodeResult;

public interface SearchCallBack {

	public void getSearhData( RegeocodeResult result) ;
	
}
