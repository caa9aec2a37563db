/*
 * Receives each location outcome: a fix, a nonzero provider error code, or a missing result.
 */
package com.quavivia.client.utils;

import client.xfzd.com.freamworklibs.map.ILocationTarget;

public interface LBSCallback {
    //定位数据为空
    void onError(int errorCode, String errorMsg);
    //操作失败
    void onFailed(int errorCode, String errorMsg);
    //操作成功
    void onSucceed(ILocationTarget location);

}
