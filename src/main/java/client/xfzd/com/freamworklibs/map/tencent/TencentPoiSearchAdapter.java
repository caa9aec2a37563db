/*
 * Runs an asynchronous Tencent POI keyword search behind the shared POI search interface and
 * reports the outcome to a registered listener. Callers first use get(Activity, query) to create
 * the TencentSearch client and store the query, may pass a city code list through get(list), set a
 * listener, then call searchPOIAsyn. A successful response is wrapped, with the code list and
 * query, in a TencentPoiResultAdapter.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.app.Activity;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IOnPoiSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchTarget;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

public class TencentPoiSearchAdapter implements IPoiSearchTarget {

    private TencentSearch poiSearch;
    private TencentPoiSearchQueryAdapter poiSearchQuery;
    private IOnPoiSearchListenerTarget onPoiSearchListener;
    /**
     * City code list handed to each result adapter; it stays null unless get(list) was called.
     */
    private List<? extends ICityCode> mCodeList;

    @Override
    public void setOnPoiSearchListener(IOnPoiSearchListenerTarget onPoiSearchListener) {
        this.onPoiSearchListener = onPoiSearchListener;
    }

    @Override
    public void searchPOIAsyn() {
        // Resets the page index to 1 on every call, so a page number set earlier through
        // setPageNum is replaced before the request is sent.
        poiSearchQuery.getTarget().page_index(1);
        this.poiSearch.search(poiSearchQuery.getTarget(), new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (onPoiSearchListener == null) return;
                SearchResultObject searchResultObject = (SearchResultObject) baseObject;
                if (searchResultObject == null || searchResultObject.data == null){
                    // A missing result object or missing data is reported the same way as a
                    // failure: a null result with code -1, while success uses code 0.
                    onPoiSearchListener.onPoiSearched(null, -1);
                }else {
                    TencentPoiResultAdapter poiResultAdapter = new TencentPoiResultAdapter(searchResultObject.data, mCodeList);
                    poiResultAdapter.setPoiSearchQuery(poiSearchQuery);
                    onPoiSearchListener.onPoiSearched(poiResultAdapter, 0);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (onPoiSearchListener == null) return;
                onPoiSearchListener.onPoiSearched(null, -1);
            }
        });
    }

    @Override
    public IPoiSearchTarget get(Activity activity, IPoiSearchQueryTarget query) {
        this.poiSearch = new TencentSearch(activity);
        // The cast throws ClassCastException when the query is not a TencentPoiSearchQueryAdapter;
        // until this method runs, poiSearch stays null and searchPOIAsyn cannot send a request.
        this.poiSearchQuery = (TencentPoiSearchQueryAdapter) query;
        return this;
    }

    @Override
    public IPoiSearchTarget get(List<? extends ICityCode> mCodeList) {
        this.mCodeList = mCodeList;
        return this;
    }

}
