/*
 * Turns a bitmap into an OpenGL texture sprite. The bitmap is copied into a transparent bitmap
 * whose sides are powers of two, uploaded through GlMapConstants.loadTexture, and given pixel
 * bounds placed around an anchor expressed as fractions of its width and height. The constructor
 * and uploadBitmap upload a texture; setBitmap only updates sizes and bounds; setAnchor only moves
 * the bounds. onDraw changes the blend mode around the base-class draw, and contains hit-tests a
 * point against the bounds around a screen position.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.map.lib.gl.GlMapConstants;

import javax.microedition.khronos.opengles.GL10;

public class GLTexture extends TextureSprite {
    private int textureWidth = 0;
    private int textureHeight = 0;
    private float anchorX = 0.0f;
    private float anchorY = 0.0f;
    private float left = 0.0f;
    private float right = 0.0f;
    private float top = 0.0f;
    private float bottom = 0.0f;

    public GLTexture(GL10 gl10, Bitmap bitmap, float f, float f2, int i) {
        // Padded width, which doubles from 2 until it is no smaller than the bitmap width. A width
        // of 100 or 128 gives 128, and a width of 1 or 2 gives 2.
        int i2 = 2;
        this.textureWidth = bitmap.getWidth();
        this.textureHeight = bitmap.getHeight();
        // Round the texture size up to powers of two.
        while (true) {
            int i3 = this.textureWidth;
            if (i2 >= i3) {
                break;
            }
            i2 <<= 1;
        }
        int i4 = 2;
        while (true) {
            int i5 = this.textureHeight;
            if (i4 >= i5) {
                break;
            }
            i4 <<= 1;
        }
        // Bounds relative to the anchor: width 64 with anchor 0.5 gives left -32 and right 32, and
        // height 40 with anchor 1 gives top 40 and bottom 0. These use the bitmap's own size, not
        // the padded size.
        float f3 = -(this.textureWidth * f);
        this.left = f3;
        this.right = this.textureWidth + f3;
        float f4 = this.textureHeight * f2;
        this.top = f4;
        this.bottom = f4 - this.textureHeight;
        this.anchorX = f;
        this.anchorY = f2;
        this.vertexBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
        float f5 = (float) this.textureWidth / i2;
        float f6 = (float) this.textureHeight / i4;
        this.texCoordBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
        // An id of 0 asks for a fresh upload. Any other value is taken as an existing texture, and
        // the bitmap is not uploaded.
        if (i == 0) {
            Bitmap textureBitmap = GeoUtils.createBitmap(i2, i4, Bitmap.Config.ARGB_8888);
            if (textureBitmap != null) {
                Canvas canvas = new Canvas(textureBitmap);
                // Clearing to transparent keeps the padding invisible. For example, a 100-wide
                // bitmap drawn at the top-left of a 128-wide texture leaves 28 clear columns.
                textureBitmap.eraseColor(0);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, fillPaint);
                this.textureId = GlMapConstants.loadTexture(gl10, textureBitmap);
                // Only the padded copy is recycled; the bitmap passed in stays with the caller.
                textureBitmap.recycle();
                return;
            }
            // 0 is kept when the padded bitmap could not be created, the same value that means no
            // texture.
            this.textureId = 0;
            return;
        }
        this.textureId = i;
    }

    public void setAnchor(float f, float f2) {
        // The comparison is exact, so the bounds are rebuilt only when an anchor value really
        // changes.
        if (f == this.anchorX && f2 == this.anchorY) {
            return;
        }
        float f3 = -(this.textureWidth * f);
        this.left = f3;
        this.right = this.textureWidth + f3;
        float f4 = this.textureHeight * f2;
        this.top = f4;
        this.bottom = f4 - this.textureHeight;
        this.anchorX = f;
        this.anchorY = f2;
        this.vertexBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
    }

    /**
     * Recomputes the size and bounds from the new bitmap using the stored anchor, but leaves
     * textureId as it is. The texture drawn changes only after uploadBitmap runs or a new id is
     * set.
     */
    public void setBitmap(Bitmap bitmap) {
        int i = 2;
        this.textureWidth = bitmap.getWidth();
        this.textureHeight = bitmap.getHeight();
        while (true) {
            int i2 = this.textureWidth;
            if (i >= i2) {
                break;
            }
            i <<= 1;
        }
        int i3 = 2;
        while (true) {
            int i4 = this.textureHeight;
            if (i3 >= i4) {
                break;
            }
            i3 <<= 1;
        }
        float f = -(this.textureWidth * this.anchorX);
        this.left = f;
        this.right = this.textureWidth + f;
        float f2 = this.textureHeight * this.anchorY;
        this.top = f2;
        this.bottom = f2 - this.textureHeight;
        this.vertexBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
        float f3 = (float) this.textureWidth / i;
        float f4 = (float) this.textureHeight / i3;
        this.texCoordBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
    }

    public void uploadBitmap(GL10 gl10, Bitmap bitmap) {
        int i = 2;
        this.textureWidth = bitmap.getWidth();
        this.textureHeight = bitmap.getHeight();
        while (true) {
            int i2 = this.textureWidth;
            if (i >= i2) {
                break;
            }
            i <<= 1;
        }
        int i3 = 2;
        while (true) {
            int i4 = this.textureHeight;
            if (i3 >= i4) {
                break;
            }
            i3 <<= 1;
        }
        float f = -(this.textureWidth * this.anchorX);
        this.left = f;
        this.right = this.textureWidth + f;
        float f2 = this.textureHeight * this.anchorY;
        this.top = f2;
        this.bottom = f2 - this.textureHeight;
        this.vertexBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
        float f3 = (float) this.textureWidth / i;
        float f4 = (float) this.textureHeight / i3;
        this.texCoordBuffer = GlMapConstants.makeFloatBuffer(new float[]{});
        Bitmap textureBitmap = GeoUtils.createBitmap(i, i3, Bitmap.Config.ARGB_8888);
        if (textureBitmap == null) {
            // The previous id is replaced by 0 when the padded bitmap cannot be created.
            this.textureId = 0;
            return;
        }
        Canvas canvas = new Canvas(textureBitmap);
        textureBitmap.eraseColor(0);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, fillPaint);
        this.textureId = GlMapConstants.loadTexture(gl10, textureBitmap);
        textureBitmap.recycle();
    }

    @Override
    public void onDraw(GL10 gl10) {
        // By the GL constants, 1 and 771 are GL_ONE and GL_ONE_MINUS_SRC_ALPHA, the blend used for
        // colors already multiplied by alpha. Afterwards, 770 and 771 set GL_SRC_ALPHA and
        // GL_ONE_MINUS_SRC_ALPHA.
        gl10.glBlendFunc(1, 771);
        super.onDraw(gl10);
        gl10.glBlendFunc(770, 771);
    }

    @Override
    public int getWidth() {
        return this.textureWidth;
    }

    @Override
    public int getHeight() {
        return this.textureHeight;
    }

    public boolean contains(float f, float f2, ScreenPoint screenPoint) {
        double d = f;
        // The absolute values of the bounds serve as distances from screenPoint. With left -32,
        // right 32, top 40, bottom 0 and the point at (100, 200), x must lie in 68..132 and y in
        // 160..200.
        return d >= screenPoint.x - ((double) Math.abs(this.left)) && d <= screenPoint.x + ((double) Math.abs(this.right)) && ((double) f2) <= screenPoint.y + ((double) Math.abs(this.bottom)) && ((double) f2) >= screenPoint.y - ((double) Math.abs(this.top));
    }

    public float getLeft() {
        return this.left;
    }

    public float getRight() {
        return this.right;
    }

    public float getTop() {
        return this.top;
    }
}
