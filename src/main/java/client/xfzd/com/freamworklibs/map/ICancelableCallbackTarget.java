/*
 * Told whether an animation started by IMapTarget.animateCamera finished or was cancelled.
 */
package client.xfzd.com.freamworklibs.map;

public interface ICancelableCallbackTarget {
    void onCancel();
    void onFinish();
}
