/*
 * Caches one photo as the JPEG file userphoto.jpg in an aacar folder under external storage:
 * savePhoto writes it, getPhoto decodes it back to a Bitmap and deletePhoto removes it. Each
 * method builds the same path on its own, so a change to the folder or file name must be made in
 * all three. I/O errors are printed and not rethrown.
 */
package com.quavivia.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheUtil {
	
	private static final String IMAGE_FILE_NAME = "userphoto.jpg";

	/**
	 * 
	 * @param bitmap
	 *            头像bitmap
	 */
	public static void savePhoto(Bitmap bitmap) {
		if (null == bitmap) {
			return;
		}
		String fileName = null;
		File file = null;
		fileName = Environment.getExternalStorageDirectory().getPath() + "/aacar/";
		file = new File(fileName);
		// mkdir creates only the last aacar level; if the folder still doesn't exist, opening the
		// stream below throws FileNotFoundException, which is caught and printed.
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(file, IMAGE_FILE_NAME);
		FileOutputStream os = null;
		try {
			file.createNewFile();
			os = new FileOutputStream(file);
			// Quality 50 on the 0–100 scale gives a smaller, lossier file; FileOutputStream
			// truncates, so a previous photo is replaced.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
			os.flush();
			os.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception skipped the close inside try; after a normal run
			// this repeats a close that FileOutputStream ignores.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 从缓存里获取头像的bitmap
	 */
	public static Bitmap getPhoto() {
		Bitmap bitmap = null;
		String fileName = null;
		File file = null;
		fileName = Environment.getExternalStorageDirectory().getPath() + "/aacar/";
		file = new File(fileName, IMAGE_FILE_NAME);
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		// Null when the file is absent, cannot be opened, or BitmapFactory cannot decode its
		// bytes.
		return bitmap;
	}
	
	//删除缓存头像
	public static void deletePhoto(){
		String fileName = null;
		File file = null;
		fileName = Environment.getExternalStorageDirectory().getPath() + "/aacar/";
		file = new File(fileName, IMAGE_FILE_NAME);
		if(file.exists()){
			file.delete();
		}
	}

}
