/*
 * Empty handle type for an icon, passed to markers and my-location styles.
 */
package client.xfzd.com.freamworklibs.map;

public interface IBitmapDescriptorTarget {
}
