/*
 * POI query made from a keyword, types and a city code, with paging; its equals takes this
 * interface type, so it overloads Object.equals rather than overriding it.
 */
package client.xfzd.com.freamworklibs.map;

public interface IPoiSearchQueryTarget {
    // offer
    IPoiSearchQueryTarget get(String keyWord, String poinTypes, String cityCode);
    void setPageNum(int num);
    void setPageSize(int pageSize);

    // need handle
    boolean equals(IPoiSearchQueryTarget query);
}
