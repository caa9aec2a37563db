/*
 * Wraps one native map engine handle behind Java calls made by the renderer and overlay code. init
 * creates the handle through JNI, and most engine methods return a neutral value (false, 0, null,
 * an empty string or a default object) while the handle is 0, which destroy restores. createLine
 * returns separate native line pointers, which the line methods pass to static JNI calls. A
 * per-instance TileCache reports written map data back through the MapDataCallback methods, which
 * push it into the engine. onFrame prepares data and asks the RenderCallback for a redraw only
 * when the engine needs one.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.PointF;

import com.tencent.map.lib.gl.GlMapRenderer;
import com.tencent.map.lib.gl.JNI;

import java.io.UnsupportedEncodingException;

import javax.microedition.khronos.opengles.GL10;

public class MapEngineBridge implements GlMapRenderer.Engine, EngineHolder.EngineListener, MapDataCallback {
    /**
     * Shared by every instance; the first constructor creates it and loads the native library, so
     * later instances skip both and all register with the same holder.
     */
    private static EngineHolder holder;
    private TileCache cache = new TileCache();
    /**
     * Native engine pointer; 0 means not yet initialised, failed to initialise or destroyed.
     */
    private long engineHandle = 0;
    private MapDataCallback dataCallback;

    private JNI jni = new JNI();
    private RenderCallback renderListener;

    public MapEngineBridge(Context context) {
        cache.setCallback(this);

        if (holder == null) {
            holder = new EngineHolder();
            NativeLoader.load(context, "tencentmapsdk");
        }
    }

    public void setRenderListener(RenderCallback callback) {
        renderListener = callback;
    }

    public void addTileRequest(TileRequest request) {
        cache.add(request);
    }

    /**
     * Relies on holder being non-null, which the constructor guarantees before any instance
     * exists.
     */
    public void register() {
        holder.addListener(this);
    }

    public void unregister() {
        holder.removeListener(this);
    }

    /**
     * The cache is emptied and detached before the native engine is freed; resetting the handle to
     * 0 turns later engine calls into no-ops and makes a second destroy skip the native call.
     */
    public void destroy() {
        cache.clear();
        cache.setCallback(null);

        if (engineHandle != 0) {
            jni.nativeDestroyEngine(engineHandle);
            engineHandle = 0;
        }
    }

    public boolean init(Context context, EngineCallback callback, String appName, String uuid, String region) {
        // A single-element array serves as an out parameter for the native error code; any
        // non-zero value means failure.
        int[] errno = new int[1];
        long handle = jni.nativeInitEngine(appName, uuid, region, DeviceInfo.getDeviceId(context), 256, errno);
        // The handle is stored before the error check and cleared on failure, so a failed init
        // returns false with the bridge still uninitialised and no callbacks registered.
        engineHandle = handle;
        if (errno[0] != 0) {
            Logger.log("init engine fail:" + errno[0]);
            engineHandle = 0;
            return false;
        }

        // Native callbacks are linked to this bridge and handle only after init has succeeded.
        jni.initCallback(callback, this, handle);

        StatsReporter.report(2);

        jni.nativeSetTrafficColor(engineHandle, -14803236, -15611905, -11088785);

        return true;
    }

    public void setGlVersion(Context ctx, GL10 gl) {
        if (engineHandle == 0) {
            return;
        }

        int type = DeviceInfo.getDeviceType(ctx);
        // The flag is true only when the live GL context's extension string lists that extension,
        // so this needs a current GL context and an already initialised engine.
        boolean mapShaderColor = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_APPLE_texture_2D_limited_npot");
        jni.nativeSetGlVersion(engineHandle, type, mapShaderColor);
    }

    public void resetTextureCache() {
        if (engineHandle != 0) {
            jni.nativeResetTextureCacheButNoGLDelete(engineHandle);
        }
    }

    public float setViewport(int width, int height) {
        if (engineHandle == 0) {
            return 0;
        }

        // Cache sizes are recomputed for the new viewport before the native viewport is set; the
        // float result comes straight from the engine.
        updateTextureCacheSize(width, height);

        return jni.nativeSetViewport(engineHandle, 0, 0, width, height);
    }

    private void updateTextureCacheSize(int width, int height) {
        if (engineHandle == 0)
            return;
        // image cache: 80 bytes per screen pixel; texture cache gets a fifth of it
        long imgCacheByteSize = width * height * 5 * 16;
        // Example: a 1080 x 1920 viewport has 2,073,600 pixels, giving 165,888,000 image bytes
        // (logged as 158) and 33,177,600 texture bytes (logged as 31).
        long textureCacheByteSize = imgCacheByteSize / 5;
        Logger.log("setTextureCacheSizeByScreen:" + (imgCacheByteSize / 1024 / 1024) + "," + (textureCacheByteSize / 1024 / 1024));
        jni.nativeSetTextureCacheSize(engineHandle, imgCacheByteSize, textureCacheByteSize);
    }

    public boolean drawFrame(byte[] param) {
        if (engineHandle == 0) {
            return false;
        }

        // The parameter block is pushed before every draw, so each frame uses the parameters given
        // in this call.
        jni.nativeSetMapParam(engineHandle, param);
        return jni.nativeDrawFrame(engineHandle);
    }

    public boolean drawAnnotation() {
        if (engineHandle == 0) {
            return false;
        }

        return jni.nativeDrawAnnotation(engineHandle);
    }

    public int refreshTrafficData(byte[] data, int nTile, boolean bDeniable, boolean bNeedRedraw) {
        if (engineHandle == 0) {
            // -1 signals that no engine exists.
            return -1;
        }

        return jni.nativeRefreshTrafficData(engineHandle, data, nTile, bDeniable, bNeedRedraw);
    }

    public void checkTrafficBlockCache(int x, int y, int z, int nRealTimestamp, int nCustomTimestamp) {
        if (engineHandle != 0) {
            jni.nativeCheckTrafficBlockCache(engineHandle, x, y, z, nRealTimestamp, nCustomTimestamp);
        }
    }

    public JNI.TrafficBlock[] fetchLackedTrafficBlocks() {
        if (engineHandle == 0) {
            return null;
        }

        // The native side returns a flat int array holding six ints per block.
        int[] tmp = jni.nativeFetchLackedTrafficBlocks(engineHandle);
        if (tmp == null || tmp.length == 0) {
            return null;
        }

        // Example: 12 ints yield two blocks, and with 13 ints the trailing partial group is
        // dropped by the integer division.
        JNI.TrafficBlock[] ret = new JNI.TrafficBlock[tmp.length / 6];
        for (int i = 0; i < tmp.length / 6; i++) {
            ret[i] = new JNI.TrafficBlock();
            // Within each group bottom comes before right, so the field order here must match the
            // native layout exactly.
            ret[i].left = tmp[i * 6];
            ret[i].top = tmp[(i * 6) + 1];
            ret[i].bottom = tmp[(i * 6) + 2];
            ret[i].right = tmp[(i * 6) + 3];
            ret[i].timestamp = tmp[(i * 6) + 4];
            ret[i].level = tmp[(i * 6) + 5];

        }

        return ret;
    }

    public GeoPoint fromScreenLocation(byte[] param, float x, float y) {
        if (engineHandle == 0) {
            // Without an engine a default GeoPoint is returned rather than null.
            return new GeoPoint();
        }

        double[] xy = new double[2];
        jni.nativeFromScreenLocation(engineHandle, param, x, y, xy);
        // Degrees are scaled by 1E6 and truncated toward zero, so 22.5 becomes 22500000, and
        // GeoPoint receives longitude first.
        int latitude = (int) (xy[0] * 1E6);
        int longitude = (int) (xy[1] * 1E6);
        return new GeoPoint(longitude, latitude);
    }

    public PointF toScreenLocation(byte[] param, double latitude, double longitude) {
        if (engineHandle == 0) {
            return new PointF();
        }

        float[] onScreen = new float[2];
        jni.nativeToScreenLocation(engineHandle, param, latitude, longitude, onScreen);
        return new PointF(onScreen[0], onScreen[1]);
    }

    public void showStreetRoad() {
        if (engineHandle == 0) {
            return;
        }
        jni.nativeShowStreetRoad(engineHandle);
    }

    public void hideStreetRoad() {
        if (engineHandle != 0) {
            jni.nativeHideStreetRoad(engineHandle);
        }
    }

    public void showTraffic() {
        if (engineHandle == 0) {
            return;
        }

        jni.nativeShowTraffic(engineHandle);
    }

    public void hideTraffic() {
        if (engineHandle == 0) {
            return;
        }

        jni.nativeHideTraffic(engineHandle);
    }

    public String getCityName(int longitude, int latitude) {
        if (engineHandle == 0) {
            return "";
        }

        byte[] name = jni.getCityName(engineHandle, longitude, latitude);
        try {
            // The native name bytes are decoded as GBK, and trim strips surrounding characters up
            // to the space character, including NULs.
            String str = new String(name, "GBK");
            return str.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the native line pointer, or 0 without an engine; the line methods below take that
     * pointer and ignore 0.
     */
    public long createLine(int[] xs, int[] ys, int pointCount, byte[][] iAttr, int attrCount, float width, int color) {
        if (engineHandle == 0) {
            return 0L;
        }

        return jni.nativeCreateLine(engineHandle, xs, ys, pointCount, iAttr, attrCount, width, color);
    }

    /**
     * Line calls are static and keyed only on the line pointer, so they check ptr rather than
     * engineHandle.
     */
    public void drawLine(long ptr) {
        if (ptr == 0) {
            return;
        }

        JNI.nativeDrawLine(ptr);
    }

    public void lineInsertPoint(long ptr, int x, int y, int index) {
        if (ptr == 0) {
            return;
        }

        JNI.nativeLineInsertPoint(ptr, x, y, index);
    }

    public void setLineDrawArrow(long ptr, boolean b) {
        if (ptr == 0) {
            return;
        }

        JNI.nativeSetLineDrawArrow(ptr, b);
    }

    public void setLineSelected(long ptr, boolean selected) {
        if (ptr == 0) {
            return;
        }
        JNI.nativeSetLineSelected(ptr, selected);
    }

    public void deleteLine(long ptr) {
        if (ptr == 0) {
            return;
        }

        JNI.nativeDeleteLine(ptr);
    }

    public JNI.TapInfo onTap(float x, float y) {
        if (engineHandle == 0) {
            return null;
        }

        // A null result and bytes that TapInfo cannot parse both yield null.
        byte[] data = jni.nativeOnTap(engineHandle, x, y);
        if (data == null) {
            return null;
        }

        try {
            return JNI.TapInfo.fromBytes(data);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean prepareData() {
        if (engineHandle == 0) {
            return false;
        }

        return jni.nativePrepareData(engineHandle);
    }

    public boolean needRedraw() {
        if (engineHandle == 0) {
            return false;
        }

        return jni.nativeNeedRedraw(engineHandle);
    }

    public void drawPillarWith2DStyle(boolean b) {
        if (0 != engineHandle) {
            jni.nativeDrawPillarWith2DStyle(engineHandle, b);
        }
    }

    @Override
    public void onFrame() {
        // Data is prepared before the redraw check so that the check sees this tick's data;
        // rendering is requested only when a listener is set and the engine reports a change.
        prepareData();
        boolean bRedraw = needRedraw();
        if (renderListener != null && bRedraw) {
            renderListener.requestRender();
        }
    }

    public void clearDownloadUrlCache() {
        if (engineHandle != 0) {
            jni.nativeClearDownloadURLCache(engineHandle);
        }
    }

    @Override
    public void onMapDataWritten(String key, byte[] bytes) {
        // Bytes written by the cache are pushed into the engine under the same key before the
        // optional dataCallback sees them.
        jni.nativeWriteMapDataBlock(engineHandle, key, bytes);
        if (dataCallback != null) {
            dataCallback.onMapDataWritten(key, bytes);
        }
    }

    @Override
    public void onMapDataBlockWritten(String key) {
        // Uses the same native call as above, with null bytes for a key-only notification.
        jni.nativeWriteMapDataBlock(engineHandle, key, null);

        if (dataCallback != null) {
            dataCallback.onMapDataBlockWritten(key);
        }
    }

    @Override
    public void removeCacheEntry(String key) {
        if (cache != null) {
            cache.remove(key);
        }
    }

    /**
     * These texture, state, cap, alpha and arrow calls are gated on engineHandle, while the work
     * itself targets the object at nPtr.
     */
    public boolean setDrawTexture(long nPtr, int nTexId, String sFile, int nFileResId) {
        if (engineHandle == 0) {
            return false;
        }

        return JNI.nativeSetDrawTexture(nPtr, nTexId, sFile, nFileResId);
    }

    public void setLibState(long nPtr, int nState) {
        if (engineHandle == 0) {
            return;
        }

        JNI.nativeSetLibState(nPtr, nState);
    }

    public boolean setDrawCap(long nPtr, boolean bShowStartCap) {
        if (engineHandle == 0) {
            return false;
        }

        return JNI.nativeSetDrawCap(nPtr, bShowStartCap);
    }

    public boolean setLineAlpha(long nPtr, float nAlpha) {
        if (engineHandle == 0) {
            return false;
        }

        return JNI.nativeSetLineAlpha(nPtr, nAlpha);
    }

    public void createArrow(long nPtr, int nTileWidth, int nTileGap) {
        if (engineHandle == 0) {
            return;
        }

        JNI.nativeCreateArrow(nPtr, nTileWidth, nTileGap);
    }

    public void drawArrow(long nPtr) {
        if (engineHandle == 0) {
            return;
        }

        JNI.nativeDrawArrow(nPtr);
    }
}
