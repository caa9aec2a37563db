/*
 * Location request options (interval, a mode set by the implementation, single-shot), passed to
 * ILocationClientTarget.setLocationOption.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILocationClientOptionTarget {

    // need handle
    long getInterval();
    void setInterval(long interval);

    // offer
    ILocationClientOptionTarget setLocationMode();
    void setOnceLocation(boolean once);
}
