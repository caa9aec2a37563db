package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;

/**
 * Tencent has no option object: TencentLocationClientAdapter builds its TencentLocationRequest
 * from this interval when location starts (0 keeps the request's default).
 */
public class TencentLocationClientOptionAdapter implements ILocationClientOptionTarget {
    private long interval;
    private boolean onceLocation;

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public ILocationClientOptionTarget setLocationMode() {
        // The Tencent request has no mode; its request level is set by the location client.
        return this;
    }

    @Override
    public void setOnceLocation(boolean once) {
        // Kept for the caller's sake only: the location client asks for updates either way.
        onceLocation = once;
    }
}
