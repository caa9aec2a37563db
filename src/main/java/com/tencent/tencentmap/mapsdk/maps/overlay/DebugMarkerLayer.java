/*
 * When a debug text resource is present, shows that text as a bitmap sprite drawn in front of the
 * map camera. With no such resource, draw does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class DebugMarkerLayer {
    private BitmapHolder holder = null;
    private Bitmap bitmap = null;
    private boolean enabled = false;

    // Renders the text of the "debug" file as a bitmap, when that file exists.
    public DebugMarkerLayer(Context context) {
        // Any failure while reading or rendering is logged and leaves the layer disabled, because
        // enabled is set only after a bitmap exists.
        Bitmap bitmap2 = null;
        try {
            InputStream inputStream = GeoUtils.openStream(context, "debug");
            if (inputStream != null) {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                bitmap2 = BitmapUtils.textToBitmap(new String(bytes), 25);
                if (bitmap2 != null) {
                    this.enabled = true;
                }
            }
        } catch (Throwable t) {
            Log.w("DebugMarker", "Get exection:" + t.getMessage());
        }
        this.bitmap = bitmap2;
        // holder is built exactly when bitmap is non-null, and enabled implies a non-null bitmap,
        // so draw never reaches a null holder.
        if (this.bitmap != null) {
            this.holder = new BitmapHolder();
            this.holder.putEntry(false, this.bitmap, getDebugText(), 1);
        }
    }

    public String getDebugText() {
        return BitmapUtils.describeBitmap(this.bitmap);
    }

    public void draw(GL10 gl, MapRenderView renderView) {
        if (!this.enabled) {
            return;
        }
        // The push and pop keep the translation by the camera distance from affecting anything
        // drawn after this layer.
        gl.glPushMatrix();
        gl.glTranslatef(0.0f, 0.0f, -renderView.getCameraDistance());
        this.holder.getSprite(gl, renderView, false).draw(gl);
        gl.glPopMatrix();
    }
}
