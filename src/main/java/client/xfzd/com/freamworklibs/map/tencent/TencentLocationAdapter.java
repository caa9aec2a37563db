/*
 * Presents a Tencent location fix as an ILocationTarget. The location client sets the SDK error
 * code, and the city code is mapped through CodeTransFormUtil using the supplied code table. Built
 * from a TencentLocation, the adapter answers every getter from that fix. Built from an Android
 * Location, it wraps null, so only getLocation, getErrorCode and getErrorInfo avoid the null
 * target.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.location.Location;

import client.xfzd.com.freamworklibs.map.CodeTransFormUtil;
import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.ILocationTarget;

import com.tencent.map.geolocation.TencentLocation;

import java.util.List;

public class TencentLocationAdapter extends AbsTencentAdapter<TencentLocation>implements ILocationTarget {


    private Location location;
    /**
     * Zero unless setErrorCode is called; the client copies it from the SDK callback's code.
     */
    private int errorCode;
    private List<? extends ICityCode> mCodeList;
    public TencentLocationAdapter(Location location) {
        super(null);
        this.location = location;
    }


    public TencentLocationAdapter(TencentLocation target, List<? extends ICityCode> codeList) {
        super(target);
        mCodeList = codeList;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getCity() {
        return getTarget().getCity();
    }

    @Override
    public String getCityCode() {
         // Converts the Tencent city code with the list passed to the constructor; the Location
         // constructor leaves that list null.
         return CodeTransFormUtil.getGaoDeFromTecent(getTarget().getCityCode(), mCodeList);

    }

    @Override
    public String getErrorInfo() {
        // Always empty; no error text is kept.
        return "";
    }

    @Override
    public double getLatitude() {
        return getTarget().getLatitude();
    }

    @Override
    public double getLongitude() {
        return getTarget().getLongitude();
    }

    @Override
    public String getAddress() {
        return getTarget().getAddress();
    }


}
