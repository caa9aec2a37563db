/*
 * Gathers a snapshot of device, network, cell, Wi-Fi and location data into an LBSInfo object. One
 * shared instance is created lazily by getInstance, and its constructor registers a telephony
 * listener that keeps the latest GSM signal strength in a field. getLBSInfo copies that field and
 * pulls every other value on demand from LBSUtil helpers and from the location last held in
 * LocationUtil.mAMapLocation. releaseLBSInfo clears the shared instance and the context, so a
 * later getInstance builds a new manager with its own listener.
 */
package com.quavivia.client.lbs;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavivia.client.utils.LocationUtil;

public class LBSManager {

	private Context _context;
	/**
	 * Shared by all callers; set only in getInstance and cleared only in releaseLBSInfo.
	 */
	private static LBSManager instance;

	/**
	 * Stays null until the first signal-strength callback arrives, so a getLBSInfo call made
	 * before then passes null to setSignal.
	 */
	private String signal;

	private LBSManager(Context context) {
		_context = context;

		setSignalListener(_context);
	}

	/**
	 * 单例
	 */
	public synchronized static LBSManager getInstance(Context context) {
		// Only the first call's context is kept; contexts passed on later calls are ignored while
		// an instance exists, and the synchronized method keeps two threads from both constructing
		// one.
		if (instance == null) {
			instance = new LBSManager(context);
		}
		return instance;
	}

	/**
	 * 设置信号监听
	 * 
	 * @param context
	 */
	private void setSignalListener(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// Stores the raw GSM strength as text, for example 17 becomes "17", overwriting
				// the previous reading on every change.
				signal = String.valueOf(signalStrength.getGsmSignalStrength());
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * 信息采集
	 * 
	 * @return LBSInfo
	 */
	public LBSInfo getLBSInfo() {
		// Each call builds a fresh object, reading every value at call time except the signal,
		// which comes from the last callback.
		LBSInfo mLBSInfo = new LBSInfo();

		// 类型
		mLBSInfo.setType("0");

		// 网络类型
		mLBSInfo.setNettype(LBSUtil.getNetType(_context));

		// 应用程序的版本
		mLBSInfo.setVersion(LBSUtil.getVersionCode(_context));

		// 操作系统版本
		mLBSInfo.setVer(Build.VERSION.RELEASE);

		// 手机号码
		mLBSInfo.setPhone(LBSUtil.getPhoneNum(_context));

		// IMEI号
		mLBSInfo.setImei(LBSUtil.getImei(_context));

		// IMSI号
		mLBSInfo.setImsi(LBSUtil.getImsi(_context));

		// Mac地址
		mLBSInfo.setMac(LBSUtil.getMacAddress(_context));

		// 经度
		mLBSInfo.setLon(null == LocationUtil.mAMapLocation ? "" : String
				.valueOf(LocationUtil.mAMapLocation.getLongitude()));

		// 纬度
		mLBSInfo.setLat(null == LocationUtil.mAMapLocation ? "" : String
				.valueOf(LocationUtil.mAMapLocation.getLatitude()));

		// 半径
		mLBSInfo.setRadius(null == LocationUtil.mAMapLocation ? "" : String
				.valueOf(LocationUtil.mAMapLocation.getAccuracy()));

		// Mobile Country Code
		String imsi = LBSUtil.getImsi(_context);
		// The first three IMSI characters are taken as the country code and the next two as the
		// network code, e.g. "310150123456789" gives "310" and "15"; a non-empty IMSI shorter than
		// five characters would make substring throw.
		mLBSInfo.setMcc(TextUtils.isEmpty(imsi) ? "" : imsi.substring(0, 3));

		// Mobile Net Code
		mLBSInfo.setMnc(TextUtils.isEmpty(imsi) ? "" : imsi.substring(3, 5));

		// Loaction Area Code
		mLBSInfo.setLac(LBSUtil.getLac(_context));

		// Cell ID
		mLBSInfo.setCellid(LBSUtil.getCellId(_context));

		// GSM信号强度. [GSM_Single_Mode]
		mLBSInfo.setSignal(signal);

		// 邻近基站信息(位置区号,基站号,信号强度) [GSM_Single_Mode]
		mLBSInfo.setNb(LBSUtil.getNeighboringCellInfo(_context));

		// 连入的无线热点信息(Mac地址,信号强度[0-4],bssid)
		mLBSInfo.setWifi(LBSUtil.getWifiInfo(_context));

		// 附近无线热点信息(bssid,level,ssid)[用*隔开]
		mLBSInfo.setWifis(LBSUtil.getWifisInfo(_context));

		return mLBSInfo;
	}

	/**
	 * 释放信息采集
	 */
	public void releaseLBSInfo() {

		// After this, this object no longer has a context for getLBSInfo, so callers must fetch a
		// fresh manager through getInstance.
		if (instance != null) {
			instance = null;
		}

		if (_context != null) {
			_context = null;
		}

	}

}
