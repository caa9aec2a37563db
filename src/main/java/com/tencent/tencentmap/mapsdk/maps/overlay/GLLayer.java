/*
 * Base for layers drawn with OpenGL: draw forwards to the overridable onDraw and always reports
 * true. Subclasses supply the vertex buffer, the texture-coordinate buffer and the texture id, and
 * every layer shares the two static paints.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Paint;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLLayer {
    public static Paint strokePaint = new Paint();
    protected static Paint fillPaint = new Paint();
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    static {
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(false);
    }

    protected void onDraw(GL10 gl10) {
    }

    protected int textureId = 0;

    public final boolean draw(GL10 gl10) {
        onDraw(gl10);
        return true;
    }

    public final int getTextureId() {
        return this.textureId;
    }

    public final void setTextureId(int i) {
        this.textureId = i;
    }
}
