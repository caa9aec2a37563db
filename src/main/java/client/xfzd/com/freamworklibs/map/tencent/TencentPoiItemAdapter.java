/*
 * Presents one Tencent search hit as a POI item: the title is passed through, the address serves
 * as the snippet, and the coordinates are copied into a lat/lon point.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

public class TencentPoiItemAdapter extends AbsTencentAdapter<SearchResultObject.SearchResultData> implements IPoiItemTarget {
    /**
     * Comes from TencentPoiResultAdapter, which passes the same list to every item it builds.
     */
    private List<? extends ICityCode> mCodeList;

    public TencentPoiItemAdapter(SearchResultObject.SearchResultData searchResultData, List<? extends ICityCode> codeList) {
        super(searchResultData);
        this.mCodeList = codeList;
    }

    @Override
    public String getTitle() {
        return getTarget().title;
    }

    @Override
    public String getSnippet() {
        return getTarget().address;
    }

    @Override
    public ILatLonPointTarget getLatLonPoint() {
        // A fresh point is built on every call, and the coordinates are copied as primitives, so
        // changing the returned point does not touch the search result.
        TencentLatLonPointAdapter pointAdapter = new TencentLatLonPointAdapter();
        pointAdapter.setLatitude(getTarget().latLng.latitude);
        pointAdapter.setLongitude(getTarget().latLng.longitude);
        return pointAdapter;
    }

    @Override
    public String getCityCode() {
        return null;
    }
}
