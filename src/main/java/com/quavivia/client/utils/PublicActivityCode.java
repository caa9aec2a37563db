/*
 * Shared request and result codes for activity results, with order codes in the 1000 range and
 * location codes at 2000.
 */
package com.quavivia.client.utils;

/**
 * 公用activity返回码
 */

public class PublicActivityCode {

    public static final int ORDER_ITEM_REQUEST_CODE=1000;//Order订单列表
    public static final int ORDER_INFO_RESULT_CODE=1001; //Order订单详情
    public static final int ORDER_TRACKING_REQUEST_CODE=1002;//Order订单追踪

    public static final int GPS_RESULT_CODE=2000; /*GPS定位*/
}
