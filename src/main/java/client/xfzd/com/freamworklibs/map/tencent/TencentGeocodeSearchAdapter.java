/*
 * Runs reverse geocoding through Tencent's search client and reports the outcome to an
 * IOnGeocodeSearchListenerTarget, posted through AQUtility.post. Call get(Context) first to create
 * the TencentSearch client that getFromLocationAsyn uses. Call get(List) to supply the city-code
 * table that each TencentRegeocodeResultAdapter receives. The listener and code list are read when
 * the response arrives, not when the request is sent, so changing them in between affects that
 * callback.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.content.Context;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;

import com.androidquery.util.AQUtility;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.List;

public class TencentGeocodeSearchAdapter implements IGeocodeSearchTarget {
    /**
     * City-code table handed to each result adapter; it stays null until get(List) is called.
     */
    private List<? extends ICityCode> mCodeList;
    private IOnGeocodeSearchListenerTarget onGeocodeSearchListener;
    /**
     * Created by get(Context) and null before that.
     */
    private TencentSearch tencentSearch;

    @Override
    public void setOnGeocodeSearchListener(IOnGeocodeSearchListenerTarget iOnGeocodeSearchListenerTarget) {
        onGeocodeSearchListener = iOnGeocodeSearchListenerTarget;
    }

    /**
     * 异步逆地理编码
     */
    @Override
    public void getFromLocationAsyn(IRegeocodeQueryTarget iRegeocodeQueryTarget) {
        // Only a TencentRegeocodeQueryAdapter is accepted; its wrapped request is what geo2address
        // sends.
        TencentRegeocodeQueryAdapter regeocodeQueryAdapter = (TencentRegeocodeQueryAdapter) iRegeocodeQueryTarget;
        tencentSearch.geo2address(regeocodeQueryAdapter.getTarget(), new HttpResponseListener<BaseObject>() {

            @Override
            public void onSuccess(final int i, final BaseObject baseObject) {
                // With no listener set, the response is dropped.
                if (onGeocodeSearchListener != null) {
                    AQUtility.post(new Runnable() {
                        @Override
                        public void run() {
                            Geo2AddressResultObject object = (Geo2AddressResultObject) baseObject;
                            // HTTP 200 is reported as success code 0
                            int rCode = i;
                            // Any other status is passed on unchanged, so a 500 arrives as 500
                            // while a 200 arrives as 0.
                            if (i == 200) {
                                rCode = 0;
                            }
                            onGeocodeSearchListener.onRegeocodeSearched(new TencentRegeocodeResultAdapter(object, mCodeList), rCode);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (onGeocodeSearchListener != null) {
                    AQUtility.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures always report a null result with code -1; the SDK's status,
                            // message and throwable are not forwarded.
                            onGeocodeSearchListener.onRegeocodeSearched(null, -1);
                        }
                    });
                }
            }
        });
    }

    @Override
    public IGeocodeSearchTarget get(Context context) {
        // Must run before getFromLocationAsyn, which sends its request through this client.
        tencentSearch = new TencentSearch(context);
        return this;
    }

    @Override
    public IGeocodeSearchTarget get(List<? extends ICityCode> mCodeList) {
        // The list is kept by reference, so later changes to it show in results built afterwards.
        this.mCodeList = mCodeList;
        return this;
    }
}
