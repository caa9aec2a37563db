/*
 * Static helpers that report device facts: the model and OS release from Build, the screen size
 * from the default display, the first value in /proc/cpuinfo, a serial number read through
 * reflection, the Wi-Fi MAC address, network state and a persistent device identifier. Most
 * methods get the application context from AQUtility.getContext(). When a lookup fails they return
 * null, false or -1 instead of throwing. getAndroidId stores its identifier in a private
 * shared-preferences file, so the first call fixes the value that later calls return.
 */
package client.xfzd.com.freamworklibs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.androidquery.util.AQUtility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class SystemInfoUtil
{
    /**
     * File and key of the shared preferences that cache the getAndroidId result. Changing either
     * one makes the saved value unreachable, so the next call derives and stores it again.
     */
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**获取替换的imei码**/
    public static String getPhoneImei(){

        String strImei = "";

        return strImei;
    }

    public static int getIsRoot() {
        return 1;
    }

    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    public static String getVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getWidth()
    {
        // Index 0 of getDispInfo holds the real width, or -1 when the display could not be read.
        return getDispInfo()[0];
    }

    public static int getHeight()
    {
        // Index 1 holds the real height, with the same -1 on failure.
        return getDispInfo()[1];
    }

    public static String getCpuName()
    {
        BufferedReader reader = null;
        try
        {
            // Only the first line of /proc/cpuinfo is read. The split with limit 2 keeps any later
            // colons in the value, e.g. "Processor\t: ARMv7 rev 0" yields "ARMv7 rev 0". A missing
            // file, an empty file (null line) or a line without a colon followed by whitespace
            // throws, which ends in the null below.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = reader.readLine();
            String[] split = line.split(":\\s+", 2);
            line = split[1];
            return line.trim();
        }
        catch (Exception e)
        {
            return null;

        }
        finally
        {
            // Runs on every path, including the returns inside try and catch, so the reader is
            // always handed to CommonUtil.close, even when reading failed.
            CommonUtil.close(reader);
        }
    }


    //设备串号
    public static String getSerialNumber()
    {
        try
        {
            // android.os.SystemProperties is looked up by name, and its static get(String) is
            // called through reflection, so the first invoke argument is ignored. Any failure to
            // find or invoke it returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String sSN = (String)get.invoke(c, "ro.serialno");
            return sSN;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    //系统ID===========================================
    public static String getAndroidId()
    {
        Context context = AQUtility.getContext();
        // The first call derives a UUID and saves it here. Later calls parse the saved string
        // back, so the result stays the same until the app's data is cleared.
        SharedPreferences deviceIdXml = context.getSharedPreferences(PREFS_FILE, 0);
        String androidId = deviceIdXml.getString(PREFS_DEVICE_ID, null);

        UUID uuid = null;
        if (androidId != null)
        {
            uuid = UUID.fromString(androidId);
        }
        else
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            try
            {
                // A name-based UUID built from the UTF-8 bytes of the secure setting always gives
                // the same result for the same input. For the one fixed value compared here, the
                // value from getPhoneImei is hashed instead, and a random UUID is used only if
                // that is null.
                if (!"9774d56d682e549c".equals(androidId))
                {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
                else
                {
                    final String deviceId = getPhoneImei();
                    uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // This only handles the checked exception that getBytes declares. It returns null
                // without storing anything, so a later call tries again.
                return null;
            }

            // apply() writes to disk asynchronously, but the in-memory preferences already hold
            // the value, so an immediate second call reads the same UUID.
            deviceIdXml.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        }

        return uuid.toString();
    }

    //网络信息===========================================================================================================
    // 获取wifi物理地址
    public static String getWifiMac()
    {
        Context context = AQUtility.getContext();
        if (context == null)
        {
            return null;
        }

        // Taken from the application context. Each step returns null when the context, the service
        // or the current connection info is missing.
        WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null)
        {
            return null;
        }

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null)
        {
            return null;
        }

        return wifiInfo.getMacAddress();
    }

    /**
     * True only when an active network exists and reports itself connected. A missing context,
     * service or active network gives false.
     */
    public static boolean isNetworkAvailable()
    {
        Context context = AQUtility.getContext();
        if (context == null)
        {
            return false;
        }

        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null)
        {
            return false;
        }

        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        if (activeNetInfo == null)
        {
            return false;
        }

        return activeNetInfo.isConnected();
    }

    //分辨率============================================================================================================
    //[width,height,orientation], on failure [-1,-1]
    private static int[] getDispInfo()
    {
        Context context = AQUtility.getContext();
        if (context == null)
        {
            return new int[] { -1, -1 };
        }

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        if (disp == null)
        {
            return new int[] { -1, -1 };
        }

        try
        {
            Point pt = new Point();
            // getRealSize is looked up by reflection and fills pt with the full display size. Only
            // the success path adds getRotation() as a third element. Any exception, such as the
            // method being absent, returns the two-element failure pair.
            disp.getClass().getMethod("getRealSize", Point.class).invoke(disp, pt);
            return new int[] { pt.x, pt.y, disp.getRotation() };
        }
        catch (Exception e)
        {
            return new int[] { -1, -1 };
        }
    }


}
