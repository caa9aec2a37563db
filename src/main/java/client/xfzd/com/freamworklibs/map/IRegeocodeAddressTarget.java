/*
 * Address from reverse geocoding: formatted text, province, city code and a list of POI items.
 */
package client.xfzd.com.freamworklibs.map;

import java.util.List;

public interface IRegeocodeAddressTarget {
    String getFormatAddress();

    String getProvince();
    String getCityCode();

    List<IPoiItemTarget> getPois();
}
