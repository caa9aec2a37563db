/*
 * Empty Tencent IGeocodeResultTarget; it holds no data and defines no methods.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;

public class TencentGeocodeResultAdapter implements IGeocodeResultTarget {
}
