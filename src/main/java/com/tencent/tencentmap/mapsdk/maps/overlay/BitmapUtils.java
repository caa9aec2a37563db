/*
 * Static helpers that produce new ARGB_8888 bitmaps from a view, from text or from another bitmap,
 * build a descriptive string for a bitmap, and compress a bitmap to bytes. createBitmapFromView
 * lays the view out at its own preferred size and captures its drawing cache. It then hands that
 * cache to copyBitmap, which delegates to resizeBitmap. resizeBitmap draws with the static
 * anti-aliased sPaint. Most methods return null, or an empty string in describeBitmap, for a null
 * or recycled bitmap instead of drawing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 位图操作辅助类
 * */
public class BitmapUtils {
    /**
     * describeBitmap removes this many leading characters from the bitmap's toString(), which
     * drops the class-name prefix that a default toString starts with.
     */
    private static final String bitmapClassName = Bitmap.class.getCanonicalName();

    /**
     * Shared by every resizeBitmap call; anti-aliasing is switched on once in the static block
     * below.
     */
    protected static Paint sPaint = new Paint();

    static {
        sPaint.setAntiAlias(true);
    }

    /**
     * 根据View生成Bitmap
     *
     * @param view View
     * @return Bitmap
     */
    public static Bitmap createBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // Measuring with size 0 and UNSPECIFIED lets the view report its own preferred size, so
        // the capture is exactly as large as the content asks for.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // layout must follow measure so the view has non-zero bounds before its drawing cache is
        // built.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The cache belongs to the view and is destroyed on the next line, so it is copied first;
        // a null cache makes copyBitmap return null.
        Bitmap bitmap = copyBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 生成等大的位图拷贝
     *
     * @param src 位图
     * @return 位图拷贝
     */
    public static Bitmap copyBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // Passing the source's own size makes resizeBitmap a plain pixel copy.
        return resizeBitmap(src, width, height);
    }

    /**
     * Draws src unscaled at the top-left, so a smaller target crops and a larger one is padded
     * with transparency. For example, a 100x50 source drawn into a 60x60 target keeps the left 60
     * columns, and the bottom 10 rows stay clear. Returns null for a null or recycled source or a
     * target side below 1.
     */
    public static Bitmap resizeBitmap(Bitmap src, int target_width, int target_height) {
        if (src == null || src.isRecycled() || target_width < 1 || target_height < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(target_width, target_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clears the new bitmap so any area the source does not cover stays transparent.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(src, 0, 0, sPaint);
        return bitmap;
    }

    /**
     * Unlike resizeBitmap, this stretches the source to fill the target through the drawable
     * bounds; for example, a 32x32 source drawn into 64x64 is scaled by 2 on each axis.
     */
    public static Bitmap resizeBitmapWithDrawable(Bitmap src, Context context, int target_width, int target_height) {
        if (src == null || src.isRecycled() || target_width < 1 || target_height < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(target_width, target_height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), src);
        drawable.setBounds(0, 0, target_width, target_height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 生成用于区分图片内容的字符串
     *
     * @param bmp 位图
     * @return 描述位图的字符串
     */
    public static String describeBitmap(Bitmap bmp) {
        if (bmp == null) {
            return "";
        }
        // Removes the class-name prefix from the toString() text and keeps the rest.
        StringBuilder result = new StringBuilder(bmp.toString());
        result.replace(0, bitmapClassName.length(), "");
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Appends the identity hash, width, height, row stride and the centre pixel, so bitmaps of
        // equal size whose centre colours differ get different strings.
        result.append("@").append(bmp.hashCode()).append("@").append(width).append("@").append(height)
                .append("@").append(bmp.getRowBytes()).append("@")
                .append(bmp.getPixel(width / 2, height / 2));
        return result.toString();
    }
    
    /**
     *  文本转换位图
     *  @param  strVal 文本
     *  @param textSize 字大小
     *  @return Bitmap
     *  */
    public static Bitmap textToBitmap(String strVal, int textSize) {
        final Rect bounds = new Rect();
        // strVal has no null check; its length is read directly below.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        // Integer.MIN_VALUE is 0x80000000 as an ARGB colour, which is black at about half alpha.
        textPaint.setColor(Integer.MIN_VALUE);
        textPaint.setTextSize((float) textSize);
        textPaint.getTextBounds(strVal, 0, strVal.length(), bounds);
        // The layout width is the measured text width plus 20%, for example 120 for a 100-pixel
        // bound. This leaves slack so the single line does not wrap. The bitmap itself is only
        // bounds.width() wide and as tall as the layout.
        StaticLayout layout = new StaticLayout(strVal, textPaint, (int) (Math.round(bounds.width() * 1.2D)),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.TRANSPARENT);
        canvas.drawPaint(p);
        canvas.save();
        canvas.translate(0.0F, 0.0F);
        layout.draw(canvas);
        canvas.restore();
        return bitmap;
    }
    
    /**
     * 位图压缩，支持PNG和JPEG压缩
     *
     * @param bmp    位图
     * @param format PNG或JPEG
     * @return 压缩后的数据
     */
    public static byte[] compressBitmap(Bitmap bmp, Bitmap.CompressFormat format) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 asks JPEG for its highest setting; PNG is lossless and ignores the value.
        bmp.compress(format, 100, stream);
        data = stream.toByteArray();
        return data;
    }
}
