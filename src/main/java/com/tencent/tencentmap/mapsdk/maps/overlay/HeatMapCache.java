/*
 * Keeps rendered heat-map tiles as PNG files on external storage so a tile need not be computed
 * again. Files sit under the cache folder in a subfolder named after the app package, and each
 * file is named by the tile's toString(). save writes a tile's bitmap there, load decodes it back
 * into the tile, and clear empties the subfolder.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

class HeatMapCache
{
    /**
     * Appended to the external storage root; getExternalRoot creates this folder, and getTilePath
     * and clear build their paths under it.
     */
    private static String cacheDirName = "/TencentMapSDK/HeatMap";
    private String packageName;

    public HeatMapCache(Context paramContext)
    {
        this.packageName = paramContext.getPackageName();
    }

    /**
     * Creates the package subfolder first if it is absent, so that save can open its output stream
     * in an existing folder.
     */
    private String getTilePath(HeatTile paramHeatTile)
    {
        File localFile = new File(getCacheRoot() + File.separator + this.packageName);
        if (!localFile.isDirectory())
            localFile.mkdirs();
        return localFile.getPath() + File.separator + paramHeatTile.toString();
    }

    /**
     * Returns true only when the tile's file exists and reading it threw nothing; a missing file
     * or any exception gives false and leaves the tile's bitmap unset.
     */
    public boolean load(HeatTile paramHeatTile)
    {
        try
        {
            String str = getTilePath(paramHeatTile);
            if (new File(str).exists())
            {
                paramHeatTile.setBitmap(BitmapFactory.decodeFile(str));
                return true;
            }
        }
        catch (Exception localException)
        {
        }
        return false;
    }

    public boolean save(HeatTile paramHeatTile, Bitmap paramBitmap)
    {
        try
        {
            String str = getTilePath(paramHeatTile);
            FileOutputStream localFileOutputStream = new FileOutputStream(str);
            // PNG is lossless, so the quality argument 100 does not change the written bytes.
            paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
            localFileOutputStream.close();
            return true;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the storage root itself, not the cache folder, and creates the cache folder as a
     * side effect; gives null when external storage is not mounted or the lookup throws.
     */
    public static String getExternalRoot()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            try
            {
                String str = Environment.getExternalStorageDirectory().getPath();
                File localFile = new File(str + cacheDirName);
                if (!localFile.exists())
                    localFile.mkdirs();
                return str;
            }
            catch (Exception localException)
            {
                return null;
            }
        }
        return null;
    }

    public static String getCacheRoot()
    {
        String str = getExternalRoot();
        if (str == null)
            return null;
        return str + cacheDirName;
    }

    public synchronized boolean clear()
    {
        String str = Environment.getExternalStorageDirectory().getPath() + cacheDirName + "/" + this.packageName;
        try
        {
            File localFile = new File(str);
            return localFile.isDirectory() && deleteDirectory(localFile);
        }
        catch (Exception localException)
        {
            return false;
        }
    }

    // Deletes everything inside the directory; the directory itself is kept
    private static boolean deleteDirectory(File paramFile)
    {
        if (!paramFile.isDirectory())
            return false;
        // Subfolders are emptied first so that the delete after them can succeed; the first entry
        // that cannot be deleted stops the walk with false, and later entries stay in place.
        for (File localFile : paramFile.listFiles())
        {
            if (localFile.isDirectory())
                deleteDirectory(localFile);
            if (!localFile.delete())
                return false;
        }
        return true;
    }
}
