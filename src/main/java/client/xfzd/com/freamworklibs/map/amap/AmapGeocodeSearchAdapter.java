/*
 * Bridges AMap's GeocodeSearch to the provider-neutral geocoding interfaces. get(context) creates
 * the SDK search object. setOnGeocodeSearchListener wraps a neutral listener in an SDK listener,
 * and getFromLocationAsyn starts a reverse-geocode query whose result arrives through that
 * listener. get(context) must run first, because both other methods dereference mGeocodeSearch,
 * which is null until then. MapFactory.GenerateGeocodeSearch makes that call before returning the
 * adapter.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.content.Context;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

public class AmapGeocodeSearchAdapter implements IGeocodeSearchTarget {
    private GeocodeSearch mGeocodeSearch;

    @Override
    public void setOnGeocodeSearchListener(final IOnGeocodeSearchListenerTarget tOnGeocodeSearchListener) {
        // AMap reports success as 1000; callers expect 0
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only 1000 is rewritten. Every other status code reaches the neutral listener
                // unchanged, so callers can test for 0 the way they would with the other provider.
                if(i == 1000){
                    i= 0;
                }
                // Wraps each SDK result in a new adapter before forwarding, so the listener never
                // sees AMap types.
                tOnGeocodeSearchListener.onRegeocodeSearched(new AmapRegeocodeResultAdapter(regeocodeResult), i);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if(i == 1000){
                    i= 0;
                }
                tOnGeocodeSearchListener.onGeocodeSearched(new AmapGeocodeResultAdapter(geocodeResult), i);
            }
        };
        // Called before get(context), this line throws NullPointerException because mGeocodeSearch
        // is still unset.
        mGeocodeSearch.setOnGeocodeSearchListener(listener);
    }

    public void setOnGeocodeSearchListener(final IOnGeocodeSearchListenerTarget tOnGeocodeSearchListener, List<? extends ICityCode> cityCodes) {
        // AMap reports success as 1000; callers expect 0
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if(i == 1000){
                    i= 0;
                }
                tOnGeocodeSearchListener.onRegeocodeSearched(new AmapRegeocodeResultAdapter(regeocodeResult), i);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if(i == 1000){
                    i= 0;
                }
                tOnGeocodeSearchListener.onGeocodeSearched(new AmapGeocodeResultAdapter(geocodeResult), i);
            }
        };
        mGeocodeSearch.setOnGeocodeSearchListener(listener);
    }

    @Override
    public void getFromLocationAsyn(IRegeocodeQueryTarget tRegeocodeQuery) {
        // The query must be an AmapRegeocodeQueryAdapter, or the cast throws ClassCastException.
        // The call returns at once, and the result comes back through the listener registered
        // above.
        mGeocodeSearch.getFromLocationAsyn(((AmapRegeocodeQueryAdapter)tRegeocodeQuery).getRegeocodeQuery());
    }

    @Override
    public IGeocodeSearchTarget get(List<? extends ICityCode> cityCodes) {
        return this;
    }

    @Override
    public IGeocodeSearchTarget get(Context context) {
        try {
            // Assigns the field before returning, so the adapter returned here is ready for
            // listener registration and queries.
            mGeocodeSearch = new GeocodeSearch(context);
            return this;
        }
        catch (AMapException e){
            // Rethrows the checked AMapException as an unchecked RuntimeException with the
            // original exception as its cause, so get(context) declares no checked exception.
            throw new RuntimeException(e);
        }
    }
}
