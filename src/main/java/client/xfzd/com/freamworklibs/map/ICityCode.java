/*
 * Code pair that CodeTransFormUtil matches by ad code prefix, returning the city code.
 */
package client.xfzd.com.freamworklibs.map;

public interface ICityCode {
    String getCityCode();
    String getAdCode();
}
