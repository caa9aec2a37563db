/*
 * Opaque camera update, made by ICameraUpdateFactoryTarget and applied by IMapTarget.
 */
package client.xfzd.com.freamworklibs.map;

public interface ICameraUpdateTarget {
}
