/*
 * Stores map config versions, per-key POI icon versions and the last config check time in one
 * SharedPreferences file. It also fixes the render cache, satellite cache and config directory
 * paths when the instance is built. getInstance builds one shared instance from the application
 * context. The constructor picks a storage root through resolveStorageRoot, which asks
 * getAvailableSpaceMb for free space, and derives both cache paths from that root. The paths are
 * never recomputed, so a storage or permission change after the first getInstance call does not
 * move them.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class MapConfigStore {
    private static MapConfigStore mapconfig = null;
    private String configPath;
    private SharedPreferences localPref = null;
    private String renderCachePath;
    private String satelliteCachePath;

    /**
     * The preferences file is opened once and kept for the life of the shared instance, so every
     * getter and setter below reads and writes the same file.
     */
    private MapConfigStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tencent.tencentmap.mapsdk.maps.offlinemap", 0);
        this.localPref = sharedPreferences;
        String resolveStorageRoot = resolveStorageRoot(context);
        this.renderCachePath = resolveStorageRoot + "/tencentmapsdk/data/v3/render/";
        this.satelliteCachePath = resolveStorageRoot + "/tencentmapsdk/data/sat/";
        this.configPath = context.getFilesDir().getAbsolutePath() + "/config/";
    }

    public static MapConfigStore getInstance(Context context) {
        // The check outside the lock skips synchronization once the instance exists. The second
        // check inside stops two threads that both saw null from each building an instance.
        if (mapconfig == null) {
            synchronized (MapConfigStore.class) {
                if (mapconfig == null) {
                    // Only the application context is passed on, so the long-lived shared instance
                    // keeps that context rather than the caller's.
                    mapconfig = new MapConfigStore(context.getApplicationContext());
                }
            }
        }
        return mapconfig;
    }

    /**
     * The key is the prefix plus the caller's string, so each suffix keeps its own version. A
     * suffix never written reads as 0.
     */
    public int getMapConfigVersion(String str) {
        return this.localPref.getInt("mapConfigVersion_" + str, 0);
    }

    /**
     * The value comes first and the key suffix second. commit() writes synchronously and returns
     * whether the change was stored.
     */
    public boolean setMapConfigVersion(int i, String str) {
        return this.localPref.edit().putInt("mapConfigVersion_" + str, i).commit();
    }

    public long getLastConfigCheckTime() {
        return this.localPref.getLong("mapConfigLastCheckTime", 0);
    }

    public boolean setLastConfigCheckTime(long j) {
        return this.localPref.edit().putLong("mapConfigLastCheckTime", j).commit();
    }

    /**
     * Each of the four POI icon pairs uses its own key prefix, so the same suffix holds four
     * independent values, each 0 until set.
     */
    public int getPoiIcon(String str) {
        return this.localPref.getInt("mapPoiIcon_" + str, 0);
    }

    public boolean setPoiIcon(int i, String str) {
        return this.localPref.edit().putInt("mapPoiIcon_" + str, i).commit();
    }

    public int getPoiIconNavi(String str) {
        return this.localPref.getInt("mapPoiIconNavi_" + str, 0);
    }

    public boolean setPoiIconNavi(int i, String str) {
        return this.localPref.edit().putInt("mapPoiIconNavi_" + str, i).commit();
    }

    public int getPoiIconSat(String str) {
        return this.localPref.getInt("mapPoiIconSat_" + str, 0);
    }

    public boolean setPoiIconSat(int i, String str) {
        return this.localPref.edit().putInt("mapPoiIconSat_" + str, i).commit();
    }

    public int getPoiIconDark(String str) {
        return this.localPref.getInt("mapPoiIconDark_" + str, 0);
    }

    public boolean setPoiIconDark(int i, String str) {
        return this.localPref.edit().putInt("mapPoiIconDark_" + str, i).commit();
    }

    public String getRenderCachePath() {
        return this.renderCachePath;
    }

    public String getSatelliteCachePath() {
        return this.satelliteCachePath;
    }

    public String getConfigPath() {
        return this.configPath;
    }

    private String resolveStorageRoot(Context context) {
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        int sdkInt = Build.VERSION.SDK_INT;
        int permitted = 1;
        // Runtime permission checks run only from API 23; below that permitted stays 1.
        // checkSelfPermission returns 0 for granted, so if either permission is missing, internal
        // storage is chosen.
        if (sdkInt >= 23) {
            int writePermission = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int readPermission = context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (writePermission != 0 || readPermission != 0) {
                permitted = 0;
            }
        }
        String path;
        if (mounted && permitted != 0) {
            path = Environment.getExternalStorageDirectory().getPath();
            // Below 5 MB free, try internal storage; if that is also short, stay on external storage.
            if (getAvailableSpaceMb(path) < 5L) {
                path = context.getFilesDir().getPath();
                if (getAvailableSpaceMb(path) < 5L) {
                    path = Environment.getExternalStorageDirectory().getPath();
                }
            }
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * Free bytes are block size times available blocks, both widened to long before multiplying so
     * large volumes cannot overflow int. For example, 4096-byte blocks × 2,621,440 free blocks =
     * 10,737,418,240 bytes, which gives 10240 MB; integer division truncates, so less than 1 MB
     * reports 0.
     */
    public long getAvailableSpaceMb(String str) {
        try {
            StatFs statFs = new StatFs(str);
            return (((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks())) / 1024 / 1024;
        } catch (Exception unused) {
            // Any failure, such as a path StatFs cannot read, reports 0 MB, which
            // resolveStorageRoot treats as below its 5 MB threshold.
            return 0;
        }
    }
}
