// Stand-in for the old AMap location SDK's com.amap.api.location.LocationProviderProxy (gone from
// the served location SDK): the provider name LocationManagerProxy takes for network location.
package com.amap.api.location;

public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
