/*
 * Chooses between the Tencent and AMap implementations of each map abstraction from a provider
 * string, so callers can work only against the I...Target interfaces. Each method upper-cases the
 * string and compares it with "TENCENT". A match returns the Tencent adapter; any other value
 * returns the AMap adapter. A null string throws NullPointerException from toUpperCase. The
 * methods that take a Context or Activity also call the adapter's get method and return its
 * result. Objects from the two providers cannot be mixed, because the AMap adapters cast their
 * arguments to AMap adapter types.
 */
package client.xfzd.com.freamworklibs.map;

import android.app.Activity;
import android.content.Context;

import client.xfzd.com.freamworklibs.map.amap.AmapBitmapDescriptorFactoryAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapCameraUpdateFactoryAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapGeocodeSearchAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLatLngAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLatLngBoundsAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLocationClientAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLocationClientOptionAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapMapViewAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapMarkerOptionsAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapMyLocationStyleAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapNaviLatLngAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapNavigateAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapPoiSearchAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapPoiSearchQueryAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapRegeocodeQueryAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentBitmapDescriptorFactoryAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentCameraUpdateFactoryAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentGeocodeSearchAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLatLngAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLatLngBoundsAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLocationClientAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLocationClientOptionAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentMapViewAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentMarkerOptionsAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentMyLocationStyleAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentNaviLatLngAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentNavigateAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentPoiSearchAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentPoiSearchQueryAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentRegeocodeQueryAdapter;

public class MapFactory {
    public static ICameraUpdateFactoryTarget GenerateCameraUpdateFactory(String str){
        // Example: "tencent" and "Tencent" both become "TENCENT" and select Tencent. "amap", an
        // empty string or a misspelling such as "tencnet" selects AMap.
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentCameraUpdateFactoryAdapter();
        }
        else{
            return new AmapCameraUpdateFactoryAdapter();
        }
    }
    /**
     * Returns whatever get(context) returns, not the bare new adapter. For AMap, that call creates
     * the SDK search object, so listeners and queries can be used on the result right away.
     */
    public static IGeocodeSearchTarget GenerateGeocodeSearch(Context context,String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentGeocodeSearchAdapter().get(context);
        }
        else{
            return new AmapGeocodeSearchAdapter().get(context);
        }
    }
    public static IPoiSearchTarget GeneratePoiSearch(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentPoiSearchAdapter();
        }
        else{
            return new AmapPoiSearchAdapter();
        }
    }
    public static IPoiSearchQueryTarget GeneratePoiSearchQuery(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentPoiSearchQueryAdapter();
        }
        else{
            return new AmapPoiSearchQueryAdapter();
        }
    }
    public static ILatLngBoundsTarget GenerateLatLngBounds(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentLatLngBoundsAdapter();
        }
        else{
            return new AmapLatLngBoundsAdapter();
        }
    }
    public static ILatLngTarget GenerateLatLng(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentLatLngAdapter();
        }
        else{
            return new AmapLatLngAdapter();
        }
    }
    /**
     * As with geocoding, the caller receives the value returned by get(context) rather than an
     * unbound adapter.
     */
    public static ILocationClientTarget GenerateLocationClient(Context context,String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentLocationClientAdapter().get(context);
        }
        else{
            return new AmapLocationClientAdapter().get(context);
        }
    }
    public static ILocationClientOptionTarget GenerateLocationClientOption(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentLocationClientOptionAdapter();
        }
        else{
            return new AmapLocationClientOptionAdapter();
        }
    }
    public static IMarkerOptionsTarget GenerateMarkerOptions(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentMarkerOptionsAdapter();
        }
        else{
            return new AmapMarkerOptionsAdapter();
        }
    }
    public static IBitmapDescriptorFactoryTarget GenerateBitmapDescriptorFactory(String str){
        // Calling equalsIgnoreCase on a string that is already upper-cased selects exactly as the
        // equals checks in the other methods do.
        if("TENCENT".equalsIgnoreCase(str.toUpperCase())){
            return new TencentBitmapDescriptorFactoryAdapter();
        }
        else {
            return new AmapBitmapDescriptorFactoryAdapter();
        }
    }
    public static IMarkerTarget GenerateMarker(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return null;
        }
        else{
            return null;
        }
    }
    public static IMyLocationStyleTarget GenerateMyLocationStyle(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentMyLocationStyleAdapter();
        }
        else{
            return new AmapMyLocationStyleAdapter();
        }
    }
    /**
     * Needs an Activity rather than a plain Context and returns the adapter's get(activity)
     * result.
     */
    public static INavigateTarget GenerateNavigate(Activity activity, String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentNavigateAdapter().get(activity);
        }
        else{
            return new AmapNavigateAdapter().get(activity);
        }
    }
    public static INaviLatLngTarget GenerateNaviLatLng(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentNaviLatLngAdapter();
        }
        else{
            return new AmapNaviLatLngAdapter();
        }
    }
    public static IRegeocodeQueryTarget GenerateRegeocodeQuery(String str){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentRegeocodeQueryAdapter();
        }
        else{
            return new AmapRegeocodeQueryAdapter();
        }
    }
    /**
     * Passes both the activity and resId to the chosen adapter's get and returns that result, so
     * the caller gets a map view target tied to that resource id.
     */
    public static IMapViewTarget getIMapViewTargetById(Activity activity, String str, int resId){
        if(str.toUpperCase().equals("TENCENT")){
            return new TencentMapViewAdapter().get(activity, resId);
        }
        else{
            return new AmapMapViewAdapter().get(activity, resId);
        }
    }
}
