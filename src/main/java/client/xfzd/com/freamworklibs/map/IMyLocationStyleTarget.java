/*
 * Chainable styling for the my-location marker (icon, radius fill colour, stroke colour and
 * width), applied through IMapTarget.setMyLocationStyle.
 */
package client.xfzd.com.freamworklibs.map;

public interface IMyLocationStyleTarget {

    // need handle
    IMyLocationStyleTarget strokeColor(int strokeColor);

    IMyLocationStyleTarget myLocationIcon(IBitmapDescriptorTarget locationIcon);
    IMyLocationStyleTarget radiusFillColor(int color);
    IMyLocationStyleTarget strokeWidth(float val);
}
