/*
 * Geocode search contract. The get overloads configure an instance and setOnGeocodeSearchListener
 * registers a listener; after that, getFromLocationAsyn runs a reverse query whose outcome goes to
 * that listener.
 */
package client.xfzd.com.freamworklibs.map;

import android.content.Context;

import java.util.List;

public interface IGeocodeSearchTarget {
    // offer
    IGeocodeSearchTarget get(Context context);
    IGeocodeSearchTarget get(List<? extends ICityCode> cityCodes);

    // need two handle
    void getFromLocationAsyn(IRegeocodeQueryTarget geocodeQuery);
    void setOnGeocodeSearchListener(IOnGeocodeSearchListenerTarget geocodeSearchListener);
}
