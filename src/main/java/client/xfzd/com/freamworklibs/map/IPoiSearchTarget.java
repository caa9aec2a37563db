/*
 * POI search contract. get supplies the activity and query and a listener is set; then
 * searchPOIAsyn reports results to IOnPoiSearchListenerTarget.
 */
package client.xfzd.com.freamworklibs.map;

import android.app.Activity;

import java.util.List;

public interface IPoiSearchTarget {
    // sth offer
    IPoiSearchTarget get(Activity context, IPoiSearchQueryTarget query);
    IPoiSearchTarget get(List<? extends ICityCode> cityCodes);

    // need handle
    void searchPOIAsyn();

    void setOnPoiSearchListener(IOnPoiSearchListenerTarget listener);
}
