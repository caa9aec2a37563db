/*
 * Presents a Tencent reverse-geocode result through the shared address interface: nearby POIs,
 * formatted address, province, and a city code translated with the supplied code list.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.CodeTransFormUtil;
import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeAddressTarget;

import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentRegeocodeAddressAdapter extends AbsTencentAdapter<Geo2AddressResultObject> implements IRegeocodeAddressTarget {

    private List<? extends ICityCode> mCodeList;

    public TencentRegeocodeAddressAdapter(Geo2AddressResultObject target, List<? extends ICityCode> list) {
        super(target);
        mCodeList = list;
    }

    @Override
    public List<IPoiItemTarget> getPois() {
        // A null result, null pois or an empty list yields an immutable empty list; otherwise each
        // Poi is wrapped in a new TencentRegeoPoiItemAdapter, in response order, on every call.
        if (getTarget().result == null || getTarget().result.pois == null || getTarget().result.pois.isEmpty())
            return Collections.emptyList();
        List<IPoiItemTarget> pois = new ArrayList<>();
        for (int i = 0; i < getTarget().result.pois.size(); i++) {
            pois.add(new TencentRegeoPoiItemAdapter(getTarget().result.pois.get(i)));
        }
        return pois;
    }

    @Override
    public String getFormatAddress() {
        // Falls back to an empty string when result or formatted_addresses is null; recommend
        // itself is returned as is.
        if (getTarget().result == null || getTarget().result.formatted_addresses == null) return "";
        return getTarget().result.formatted_addresses.recommend;
    }

    /**
     * 注意：这里将腾讯的 adcode 转换为高德的城市编码
     */
    @Override
    public String getCityCode() {
        // This method and getProvince read result.ad_info without null checks, so a response
        // lacking either throws NullPointerException.
        return CodeTransFormUtil.getGaoDeFromTecent(getTarget().result.ad_info.adcode, mCodeList);
    }

    @Override
    public String getProvince() {
        return getTarget().result.ad_info.province;
    }

}
