/*
 * Wraps a location client built by the map library's factory and sends each fix to one callback.
 * init stores the application context, provider type and callback, then builds the client.
 * startService attaches a new listener, picks single or repeated mode and starts locating;
 * stopService unregisters, stops, destroys and clears the client. startService uses the client
 * without a null check, so init must run first and again after any stop.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.util.Log;

import client.xfzd.com.freamworklibs.map.ICityCode;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;

import java.util.List;

/**
 *  定位服务
 */
public class LBSManager {

    // 定位类
    public ILocationClientTarget mLocationClient = null;
    // 定位类
    public ILocationListenerTarget mLocationListener = null;
    private Context mContext;
    private LBSCallback mCallback;
    private static LBSManager lbsManager;

    /**
     * The same provider type is passed to the factory for both the client and the option object.
     */
    private String createType;

    private LBSManager() {
    }

    public static LBSManager getInstance() {
        if (lbsManager == null) {
            synchronized (LBSManager.class) {
                lbsManager = new LBSManager();
            }
        }
        return lbsManager;
    }

    public void init(Context context, String createType, List<? extends ICityCode> list, LBSCallback callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        this.createType = createType;
        // 声明LocationClient类
        mLocationClient = MapFactory.GenerateLocationClient(mContext,createType).get(list);
    }

    public void startService(boolean onceLocation) {
        // Each start replaces the listener, so a later call changes the single-shot mode that new
        // fixes see.
        mLocationListener = new AALocationListener(onceLocation);
        // 注册监听函数
        mLocationClient.setLocationListener(mLocationListener);
        ILocationClientOptionTarget option = MapFactory.GenerateLocationClientOption(createType);
        if (onceLocation) {
            // 单次定位
            option.setOnceLocation(true);
        } else {
            // 多次定位
            option.setOnceLocation(false);
            // 定位间隔2000毫秒
            option.setInterval(2 * 1000);
        }
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    public void stopService() {
        if (mLocationClient != null) {
            // 注销监听
            mLocationClient.unRegisterLocationListener();
            // 停止定位
            mLocationClient.stopLocation();
            // 销毁服务
            mLocationClient.onDestroy();
            // 清空对象指针
            mLocationClient = null;
        }
    }

    private class AALocationListener implements ILocationListenerTarget {

        private boolean onceLocation;

        public AALocationListener(boolean onceLocation) {
            this.onceLocation = onceLocation;
        }

        @Override
        public void onLocationChanged(ILocationTarget aMapLocation) {
            Log.e("定位服务",""+aMapLocation);
            // In single mode the client is destroyed and cleared before the callback runs, so a
            // further fix needs init again.
            if (onceLocation) {
                stopService();
            }
            if (null != aMapLocation) {
                // Error code 0 means success. Any other code goes to onFailed with the provider's
                // message, and a null fix goes to onError with code 1.
                if (aMapLocation.getErrorCode() == 0) {
                    mCallback.onSucceed(aMapLocation);
                } else {
                    // 定位失败
                    mCallback.onFailed(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                }
            } else {
                // 定位失败
                mCallback.onError(1, "高德返回数据为空");
            }

        }
    }
}
