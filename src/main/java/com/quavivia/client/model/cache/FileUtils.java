/*
 * Manages the app's persistent cache files and reports storage sizes. getFilePathToSave resolves a
 * cache directory, preferring a folder on external storage and falling back to an internal cache
 * subfolder, and stores it through SharePre so later calls reuse it. copyRawToCache and
 * getTextFromReaderFile build on that path to seed a cache file from a raw resource and read it
 * back as text. The SD-card probe caches its answer in two static flags, and the external size
 * methods return -1 when storage is not mounted.
 */
package com.quavivia.client.model.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quavivia.client.view.AAClientApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 缓存长久性文件管理类
 * */

public class FileUtils {

	private static boolean sdcardAvailable;
	/**
	 * Becomes true once a probe has run; sdcardAvailable then holds that probe's answer.
	 */
	private static boolean sdcardAvailabilityDetected;

	/**
	 * 判断外部存储是否可用
	 * 
	 * @return (boolean)
	 */
	public static boolean isExternalStorageAvail() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断sdcard对否可用
	 * 
	 * @return (boolean)
	 */
	public static boolean isSDCardAvailable() {
		// Only the first call probes; later calls return the stored answer even if the card state
		// changes.
		if (!sdcardAvailabilityDetected) {
			sdcardAvailable = detectSDCardAvailability();
			sdcardAvailabilityDetected = true;
		}
		return sdcardAvailable;
	}

	/**
	 * 检测sdcard对否可用
	 * 
	 * @return (boolean)
	 */
	public synchronized static boolean detectSDCardAvailability() {
		boolean result = false;
		try {
			// create a test file on SDCard
			Date now = new Date();
			long times = now.getTime();
			// The test file is named by the current time in milliseconds and deleted straight
			// away; createNewFile returns false if that name already exists, which also counts as
			// unavailable.
			String fileName = "/sdcard/" + times + ".test";
			File file = new File(fileName);
			result = file.createNewFile();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set in finally so that a probe that throws is still recorded, as unavailable.
			sdcardAvailabilityDetected = true;
			sdcardAvailable = result;
		}
		return result;
	}

	/**
	 * 获到文件存取路径
	 * 
	 * @param context
	 * @param fileName
	 * @return (String)
	 */
	public static String getFilePathToSave(Context context, String fileName) {
		String fileDir = SharePre.getDir(context);

		// A stored directory is returned as is, without checking that it still exists.
		if (TextUtils.isEmpty(fileDir)) {
			File sdFile = Environment.getExternalStorageDirectory();
			File dir = new File(sdFile, Constants.FILE_DIR);
			if (!dir.exists()) {
				boolean isCreated = false;
				try {
					isCreated = dir.mkdirs();
					// The .nomedia marker is written only when mkdirs actually created the folder.
					if (isCreated)
						new File(dir, ".nomedia").createNewFile(); // 防止用户文件被媒体文件管理器扫描到
				} catch (Exception e) {
					Logger.error(FileUtils.class, Logger.getStackTrace(e));
					isCreated = false;
				}
				// Falls back to a Cache subfolder of the app's internal cache dir; if that cannot
				// be made either, null is returned and nothing is stored, so the next call tries
				// again.
				if (!isCreated) {
					fileDir = context.getCacheDir().getPath() + "/Cache";
					isCreated = false;
					File dir1 = new File(fileDir);
					if (!dir1.exists()) {
						try {
							isCreated = dir1.mkdir();
						} catch (Exception e) {
							Logger.error(FileUtils.class,
									Logger.getStackTrace(e));
						}
					} else
						isCreated = true;
					if (!isCreated)
						return null;
				} else {
					fileDir = dir.getAbsolutePath();
				}
			} else {
				// An existing folder is reused as is, with no .nomedia check.
				fileDir = dir.getAbsolutePath();
			}
			SharePre.setDir(context, fileDir);
		}
		// E.g. directory "/storage/emulated/0/aacar" and name "city.txt" give
		// "/storage/emulated/0/aacar/city.txt".
		return fileDir + "/" + fileName;
	}

	/**
	 * 复制资源文件到缓存文件夹
	 * 
	 * @param resId
	 * @param fileName
	 */
	public static void copyRawToCache(int resId, String fileName) {
		try {
			InputStream is = AAClientApplication.getContext().getResources()
					.openRawResource(resId);
			String saveFilePath = getFilePathToSave(AAClientApplication
					.getContext(), fileName);
			// No usable path means the copy is skipped silently.
			if (TextUtils.isEmpty(saveFilePath))
				return;

			// Opening the stream this way overwrites any existing file of that name.
			OutputStream os = new FileOutputStream(saveFilePath);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
		} catch (Exception e) {
			Logger.error(FileUtils.class, Logger.getStackTrace(e));
		}
	}

	/**
	 * 从缓存文件读取文本，文件不存在时先从raw资源复制
	 * 
	 * @param textId
	 *            raw资源id
	 * @param fileName
	 *            缓存文件名
	 */
	public static String getTextFromReaderFile(int textId, String fileName) {
		BufferedInputStream bufferedInStream = null;
		String resultString = null;
		try {
			// If no cache path can be resolved, new File receives null and the resulting
			// NullPointerException is not caught here.
			File file = new File(getFilePathToSave(AAClientApplication
					.getContext(), fileName));
			if (!file.exists()) {
				copyRawToCache(textId, fileName);
			}
			// A still-missing file is only logged; the FileInputStream below then throws
			// FileNotFoundException, which is caught and makes the method return null.
			if (!file.exists()) {
				Logger.debug(FileUtils.class,
						"cache\\%s is not exists!", fileName);
			}
			bufferedInStream = new BufferedInputStream(new FileInputStream(file));

			final long streamTotal = file.length();
			// The buffer is presized to the file length, or 1024 bytes for an empty file, and
			// filled in 4096-byte reads.
			final int contentSize = streamTotal > 0 ? (int) streamTotal: 1024;

			ByteArrayOutputStream outstream = new ByteArrayOutputStream(
					contentSize);
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = bufferedInStream.read(buffer)) > 0) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();

			if (bufferedInStream != null) {
				try {
					bufferedInStream.close();
				} catch (Exception e) {
				}
			}

			// Bytes are decoded with the platform's default charset.
			resultString = outstream.toString();

		} catch (FileNotFoundException ex) {
			Logger.error(FileUtils.class,
					Logger.getStackTrace(ex));
		} catch (IOException ex) {
			Logger.error(FileUtils.class,
					Logger.getStackTrace(ex));
		}
		return resultString;
	}

	/**
	 * 获得SD卡总大小
	 * 
	 * @return
	 */
	public synchronized static long getTotalExternalMemorySize() {
		long nSDTotalSize = -1;
		if (isExternalStorageAvail()) {
			StatFs statfs = new StatFs(getExternalStorageDirectory().getPath());

			// Number of blocks in total on the file system.
			long nTotalBlocks = statfs.getBlockCount();

			long nBlocSize = statfs.getBlockSize();
			// Both factors are longs, so the product does not overflow, e.g. 1,000,000 blocks of
			// 4096 bytes give 4,096,000,000.
			nSDTotalSize = nTotalBlocks * nBlocSize;
		}
		return nSDTotalSize;
	}

	/**
	 * 获得sd卡剩余容量，即可用大小
	 * 
	 * @return
	 */
	public synchronized static long getFreeExternalMemorySize() {
		long nSDFreeSize = -1;
		if (isExternalStorageAvail()) {
			StatFs statfs = new StatFs(getExternalStorageDirectory().getPath());
			long nBlocSize = statfs.getBlockSize();
			// Available blocks are those usable by ordinary apps, which can be fewer than the free
			// blocks.
			long nAvailaBlock = statfs.getAvailableBlocks();
			nSDFreeSize = nAvailaBlock * nBlocSize;
		}
		return nSDFreeSize;
	}

	/**
	 * 获得内部存储空间大小
	 * 
	 * @return
	 */
	public synchronized static long getTotalInternalMemorySize() {
		// Reads the internal data partition, with no mount check, since it is always present.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取SDCard位置
	 * 
	 * @return
	 */
	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
