/*
 * Builds a textured quad for a bitmap with an adjustable anchor, keeping its pixel extents for
 * drawing and screen hit tests. Each path that takes a bitmap rounds its size up to a power of two
 * and derives left, right, top and bottom from the anchor fractions. The constructor may reuse a
 * cached texture id instead of uploading. setBitmap only recomputes geometry, while uploadBitmap
 * also replaces the texture.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.map.lib.gl.GlMapConstants;

import javax.microedition.khronos.opengles.GL10;

public class BitmapSprite extends SpriteBase {

    private int width;
    private int height;
    private float anchorX;
    private float anchorY;
    private float left;
    private float right;
    private float top;
    private float bottom;

    public BitmapSprite(GL10 gl, Bitmap bmp, float anchorX, float anchorY, int cachedTextureId, MapRenderView renderView) {
        super(renderView);
        width = 0;
        height = 0;
        this.anchorX = 0;
        this.anchorY = 0;
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        width = bmp.getWidth();
        height = bmp.getHeight();
        // Smallest power of two at least the bitmap size, starting from 2: width 100 gives 128,
        // width 1 gives 2.
        int potWidth =2;
        while(potWidth < width) potWidth <<= 1;
        int potHeight =2;
        while(potHeight < height) potHeight <<= 1;
        // Anchor fractions place the quad around the origin: width 100 with anchorX 0.5 gives left
        // -50 and right 50, and height 40 with anchorY 1 gives top 40 and bottom 0.
        left = -width * anchorX;
        right = width + left;
        top = height * anchorY;
        bottom = top - height;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        vertexBuffer = GlMapConstants.toFloatBuffer(new float[]{});
        float uWidth = (float)width / potWidth;
        float vHeight = (float)height / potHeight;
        textureBuffer = GlMapConstants.toFloatBuffer(new float[]{});

        // Id 0 means no cached texture, so the bitmap is drawn into the top-left corner of a
        // cleared power-of-two bitmap and uploaded. The padding stays transparent, and the
        // temporary bitmap is recycled right after the upload.
        if (cachedTextureId == 0) {
            Bitmap resizedBmp = GeoUtils.createBitmap(potWidth, potHeight, Bitmap.Config.ARGB_8888);
            if (resizedBmp != null){
                Canvas canvas = new Canvas(resizedBmp);
                resizedBmp.eraseColor(0);
                canvas.drawBitmap(bmp, 0, 0, paint);
                textureId = GlMapConstants.loadTexture(gl, resizedBmp);
                resizedBmp.recycle();
            } else {
                // If the padded bitmap could not be created, the sprite is left with texture id 0.
                textureId = 0;
            }
        } else {
            textureId = cachedTextureId;
        }
    }

    public void setAnchor(float anchorX, float anchorY) {
        // Unchanged anchors skip rebuilding the extents and the vertex buffer.
        if (anchorX == this.anchorX && anchorY == this.anchorY) return;

        left = -width * anchorX;
        right = width + left;
        top = height * anchorY;
        bottom = top - height;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        vertexBuffer = GlMapConstants.toFloatBuffer(new float[] {});
    }

    /**
     * Changes only size-dependent geometry; textureId stays as it was, so the texture must be
     * replaced separately, as uploadBitmap does.
     */
    public void setBitmap(Bitmap bmp) {
        width = bmp.getWidth();
        height = bmp.getHeight();
        int potWidth = 2;
        while(potWidth < width) potWidth <<= 1;
        int potHeight = 2;
        while(potHeight < height) potHeight <<= 1;
        left = -width * anchorX;
        right = width + left;
        top = height * anchorY;
        bottom = top - height;
        vertexBuffer = GlMapConstants.toFloatBuffer(new float[]{});
        float uWidth = (float)width / potWidth;
        float vHeight = (float)height / potHeight;
        textureBuffer = GlMapConstants.toFloatBuffer(new float[]{});
    }

    public void uploadBitmap(GL10 gl, Bitmap bmp) {
        width = bmp.getWidth();
        height = bmp.getHeight();

        int potWidth =2;
        while(potWidth < width) potWidth <<= 1;
        int potHeight =2;
        while(potHeight < height) potHeight <<= 1;

        left = -width * anchorX;
        right = width + left;
        top = height * anchorY;
        bottom = top - height;

        vertexBuffer = GlMapConstants.toFloatBuffer(new float[]{});

        float uWidth = (float)width / potWidth;
        float vHeight = (float)height / potHeight;
        textureBuffer = GlMapConstants.toFloatBuffer(new float[]{});

        Bitmap resizedBmp = GeoUtils.createBitmap(potWidth, potHeight, Bitmap.Config.ARGB_8888);
        if (resizedBmp != null) {
            Canvas canvas = new Canvas(resizedBmp);
            resizedBmp.eraseColor(0);
            canvas.drawBitmap(bmp, 0, 0, paint);
            textureId = GlMapConstants.loadTexture(gl, resizedBmp);
            resizedBmp.recycle();
        } else {
            textureId = 0;
        }
    }

    @Override
    public void draw(GL10 gl) {
        // GL_ONE as the source factor suits premultiplied-alpha textures; afterwards the blend is
        // set to SRC_ALPHA / ONE_MINUS_SRC_ALPHA for later draws.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Tests against a box around the screen point out that reaches |left| to the left, |right| to
     * the right, |top| above and |bottom| below. With anchor 0.5, 0.5 and a 100x40 bitmap, that is
     * 50 pixels each side and 20 up and down.
     */
    public boolean hitTest(float eventX, float eventY, ScreenPoint out) {
        if (eventX >= out.x - Math.abs(left) &&
                eventX <= out.x + Math.abs(right) &&
                eventY <= out.y + Math.abs(bottom) &&
                eventY >= out.y - Math.abs(top)) {
            return true;
        }
        return false;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }
}
