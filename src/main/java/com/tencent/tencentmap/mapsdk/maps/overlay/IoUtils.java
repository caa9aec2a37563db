/*
 * Static helpers for stream and file I/O that report failure through return values instead of
 * exceptions. readAll and copy move data in 4096-byte chunks, writeBytes writes a whole array to a
 * file, and createDirectory and openFileStream prepare and open paths; closeQuietly closes what
 * these helpers open themselves. None of them close streams passed in by the caller.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils
{
    public static final void closeQuietly(Closeable closeable)
    {
        if (closeable == null) return;
        try
        {
            closeable.close();
        }
        catch (IOException ignored){
        }
    }

    /**
     * Returns null for a null stream or on IOException, and an empty array for an empty stream.
     */
    public static final byte[] readAll(InputStream inputStream){
        if (inputStream == null)
            return null;

        ByteArrayOutputStream out = null;
        byte[] data = null;
        try{
            out = new ByteArrayOutputStream();
            byte[] tmp = new byte[4096];
            int size;
            while ((size = inputStream.read(tmp, 0, tmp.length)) != -1){
                out.write(tmp, 0, size);
            }
            out.flush();
            data = out.toByteArray();
        }
        catch (IOException e)
        {
            data = null;
        }
        finally
        {
            closeQuietly(out);
        }
        return data;
    }

    /**
     * Returns -1 for a null argument, otherwise the bytes written; an IOException ends the copy
     * and returns the count so far.
     */
    public static final long copy(InputStream input, OutputStream output)
    {
        if (input == null || output == null)
            return -1;
        byte[] temp = new byte[4096];
        long totalLength = 0;
        try
        {
            int c = -1;
            // Stops on any read result of 0 or less, not only -1.
            while ((c = input.read(temp)) > 0)
            {
                output.write(temp, 0, c);
                totalLength += c;
            }
        }
        catch (IOException e)
        {
        }
        return totalLength;
    }

    public static int writeBytes(byte[] data, String file, boolean append){
        if (TextUtils.isEmpty(file))
            return 0;

        return writeBytes(data, new File(file), append);
    }

    /**
     * Returns data.length on success and 0 for null or empty data, a null file, a directory path
     * or any IOException; append adds to an existing file instead of replacing it.
     */
    public static int writeBytes(byte[] data, File file, boolean append){
        if (data == null || data.length == 0 || file == null || file.isDirectory())
            return 0;

        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file, append);
            outputStream.write(data);
            outputStream.flush();
            return data.length;
        }
        catch (IOException e)
        {
        }
        finally
        {
            closeQuietly(outputStream);
        }
        return 0;
    }

    public static boolean createDirectory(String directoryPath){
        if (TextUtils.isEmpty(directoryPath))
            return false;
        try
        {
            File dir = new File(directoryPath);
            if (dir.exists() && dir.isDirectory())
                return true;
            // A regular file at the path is deleted so mkdirs can create the directory there; the
            // result of delete is not checked.
            if (dir.exists() && dir.isFile())
                dir.delete();
            // mkdirs also creates missing parent directories and returns false if the directory
            // could not be created.
            return dir.mkdirs();
        }catch (Exception e){
            return false;
        }
    }

    public static final InputStream openFileStream(String filePath){
        if (TextUtils.isEmpty(filePath))
            return null;
        try
        {
            File file = new File(filePath);
            // Only an existing, readable regular file is opened; the caller owns the stream and
            // must close it.
            if (file.exists() && file.isFile() && file.canRead())
                return new FileInputStream(file);
        }
        catch (IOException ignored)
        {
        }

        return null;
    }
}
