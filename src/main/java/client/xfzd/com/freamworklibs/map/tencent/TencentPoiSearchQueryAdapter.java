/*
 * Wraps a Tencent SearchParam so the shared query interface can set the keyword, the city boundary
 * and paging on it; TencentPoiSearchAdapter sends this same object to the SDK.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;

import com.tencent.lbssearch.object.param.SearchParam;

public class TencentPoiSearchQueryAdapter extends AbsTencentAdapter<SearchParam> implements IPoiSearchQueryTarget {

    public TencentPoiSearchQueryAdapter() {
        this(new SearchParam());
    }

    public TencentPoiSearchQueryAdapter(SearchParam target) {
        super(target);
    }

    @Override
    public void setPageSize(int pageSize) {
        getTarget().page_size(pageSize);
    }

    /**
     * 注意：此处不做页码转换，页码直接传给sdk
     */
    @Override
    public void setPageNum(int pageNum) {
        getTarget().page_index(pageNum);
    }

    @Override
    public IPoiSearchQueryTarget get(String query, String ctgry, String city) {
        // Keyword and boundary are set in one builder chain on the wrapped SearchParam, with the
        // city string used as the region.
        getTarget().keyword(query).boundary(new SearchParam.Region().poi(city));
        return this;
    }

    /**
     * 腾讯实现不比较查询条件，总是返回 false
     */
    @Override
    public boolean equals(IPoiSearchQueryTarget target) {
        return false;
    }

}
