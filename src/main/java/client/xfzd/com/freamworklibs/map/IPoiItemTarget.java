/*
 * One point of interest: city code, title, snippet and coordinates.
 */
package client.xfzd.com.freamworklibs.map;

public interface IPoiItemTarget {
    String getCityCode();

    String getTitle();

    String getSnippet();

    ILatLonPointTarget getLatLonPoint();

}
