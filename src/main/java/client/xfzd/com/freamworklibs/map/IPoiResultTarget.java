/*
 * POI search result: the query it answered, the items found, and suggested cities.
 */
package client.xfzd.com.freamworklibs.map;

import java.util.List;

public interface IPoiResultTarget {
    IPoiSearchQueryTarget getQuery();

    List<IPoiItemTarget> getPois();
    List<ISuggestionCityTarget> getSearchSuggestionCitys();
}
