/*
 * Carries a Tencent reverse-geocode response and the city code list on to the address adapter,
 * which does the field mapping and city code translation.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IRegeocodeAddressTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;

import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.List;

public class TencentRegeocodeResultAdapter extends AbsTencentAdapter<Geo2AddressResultObject>  implements IRegeocodeResultTarget {

    private List<? extends ICityCode> mCodeList;

    public TencentRegeocodeResultAdapter(Geo2AddressResultObject target, List<? extends ICityCode> list) {
        super(target);
        mCodeList = list;
    }

    @Override
    public IRegeocodeAddressTarget getRegeocodeAddress() {
        // Creates a new adapter on every call; all of them share the same response object and
        // list.
        return new TencentRegeocodeAddressAdapter(getTarget(), mCodeList);
    }
}
