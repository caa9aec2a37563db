/*
 * Runs an AMap V2 point-of-interest search for the app. get(Activity, query) builds the SDK search
 * from an AmapPoiSearchQueryAdapter, setOnPoiSearchListener installs a forwarding listener, and
 * searchPOIAsyn starts the request. When the SDK later calls onPoiSearched, the result is wrapped
 * in a new AmapPoiResultAdapter and passed on with the SDK's result code. get(Activity, query)
 * must run first, because both the listener setter and the search use the object it creates.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.app.Activity;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IOnPoiSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchTarget;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;

import java.util.List;

public class AmapPoiSearchAdapter implements IPoiSearchTarget {

    /**
     * Null until get(Activity, query) succeeds. Each such call replaces it, so a listener set on
     * the previous object must be set again.
     */
    private PoiSearchV2 mPoiSearch;
    private List<? extends ICityCode> mCodeList;

    @Override
    public void setOnPoiSearchListener(final IOnPoiSearchListenerTarget onPoiSearchListenerTarget) {
        PoiSearchV2.OnPoiSearchListener onPoiSearchListener = new PoiSearchV2.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResultV2 result, int code) {
                // The result code passes through unchanged, so callers read it as an AMap result
                // code.
                onPoiSearchListenerTarget.onPoiSearched(new AmapPoiResultAdapter(result), code);
            }

            @Override
            public void onPoiItemSearched(PoiItemV2 item, int rCode) {
            }
        };
        mPoiSearch.setOnPoiSearchListener(onPoiSearchListener);
    }

    @Override
    public void searchPOIAsyn() {
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    public IPoiSearchTarget get(Activity activity, IPoiSearchQueryTarget iPoiSearchQueryTarget) {
        try {
            // Accepts only AmapPoiSearchQueryAdapter queries; for any other implementation the
            // cast throws ClassCastException.
            mPoiSearch = new PoiSearchV2(activity, ((AmapPoiSearchQueryAdapter) iPoiSearchQueryTarget).getQuery());
            return this;
        } catch (AMapException e) {
            // AMapException is a checked exception, so it is rethrown unchecked with the original
            // as its cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public IPoiSearchTarget get(List<? extends ICityCode> tCityCodeList) {
        mCodeList = tCityCodeList;
        return this;
    }
}
