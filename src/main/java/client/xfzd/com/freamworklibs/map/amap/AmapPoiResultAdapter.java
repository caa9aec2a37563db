/*
 * Wraps an AMap V2 point-of-interest search result for the app. Its items are converted by the
 * list helper inherited from AmapAdaptee, and its query is wrapped in a new
 * AmapPoiSearchQueryAdapter. AmapPoiSearchAdapter creates one instance for each completed search.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IPoiResultTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;
import client.xfzd.com.freamworklibs.map.ISuggestionCityTarget;

import com.amap.api.services.poisearch.PoiResultV2;

import java.util.List;

public class AmapPoiResultAdapter extends AmapAdaptee implements IPoiResultTarget {

    private PoiResultV2 mPoiResult;

    public AmapPoiResultAdapter(PoiResultV2 result) {
        mPoiResult = result;
    }

    /**
     * Leaves the result null, so getPois and getQuery throw NullPointerException on an instance
     * made this way.
     */
    public AmapPoiResultAdapter() {
    }

    @Override
    public List<IPoiItemTarget> getPois() {
        return listListPoiItemtoListIPoiItemTargetV2(mPoiResult.getPois());
    }

    @Override
    public IPoiSearchQueryTarget getQuery() {
        // Each call wraps the result's query in a new adapter, which
        // AmapPoiSearchQueryAdapter.equals can compare with the query that started the search.
        return new AmapPoiSearchQueryAdapter(mPoiResult.getQuery());
    }

    @Override
    public List<ISuggestionCityTarget> getSearchSuggestionCitys() {
        return null;
    }
}
