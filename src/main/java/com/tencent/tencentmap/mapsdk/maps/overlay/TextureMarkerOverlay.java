/*
 * Draws the marker with a GLTexture held in texture2 instead of the parent's sprite, and reuses
 * the parent's staged position, bitmap key, lock and animation state. updateTexture applies the
 * parent's cache logic to texture2. drawMarker places the marker relative to the screen center,
 * pushes it back by the camera distance and tilts it by the map skew before rotating and scaling.
 * Hit testing always projects position and has no clickable or pixel-mode check.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import javax.microedition.khronos.opengles.GL10;

public class TextureMarkerOverlay extends BitmapMarkerOverlay {
    /**
     * Stays null until updateTexture first runs with a bitmap; drawing, hit testing and hasTexture
     * all check it.
     */
    public GLTexture texture2 = null;

    public TextureMarkerOverlay(MapRenderView mapView) {
        super(mapView);
    }

    @Override
    protected void drawMarker(GL10 gl) {

        if (!isVisible()) {
            return;
        }

        if (texture2 == null)
            return;

        applyPendingPosition();

        if (position == null)
            return;

        gl.glPushMatrix();

        gl.glLoadIdentity();

        // The return value is ignored, so the color is reset after drawing only when alpha differs
        // from 1.
        updateAnimation(gl);

        ScreenPoint p = null;
        if (isPixelMode() && !isAnimating()) {
            p = new ScreenPoint(getPixelPosition().x, getPixelPosition().y);
        } else if(fixedToCenter){
            p = mapContext.getProjection().toScreenLocation(mapContext.getCenter());
        } else {
            p = mapContext.getProjection().toScreenLocation(position);
        }

        double x = p.x;
        double y = p.y;

        // Puts the origin at the screen center with y pointing up: on a 1080x1920 screen, point
        // (640, 860) becomes (100, 100), at depth minus the camera distance.
        gl.glTranslatef((float) (x - mapContext.screenWidth / 2),
                (float) (mapContext.screenHeight / 2 - y), -mapContext.getCameraDistance());

        // Tilts about the negative x axis by the controller's skew before the marker's own
        // rotation is applied.
        float xr = mapContext.getController().getSkew();
        gl.glRotatef(xr, -1.0f, 0.0f, 0.0f);

        if (rotation != 0.0f) {
            float axisX = 0.0f;
            float axisY = 0.0f;
            float axisZ = -1.0f;
            if (rotationChanged) {
                axisX = this.axisX;
                axisY = this.axisY;
                axisZ = this.axisZ;
                rotationChanged = false;
            }
            gl.glRotatef(rotation + mapContext.getCamera().getRotation(), axisX, axisY, axisZ);
        }

        int alphaChanged = 0;
        if (alpha != 1.0f) {

            alphaChanged = 1;
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        if (scaleX != 1.0f || scaleY != 1.0f) {
            gl.glScalef(scaleX, scaleY, 1);
        }

        this.texture2.draw(gl);
        gl.glPopMatrix();

        if (alphaChanged == 1) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    @Override
    public void updateTexture(GL10 gl) {
        if (this.texture2 == null) {
            synchronized (lock) {
                if (bitmap != null) {
                    uploadedKey = bitmapKey;

                    String key = getTextureKey();
                    int textureId = mapContext.textureCache.getTextureId(key);
                    this.texture2 = new GLTexture(gl, bitmap, anchorU,
                            anchorV, textureId);
                    if (textureId == 0) {
                        mapContext.textureCache.putTextureId(key, texture2.getTextureId());
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
            }
        } else {

            texture2.setAnchor(anchorU, anchorV);

            synchronized (lock) {
                if (needsUpload && this.bitmap != null
                        && !this.bitmap.isRecycled()) {
                    needsUpload = false;
                    uploadedKey = bitmapKey;

                    String key = getTextureKey();
                    int id = mapContext.textureCache.getTextureId(key);
                    if (id == 0) {
                        texture2.uploadBitmap(gl, bitmap);
                        mapContext.textureCache.putTextureId(key, texture2.getTextureId());
                    } else {
                        texture2.setTextureId(id);
                        texture2.setBitmap(bitmap);
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    return;
                }
            }

            String key = getTextureKey();

            int id = mapContext.textureCache.getTextureId(key);
            if (id == 0) {
                texture2.uploadBitmap(gl, bitmap);
                mapContext.textureCache.putTextureId(key, texture2.getTextureId());
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            } else {
                texture2.setTextureId(id);
            }
        }
    }

    @Override
    public boolean hitTest(float x, float y) {

        if (texture2 == null) {
            return false;
        }

        ScreenPoint point = mapContext.getProjection().toScreenLocation(position);

        return this.texture2.contains(x, y, point);
    }

    @Override
    public float getTextureWidth() {
        return texture2.getLeft();
    }

    @Override
    public float getTextureHeight() {
        return texture2.getRight();
    }

    @Override
    public float getTextureScale() {
        return texture2.getTop();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean hasTexture() {
        return this.texture2 != null;
    }
}
