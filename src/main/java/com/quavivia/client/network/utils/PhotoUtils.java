/*
 * Independent bitmap helpers: PNG encoding to a byte array, a power-of-two downsampled decode of a
 * file, an RGB_565 decode of a resource that closes its stream, and a matrix scale to exact
 * dimensions.
 */
package com.quavivia.client.network.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：缩略、读取资源、转字节
 */
public class PhotoUtils {

    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * Bitmap 转 PNG 字节，needRecycle 时转完回收
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the output. compress has to run
        // before recycle, because a recycled bitmap can no longer be read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按 480x800 采样读取图片文件，省内存
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call decodes no pixels and only fills outWidth and
        // outHeight. A file that cannot be decoded leaves outWidth at -1, so the loop below stays
        // at 1.
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while one more halving still keeps both sides at or above
        // 480x800. For 3000x4000, 2 gives 1500x2000 and 4 gives 750x1000, but 8 would give 375
        // wide, so 4 is used.
        while (options.outWidth / (sampleSize * 2) >= SMALL_WIDTH
                && options.outHeight / (sampleSize * 2) >= SMALL_HEIGHT) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // The bounds-only flag must be cleared, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 以 RGB_565 读取资源图片
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放到 newWidth x newHeight
     */
    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: 200x100 to 100x100
        // scales by 0.5 and 1.0.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
