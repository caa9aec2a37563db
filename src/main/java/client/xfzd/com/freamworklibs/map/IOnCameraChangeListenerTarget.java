/*
 * Told about camera moves while they happen and again once each move finishes.
 */
package client.xfzd.com.freamworklibs.map;

public interface IOnCameraChangeListenerTarget {
    void onCameraChange(ICameraPositionTarget cameraPosition);
    void onCameraChangeFinish(ICameraPositionTarget cameraPosition);
}
