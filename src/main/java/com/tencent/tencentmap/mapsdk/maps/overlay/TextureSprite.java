/*
 * Builds a textured quad for a bitmap that is centered horizontally and either centered vertically
 * or sitting on its bottom edge. It uploads the bitmap as a power-of-two texture unless it is
 * given a cached texture id. BitmapHolder entries create these through loadSprite.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.map.lib.gl.GlMapConstants;

import javax.microedition.khronos.opengles.GL10;

public class TextureSprite extends Sprite {
    protected int width;
    protected int height;

    public TextureSprite() {
        width = 0;
        height = 0;
    }

    public TextureSprite(GL10 gl, Bitmap bmp, int anchor, int cachedTextureId) {
        width = 0;
        height = 0;
        width = bmp.getWidth();
        height = bmp.getHeight();
        // Rounds up to a power of two, minimum 2: 300 gives 512.
        int potWidth =2;
        while(potWidth < width) potWidth <<= 1;
        int potHeight =2;
        while(potHeight < height) potHeight <<= 1;
        // Integer halving: width 101 gives left -50 and right 50.
        float left = -(width / 2);
        float right = -left;
        float top;
        float bottom;
        // Anchor 1 centers the quad vertically; any other value puts its bottom edge at the
        // origin.
        if (anchor == 1){
            top = height / 2;
            bottom = -top;
        } else {
            top = height;
            bottom = 0;
        }
        vertexBuffer = GlMapConstants.toFloatBuffer(new float[]{});
        float uWidth = (float)width / potWidth;
        float vHeight = (float)height / potHeight;
        textureBuffer = GlMapConstants.toFloatBuffer(new float[]{});
        // Id 0 means upload: the bitmap goes through BitmapUtils.resizeBitmap at the power-of-two
        // size, is loaded, and the copy is recycled.
        if (cachedTextureId == 0){
            Bitmap resizedBmp = BitmapUtils.resizeBitmap(bmp, potWidth, potHeight);
            textureId = GlMapConstants.loadTexture(gl, resizedBmp);
            resizedBmp.recycle();
        } else {
            textureId = cachedTextureId;
        }
    }

    @Override
    public void draw(GL10 gl) {
        // GL_ONE as the source factor suits premultiplied-alpha textures; the standard alpha blend
        // is set again afterwards.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
