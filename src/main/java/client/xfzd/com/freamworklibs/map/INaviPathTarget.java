/*
 * Summary of a calculated route: total length and total time as integers.
 */
package client.xfzd.com.freamworklibs.map;

public interface INaviPathTarget {
    int getAllLength();
    int getAllTime();
}
