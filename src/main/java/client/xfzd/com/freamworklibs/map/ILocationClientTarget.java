/*
 * Location client contract. Obtain an instance through get, set an option and a listener, then
 * call startLocation; fixes go to ILocationListenerTarget. Shut it down with stopLocation,
 * unRegisterLocationListener and onDestroy.
 */
package client.xfzd.com.freamworklibs.map;

import android.content.Context;

import java.util.List;

public interface ILocationClientTarget {
    ILocationClientTarget get(Context context);
    ILocationClientTarget get(List<? extends ICityCode> cityCodes);

    void onDestroy();
    void stopLocation();
    void startLocation();
    void unRegisterLocationListener();
    void setLocationListener(ILocationListenerTarget locationListener);
    void setLocationOption(ILocationClientOptionTarget option);
}
