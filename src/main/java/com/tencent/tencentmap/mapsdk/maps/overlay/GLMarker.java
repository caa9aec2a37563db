/*
 * Draws a bitmap marker as a textured quad with an optional flattened, untextured shadow, and
 * tests whether a screen point falls inside its box. loadTexture copies the bitmap into a padded
 * canvas, uploads it and builds the vertex and texture-coordinate buffers that the inherited draw
 * and drawShadow both read. The offset getters and the quad bounds follow the same anchorMode
 * rule: mode 1 centers the image on the anchor, and any other mode puts the anchor at the bottom
 * center. The shadow settings are static, so they apply to every marker.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.map.lib.gl.GlMapConstants;

import javax.microedition.khronos.opengles.GL10;

public class GLMarker extends TextureSprite {
    /**
     * Shared by every GLMarker; a change shows on each marker's next draw.
     */
    public static int shadowColor = Color.argb(230, 243, 243, 243);
    public static boolean shadowEnabled = true;
    public static float shadowScaleX = 0.75f;
    public static float shadowScaleY = 0.7f;
    /**
     * Kept here as well as passed to super because the offset getters and loadTexture branch on
     * it.
     */
    public int anchorMode;

    public GLMarker(GL10 gl, Bitmap bmp, int anchorMode, int level) {
        super(gl, bmp, anchorMode, level);
        this.anchorMode = anchorMode;
    }

    public float getLeftOffset() {
        return -getWidth() / 2;
    }

    public float getRightOffset() {
        return getWidth() / 2;
    }

    public float getTopOffset() {
        float height = (float) getHeight();
        // Anchor mode 1 centers the bitmap vertically on the anchor
        return anchorMode == 1
                ? height / 2.0F
                : height;
    }

    /**
     * Derived from the top so both modes share one rule: height 40 gives top 40 and bottom 0 in
     * the default mode, and top 20 and bottom -20 in mode 1.
     */
    public float getBottomOffset() {
        return getTopOffset() - getHeight();
    }

    /**
     * Builds the box around the anchor's screen point c from the offset magnitudes; screen y grows
     * downward, so the top offset is subtracted. With width 30, height 40, the default mode and c
     * at (100, 200), x must lie in 85..115 and y in 160..200.
     */
    public boolean containsPoint(float x, float y, ScreenPoint c) {
        float left = this.getLeftOffset();
        float right = this.getRightOffset();
        float top = this.getTopOffset();
        float bottom = this.getBottomOffset();
        return (x >= c.x - Math.abs(left)) &&
                (x <= c.x + Math.abs(right)) &&
                (y <= c.y + Math.abs(bottom)) &&
                (y >= c.y - Math.abs(top));
    }

    public void loadTexture(GL10 gl, Bitmap bmp) {
        this.width = bmp.getWidth();
        this.height = bmp.getHeight();
        // Padded texture sides start at 2 and double until they cover the bitmap, so a 100 by 60
        // bitmap gets a 128 by 64 texture.
        int log2W = 2;
        int log2H = 2;
        while (log2W < width) {
            log2W = log2W << 1;
        }
        while (log2H < height) {
            log2H = log2H << 1;
        }
        // Quad bounds mirror getLeftOffset through getBottomOffset, so what is drawn and what
        // containsPoint accepts agree.
        float left = -width / 2;
        float right = -left;
        float top;
        float bottom;
        if (anchorMode == 1) {
            top = height / 2;
            bottom = -top;
        } else {
            top = height;
            bottom = 0;
        }
        float[] vertices = {
        };

        vertexBuffer = GlMapConstants.toFloatBuffer(vertices);
        // The bitmap fills only the top-left part of the padded texture, so texture coordinates
        // stop at its share of each side: 100 of 128 gives 0.78125.
        float tCoordMaxX = ((float) width) / log2W;
        float tCoordMaxY = ((float) height) / log2H;
        float[] textureCoords = {
        };
        texCoordBuffer = GlMapConstants.toFloatBuffer(textureCoords);

        Bitmap.Config bc = Bitmap.Config.ARGB_8888;
        Bitmap fixedSizeBmp = GeoUtils.createBitmap(log2W, log2H, bc);
        // When the padded bitmap cannot be created, nothing is uploaded and textureId is set to 0.
        if (fixedSizeBmp != null) {
            Canvas c = new Canvas(fixedSizeBmp);
            // Clearing to transparent keeps the padding outside the bitmap from showing as color.
            fixedSizeBmp.eraseColor(Color.TRANSPARENT);
            c.drawBitmap(bmp, 0, 0, paint);
            textureId = GlMapConstants.loadTexture(gl, fixedSizeBmp);
            // The padded copy is not kept after upload, so it is recycled at once.
            fixedSizeBmp.recycle();
        } else {
            textureId = 0;
        }
    }

    @Override
    public void draw(GL10 gl) {
        // The sprite and its shadow use GL_ONE source blending; the usual SRC_ALPHA blending is
        // restored afterwards for whatever draws next.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
        if (shadowEnabled) drawShadow(gl);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Redraws the marker's own quad, scaled inside a pushed matrix, as a flat fill in shadowColor
     * with texturing off; face culling is switched to front for the fan and set back to back
     * afterwards.
     */
    public void drawShadow(GL10 gl) {
        gl.glPushMatrix();
        gl.glCullFace(GL10.GL_FRONT);
        gl.glScalef(shadowScaleX, shadowScaleY, 1.0f);
        float an = GeoUtils.toColorComponent(Color.alpha(shadowColor));
        gl.glColor4f(GeoUtils.toColorComponent(Color.red(shadowColor)), GeoUtils.toColorComponent(Color.green(shadowColor)), GeoUtils.toColorComponent(Color.blue(shadowColor)), an);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        gl.glCullFace(GL10.GL_BACK);
        gl.glPopMatrix();
    }
}
