/*
 * Acts as a process-wide static holder. Final fields hold fixed request codes, type codes and
 * keys. Mutable fields are filled by AAApplication at startup from ConfigUtil properties and
 * BuildConfig. Others, such as coordinates, bundles and the recharge timer, are written at
 * runtime. Nothing synchronizes the mutable fields, and they return to their declared defaults
 * when the process restarts, so fields without a default read as null until assigned.
 */
package com.quavivia.client;

import android.os.Bundle;

import com.quavivia.client.order.beans.Coordinate;

public class GlobalConstants {

    /**
     * Distinct from the address codes below (1001–1007, 10004), so all of these can share one
     * request-code space.
     */
    public static final int ORDER_RIGHT_NOW = 10000;

    /**
     * AAApplication stores "1" under recharge_switch at launch, which equals this value.
     */
    public static final String RECHARGE_STATUS_ON = "1";
    public static final String RECHARGE_STATUS_OFF = "0";
    public static String KEY;
    public static String SECRET_VAL;
    public static String SECRET_CLIT;

    public static String ROOT_URL;
    public static String ROOT_WAP_URL;
    public static String ROOT_WEB_URL;       //用车规则
    public static String CANCEL_RULE_URL;    //取消规则
    public static String INTRODUCTION_ZH_CN;
    public static String ROOT_URLINVERSEGEOCODING_URL;
    public static String ROOT_LBS_URL;
    public static String ROOT_DRIVERORBIT_URL;
    public static String ROOT_IM_APPID_URL;
    public static String ROOT_IM_SECREAT_URL;
    //首页底部车队系统字段
    public static String GCARLEVELID = "";


    public static String MSG_DECRYPT_KEY;
    public final static String CTREATE_TYPE_AMAP = "AMAP";
    public final static String CTREATE_TYPE_TECENT = "TENCENT";


    //保存刚打开app是的坐标
    public static Coordinate lastCoordinatePara;
    //保存最后定位成功的坐标
    public static Coordinate lastCoordinate;

    /**
     * Key name for a launch bundle. mBUNDLE stays null until assigned.
     */
    public static String EXTRA_BUNDLE = "launchBundle";
    public static Bundle mBUNDLE = null;

    public static Bundle mIceSavedInstanceState;

    /**
     * Plain static counter, shared by any code that reads or writes it.
     */
    public static int recLen;//扫码充电计时

    public static String recharge_info;


    public static final String TAG_INVOICEDTO = "InvoiceDto";
    //android -- share_activity的广播通知

    public static String INVOICE_NOTICE = "INVOICE_NOTICE";

    /**
     * key for actionSheet
     */
    public final static int TYPE_MAP = 1;
    /**
     * Key for the actionSheet choice, alongside TYPE_MAP.
     */
    public final static int TYPE_KEYWORDS = 2;


    public final static int CURRENT_ADDRESS = 10004;//当前位置后跳转地图

    /**
     * Codes run 1001 for home through 1007 for the drop-off map, one per address-picking purpose.
     */
    public final static int COMMONLY_USE_ADDRESS_HOME = 1001;//常用地址家
    public final static int COMMONLY_USE_ADDRESS_COMPANY = 1002;//常用地址公司
    public final static int COMMONLY_USE_ADDRESS_OTHER = 1003;//公司加其他
    public final static int GET_ON_ADDRESS = 1004;//起点地址
    public final static int GET_OFF_ADDRESS = 1005;//终点地址
    public final static int GET_ON_ADDRESS_MAP = 1006;//起点地图地址
    public final static int GET_OFF_ADDRESS_MAP = 1007;//终点地图地址

    /**
     * Starts empty and is overwritten at startup with the stored device id.
     */
    public static String Iemi = "";
    public final static String GO_TO_THE_CAR = "go_to_the_car";


}
