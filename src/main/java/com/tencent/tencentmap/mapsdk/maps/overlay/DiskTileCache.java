/*
 * Stores and retrieves tile bitmaps on disk. Each 128×128 block of tiles at one zoom level shares
 * a pair of files. The .idx file holds 16384 four-byte big-endian offsets. The .dat file holds
 * appended records, each a four-byte big-endian length followed by PNG bytes. buildFilePaths maps
 * a tile to its file pair and tileIndex picks its slot, while intToBytes, bytesToInt and
 * swapEndian convert between ints and the on-disk byte order. readBitmap follows slot, then
 * offset, then length, then bytes to a decoded bitmap; writeTileData appends the record first and
 * then points the slot at it. One shared instance is reached through getInstance.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.tencent.tencentmap.mapsdk.maps.MapView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

class DiskTileCache {
    /**
     * Appended by getCacheDir to the base path; all cache files live beneath it, and clearCache
     * works on this tree.
     */
    private static String cacheDirSuffix = "/TencentMapSDK/WorldMap";
    /**
     * Tiles per side of one grid file pair: 128 × 128 = 16384 slots of four bytes, which is why a
     * new index is 65536 bytes long.
     */
    private final int gridSize = 128;

    DiskTileCache() {
    }

    /**
     * Returns the same folder name for every tile; the argument is not consulted.
     */
    public String getSubDirName(TileKey tile) {
        return "glGrid";
    }

    /**
     * Builds base/glGrid/zoom/bigX/bigY/zoom_gridX_gridY plus .idx and .dat, where gridX = x / 128
     * and bigX = gridX / 10. Example: x=300, y=5, zoom 12 gives gridX 2, gridY 0, bigX 0, bigY 0,
     * so the index is .../glGrid/12/0/0/12_2_0.idx. Returns null when getCacheDir yields no
     * directory.
     */
    private String[] buildFilePaths(TileKey key, boolean readonly) {
        int gridX = key.getX() / gridSize;
        int gridY = key.getY() / gridSize;
        int bigX = gridX / 10;
        int bigY = gridY / 10;

        String[] files = new String[2];
        StringBuilder sb = new StringBuilder();

        String base = getCacheDir();
        if (base == null)
            return null;

        sb.append(base).append("/");
        sb.append(getSubDirName(key)).append("/");
        sb.append(key.getZoom()).append("/");
        // 用两级目录
        sb.append(bigX).append("/");
        sb.append(bigY).append("/");
        // Only writers create the folder chain; a reader on a missing path simply finds no .idx
        // file afterwards.
        if (!readonly) {
            File dir = new File(sb.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // 文件名
        sb.append(key.getZoom()).append("_");
        sb.append(gridX).append("_");
        sb.append(gridY);

        files[0] = sb.toString() + ".idx";
        files[1] = sb.toString() + ".dat";

        return files;
    }

    /**
     * Reverses a four-byte array in place, switching between the low-byte-first order of
     * intToBytes and bytesToInt and the big-endian order kept on disk; arrays of any other length
     * are left untouched.
     */
    private void swapEndian(byte[] buf) {
        if ((buf == null) || (buf.length != 4))
            return;

        byte temp = buf[0];
        buf[0] = buf[3];
        buf[3] = temp;

        temp = buf[1];
        buf[1] = buf[2];
        buf[2] = temp;
    }

    /**
     * Treats buf[0] as the lowest byte; the masks strip the sign extension Java applies when a
     * byte is shifted, so bytes FF FF FF FF give -1 and 10 00 00 00 gives 16.
     */
    private int bytesToInt(byte[] buf) {
        int result = buf[0] & 0x00FF;
        result |= ((buf[1] << 8) & 0x0000FF00);
        result |= ((buf[2] << 16) & 0x00FF0000);
        result |= ((buf[3] << 24) & 0xFF000000);
        return result;
    }

    /**
     * Slot of a tile inside its grid, ordered by x first: x=300, y=5 gives 44 × 128 + 5 = 5637,
     * read at byte 22548 of the .idx file. Java's % keeps the sign of a negative coordinate, and
     * callers reject a negative slot.
     */
    private int tileIndex(int tx, int ty) {

        return ((tx % gridSize) * gridSize) + (ty % gridSize);
    }

    /**
     * Looks the tile up by its x, y and zoom; false means either a cache miss or that setBitmap
     * threw.
     */
    public boolean loadTileBitmap(HeatTile tile) {
        Bitmap bmp = readBitmap(new TileKey(tile.getX(), tile.getY(), tile.getZoom()));

        if (bmp != null) {
            try {
                tile.setBitmap(bmp);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns null at each failed step: missing or empty index, a slot reading -1 (the empty
     * marker written by writeTileData), missing data file, a non-positive length, or an I/O error.
     */
    public Bitmap readBitmap(TileKey tile) {
        // 先拿到文件名
        String[] names = buildFilePaths(tile, true);

        if ((names == null) || (names.length != 2)
                || (names[0].equals("")) || (Arrays.equals(names, new String[names.length])))
            return null;

        String idxName = names[0];
        File idxFile = new File(idxName);
        if ((!idxFile.exists()) || (idxFile.length() == 0))
            return null;

        // 根据瓦片位置换算得到索引的位置
        int index = tileIndex(tile.getX(), tile.getY());
        if (index < 0)
            return null;

        // 打开索引文件读取索引
        RandomAccessFile idx = null;
        byte[] buf = new byte[4];
        try {
            idx = new RandomAccessFile(idxFile, "r");
            // Each slot is four bytes, so slot × 4 is its byte offset in the index.
            long pos = index * 4;
            idx.seek(pos);
            idx.read(buf, 0, 4);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                idx.close();
            } catch (Exception e) {
                // 没有事情可以做，反正后面没有使用这个对象了
            }
        }

        // 如果上面读取得到的值是-1，那么说明没有这个数据
        swapEndian(buf);
        int dataIndex = bytesToInt(buf);
        if (dataIndex < 0) {
            return null;
        }

        // 开打数据文件读取数据
        String datName = names[1];
        File datFile = new File(datName);
        if (!datFile.exists())
            return null;

        RandomAccessFile dat = null;
        buf = null;
        try {
            dat = new RandomAccessFile(datFile, "r");
            // dataIndex is the offset of the record's length header, as stored by writeTileData.
            dat.seek(dataIndex);
            // 文件头信息是一个整型，无论大端小端都是4个字节，
            // 所以buf只取4个字节
            buf = new byte[4];
            dat.read(buf, 0, 4);
        } catch (Exception e) {
            try {
                dat.close();
            } catch (Exception e1) {
            }
            return null;
        }

        swapEndian(buf);
        // 得到数据长度
        int dataLen = bytesToInt(buf);
        if (dataLen <= 0) {
            try {
                dat.close();
            } catch (Exception e) {
            }
            return null;
        }

        // 读取数据
        buf = new byte[dataLen];
        try {
            dat.read(buf, 0, dataLen);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                dat.close();
            } catch (Exception e) {
            }
        }

        // 解码位图
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(buf, 0, dataLen);
        } catch (Exception e) {

        }

        // The decoded bitmap, or null if decoding failed, is kept on the key as well as returned.
        tile.setBitmap(bmp);

        return bmp;
    }

    /**
     * Inverse of bytesToInt, so 16 becomes 10 00 00 00; callers swap the result to big-endian
     * before writing.
     */
    private byte[] intToBytes(int i) {
        // 按低位在前的顺序拆成4个字节
        byte[] arr = new byte[4];
        arr[0] = (byte) (i & 0xff);
        arr[1] = (byte) ((i & 0xff00) >> 8);
        arr[2] = (byte) ((i & 0xff0000) >> 16);
        arr[3] = (byte) ((i & 0xff000000) >> 24);
        return arr;
    }

    /**
     * Stores PNG bytes, which readBitmap later decodes; a null compression result makes
     * writeTileData return false.
     */
    public boolean saveTile(HeatTile tile, Bitmap bmp) {
        byte[] buf = BitmapUtils.compressBitmap(bmp, Bitmap.CompressFormat.PNG);
        TileKey key = new TileKey(tile.getX(), tile.getY(), tile.getZoom());
        return writeTileData(buf, key);
    }

    /**
     * Synchronized so that concurrent writers each read the data file's length and append their
     * record without interleaving; the length taken before the append becomes the slot value. The
     * record is appended before the index entry is touched, so a slot is updated only after its
     * record is written.
     */
    synchronized public boolean writeTileData(byte[] data, TileKey key) {
        if (data == null)
            return false;

        int len = data.length;
        if (len <= 0)
            return false;

        // 取索引号和索引文件
        String[] names = buildFilePaths(key, false);

        if ((names == null) || (names.length != 2)
                || (names[0].equals("")) || (Arrays.equals(names, new String[names.length])))
            return false;

        // 最新的数据是追加写入在数据文件的尾部的
        String datName = names[1];
        File datFile = new File(datName);
        if (!datFile.exists()) {
            boolean bRet = false;
            try {
                bRet = datFile.createNewFile();
            } catch (Exception e) {

            }
            if (!bRet)
                return false;
        }

        long dataIndex = 0;
        RandomAccessFile dat = null;
        try {
            // "rws" makes each write reach the storage device, content and metadata, before the
            // call returns.
            dat = new RandomAccessFile(datFile, "rws");
        } catch (Exception e) {

        }
        if (dat == null)
            return false;

        // Four-byte length header, big-endian on disk after the swap.
        byte[] header = intToBytes(len);
        swapEndian(header);
        try {
            // Appending at the current end keeps earlier records intact; writing a tile again adds
            // a new record and moves its slot to it, and the older bytes stay in the file
            // unreferenced.
            dataIndex = dat.length();
            dat.seek(dataIndex);
            dat.write(header);
            dat.write(data);
            dat.close();
        } catch (Exception e) {
        }

        String idxName = names[0];
        File idxFile = new File(idxName);
        if (!idxFile.exists()) {
            boolean bRet = false;
            try {
                bRet = idxFile.createNewFile();
            } catch (Exception e) {

            }
            if (!bRet)
                return false;
        }

        RandomAccessFile idx = null;
        try {
            idx = new RandomAccessFile(idxFile, "rws");
        } catch (Exception e) {

        }
        if (idx == null)
            return false;

        // 如果索引文件刚刚创建，先写一个65536长度的索引进去，所有的索引默认值为-1
        long idxLen = 0;
        try {
            idxLen = idx.length();
        } catch (Exception e) {
        }
        // A new index gets 65536 bytes of 0xFF, which is 16384 slots that each read -1, meaning no
        // tile.
        if (idxLen == 0) {
            byte[] defaultIndex = new byte[65536];
            Arrays.fill(defaultIndex, (byte) -1);
            try {
                idx.write(defaultIndex);
            } catch (Exception e) {
            }
        }

        // 根据瓦片位置换算得到索引的位置
        int tileIndex = tileIndex(key.getX(), key.getY());
        if (tileIndex < 0) {
            try {
                idx.close();
            } catch (Exception e) {
            }
            return false;
        }
        long idxPos = tileIndex * 4;
        try {
            idx.seek(idxPos);
        } catch (Exception e) {
        }
        byte[] buf = intToBytes((int) dataIndex);
        swapEndian(buf);
        try {
            idx.write(buf);
            idx.close();
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Empties the cache directory but keeps the directory itself; returns false when there is no
     * directory or a deletion fails.
     */
    public boolean clearCache() {
        String dir = getCacheDir();
        if (dir == null) {
            return false;
        }
        try {
            File f = new File(dir);
            if (!f.isDirectory()) {
                return false;
            }
            if (deleteRecursively(f)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Depth-first: a subfolder is emptied before its own delete, because a non-empty directory
     * cannot be deleted. The loop stops at the first failed delete and reports false; a subfolder
     * left non-empty makes its own delete fail.
     */
    private boolean deleteRecursively(File folder) {
        if (!folder.isDirectory())
            return false;

        boolean ret = true;
        File[] f = folder.listFiles();
        for (File ff : f) {
            if (ff.isDirectory()) {
                deleteRecursively(ff);
            }
            boolean b = ff.delete();
            if (!b) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the base path plus cacheDirSuffix and creates the folder chain if needed, or returns
     * null after printing an exception. The base is taken from the app's getFileStreamPath
     * directory, and only when external storage is mounted and READ_EXTERNAL_STORAGE is granted.
     */
    public static String getCacheDir() {
        boolean sdcardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        boolean hasPermission = ActivityCompat.checkSelfPermission(MapView.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MapView.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        String baseDir;
        try {
            if (sdcardExist && hasPermission) {
                Environment.getExternalStorageDirectory().getPath();
                baseDir = MapView.getAppContext().getFileStreamPath("").getAbsolutePath();
            } else {
                baseDir = null;
            }

            String dir = baseDir + DiskTileCache.cacheDirSuffix;

            File d = new File(dir);
            if (!d.exists()) {
                d.mkdirs();
            }
            return dir;
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Lazily created: the JVM initializes InstanceHolder, and with it INSTANCE, on the first call,
     * and class initialization runs once even with concurrent callers.
     */
    public static DiskTileCache getInstance() {
        return DiskTileCache.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final DiskTileCache INSTANCE = new DiskTileCache();
    }
}
