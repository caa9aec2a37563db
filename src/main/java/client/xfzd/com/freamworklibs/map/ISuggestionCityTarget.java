/*
 * Mutable city suggestion with a code and a name, as listed in IPoiResultTarget.
 */
package client.xfzd.com.freamworklibs.map;

public interface ISuggestionCityTarget {

    // need handle
    String getCityCode();
    void setCityCode(String cityCode);

    String getCityName();
    void setCityName(String cityName);
}
