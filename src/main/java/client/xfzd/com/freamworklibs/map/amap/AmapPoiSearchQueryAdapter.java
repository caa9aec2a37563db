/*
 * Holds an AMap V2 point-of-interest search query behind IPoiSearchQueryTarget. The no-argument
 * constructor leaves the query null, so get(keyword, catalog, city) must create it before
 * setPageSize or setPageNum is called. AmapPoiSearchAdapter then reads it back through getQuery.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;

import com.amap.api.services.poisearch.PoiSearchV2;

public class AmapPoiSearchQueryAdapter implements IPoiSearchQueryTarget {

    private PoiSearchV2.Query mQuery;

    public AmapPoiSearchQueryAdapter() {
    }

    public AmapPoiSearchQueryAdapter(PoiSearchV2.Query query) {
        mQuery = query;
    }

    @Override
    public void setPageSize(int pageSize) {
        mQuery.setPageSize(pageSize);
    }

    @Override
    public void setPageNum(int pageNum) {
        mQuery.setPageNum(pageNum);
    }

    @Override
    public IPoiSearchQueryTarget get(String keyWord, String catalog, String city) {
        // Replaces any earlier query and discards the page size and page number set on it.
        mQuery = new PoiSearchV2.Query(keyWord, catalog, city);
        return this;
    }

    @Override
    public boolean equals(IPoiSearchQueryTarget poiSearchQuery) {
        // This overloads Object.equals rather than overriding it, so only calls whose argument has
        // the static type IPoiSearchQueryTarget reach it. The argument must be an
        // AmapPoiSearchQueryAdapter, and equality is decided by the SDK query objects.
        return mQuery.equals(((AmapPoiSearchQueryAdapter) poiSearchQuery).getQuery());
    }

    public PoiSearchV2.Query getQuery() {
        return mQuery;
    }

}
