/*
 * Static helpers that read identity, network, cell and Wi-Fi facts from Android system services
 * and return each one as a String. Each method looks up its service from the given context on
 * every call and keeps no state between calls. Most methods return an empty string rather than
 * null when the platform has no value, so callers such as LBSManager can store results directly.
 * Neighbouring cells and Wi-Fi networks are flattened into bracketed or comma- and
 * asterisk-separated text.
 */
package com.quavivia.client.lbs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public class LBSUtil {

	// ======================获取网络类型=========================

	/**
	 * 获得网络类型:"0":移动网络类型；"1"：wifi网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetType(Context context) {
		// Stays "" when there is no active network or its type is neither Wi-Fi nor mobile.
		String result = "";
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			int net_type = networkInfo.getType();
			if (net_type == ConnectivityManager.TYPE_WIFI) {
				result = "1";
			} else if (net_type == ConnectivityManager.TYPE_MOBILE) {
				result = "0";
			}
		}
		return result;
	}

	// ======================获取版本号=============================

	/**
	 * 获取程序版本号
	 * 
	 * @return
	 */
	public static String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是应用的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The integer version code becomes text, e.g. 12 gives "12"; a failed lookup leaves
		// packInfo null and yields "".
		return packInfo == null ? "" : String.valueOf(packInfo.versionCode);
	}

	// ======================获取手机号码================================

	/**
	 * 获取手机号码
	 * 
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can be null when the SIM has no stored number, hence the fallback to "".
		String phoneNumber = telephonyManager.getLine1Number();
		phoneNumber = phoneNumber == null ? "" : phoneNumber;
		return phoneNumber;
	}

	// =======================获取IMSI 和IMEI号===============

	/**
	 * IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 唯一的设备ID：
		// GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device ID is not
		// available.
		String imei = tm.getDeviceId();
		imei = imei == null ? "" : imei;
		return imei;
	}

	/**
	 * IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 国际移动用户识别码
		String imsi = tm.getSubscriberId();
		imsi = imsi == null ? "" : imsi;
		return imsi;
	}

	// ======================获取MAC号===============================

	/**
	 * 获取Mac地址
	 * 
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The first check covers missing connection info and the second a null address.
		String macAddress = info == null ? "" : info.getMacAddress();
		macAddress = macAddress == null ? "" : macAddress;
		return macAddress;
	}

	// ======================获取位置信息=================================

	/**
	 * 得到所在区域编码
	 * 
	 * @return
	 */
	public static String getLac(Context context) {
		String lac = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, including a ClassCastException when the phone reports a non-GSM cell
			// location, is swallowed by the empty catch and leaves "".
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			lac = location == null ? "" : String.valueOf(location.getLac());
		} catch (Exception e) {
		}

		return lac;
	}

	/**
	 * 得到基站编号
	 * 
	 * @return
	 */
	public static String getCellId(Context context) {
		String cellId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Same lookup and silent fallback to "" as getLac, but reading the cell id.
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			cellId = location == null ? "" : String.valueOf(location.getCid());
		} catch (Exception e) {
		}

		return cellId;
	}

	// ================获取邻域小区信息（位置区号:基站号:信号强度）===============

	/**
	 * 邻区信息，每个基站写作[LAC:位置区号][CID:基站号][BSSS:信号强度]
	 * 
	 * @return
	 */
	public static String getNeighboringCellInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The list may be null; each neighbour appends three bracketed fields with no separator
		// between cells, e.g. LAC 4101, CID 20442, RSSI 12 gives "[LAC:4101][CID:20442][BSSS:12]",
		// and no neighbours yields "".
		List<NeighboringCellInfo> infoLists = tm.getNeighboringCellInfo();
		StringBuilder sb = new StringBuilder();

		if (null != infoLists) {
			for (NeighboringCellInfo info : infoLists) {
				sb.append("[" + "LAC:" + info.getLac() + "]");
				sb.append("[" + "CID:" + info.getCid() + "]");
				sb.append("[" + "BSSS:" + info.getRssi() + "]");
			}
		}
		String sb2 = sb.toString();
		sb2 = sb2 == null ? "" : sb2;
		return sb2;
	}

	// ==============================获取WiFi===========================

	/**
	 * 获取连入的无线热点信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();
		StringBuilder sb = new StringBuilder();

		// Produces "mac,level,bssid"; calculateSignalLevel maps the RSSI into one of five buckets,
		// 0 to 4, and a null MAC or BSSID is appended as the text null.
		if (null != info) {
			sb.append(info.getMacAddress());
			sb.append(",");
			sb.append(WifiManager.calculateSignalLevel(info.getRssi(), 5));
			sb.append(",");
			sb.append(info.getBSSID());
		}
		String sb2 = sb.toString();
		sb2 = sb2 == null ? "" : sb2;
		return sb2;
	}

	/**
	 * 获取附近的无线热点信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifisInfo(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		List<ScanResult> infos = wifi.getScanResults();
		StringBuilder sb = new StringBuilder();
		// count holds the number of entries written so that "*" goes only between entries, with
		// null results skipped, e.g. two networks give "b1,-60,NetA*b2,-72,NetB"; level is the raw
		// RSSI, not a bucket.
		int count = 0;

		if (null != infos) {
			for (int i = 0; i < infos.size(); i++) {

				ScanResult info = infos.get(i);
				if (null != info) {
					if (0 != count) {
						sb.append("*");
					}
					sb.append(info.BSSID);
					sb.append(",");
					sb.append(info.level);
					sb.append(",");
					sb.append(info.SSID);

					count++;
				}
			}
		}
		String sb2 = sb.toString();
		sb2 = sb2 == null ? "" : sb2;

		return sb2;
	}
}
