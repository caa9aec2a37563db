/*
 * Holds the raw data list of a Tencent POI search together with the city-code list, and turns the
 * data into POI item adapters on demand. The query that produced the result is attached afterwards
 * through setPoiSearchQuery.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IPoiResultTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;
import client.xfzd.com.freamworklibs.map.ISuggestionCityTarget;

import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.List;

public class TencentPoiResultAdapter implements IPoiResultTarget {

    private List<SearchResultObject.SearchResultData> searchResultDatas;
    private TencentPoiSearchQueryAdapter poiSearchQuery;
    private List<? extends ICityCode> mCodeList;

    public TencentPoiResultAdapter(List<SearchResultObject.SearchResultData> searchResultDatas, List<? extends ICityCode> codeList) {
        this.searchResultDatas = searchResultDatas;
        this.mCodeList = codeList;
    }

    /**
     * Until this is called, getQuery returns null.
     */
    public void setPoiSearchQuery(TencentPoiSearchQueryAdapter poiSearchQuery) {
        this.poiSearchQuery = poiSearchQuery;
    }

    @Override
    public List<IPoiItemTarget> getPois() {
        // Each call builds a new list of new item adapters in result order, all sharing mCodeList.
        // An empty data list gives an empty list, and a null one causes a NullPointerException.
        List<IPoiItemTarget> list = new ArrayList<>();
        for (SearchResultObject.SearchResultData data : searchResultDatas) {
            list.add(new TencentPoiItemAdapter(data, mCodeList));
        }
        return list;
    }

    @Override
    public IPoiSearchQueryTarget getQuery() {
        return poiSearchQuery;
    }

    @Override
    public List<ISuggestionCityTarget> getSearchSuggestionCitys() {
        return null;
    }
}
