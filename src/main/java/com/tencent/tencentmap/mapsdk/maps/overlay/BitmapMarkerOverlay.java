/*
 * Draws one map marker as a textured OpenGL sprite, placed at a geographic position, at a fixed
 * screen pixel, or at the map center. Callers set a bitmap and a position, and both are staged
 * first: the bitmap and its content key under lock, the position in targetPosition. They are
 * applied only inside draw, which runs updateTexture and then drawMarker. updateTexture shares GL
 * textures through mapContext.textureCache, keyed by a string built from the bitmap's identity,
 * size and center pixel. An optional BaseAnimation is stepped once per drawMarker and writes
 * rotation, alpha, position and scale back through its update listener, while its start and end
 * events are posted to the AnimationListener via mapContext.mainHandler.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import javax.microedition.khronos.opengles.GL10;

public class BitmapMarkerOverlay extends IdentifiedOverlay {
    /**
     * Created by updateTexture once a bitmap exists; while it is null, drawMarker draws nothing
     * and hitTest reports no hit.
     */
    public BitmapSprite texture = null;
    protected Bitmap bitmap = null;
    boolean needsUpload = false;
    /**
     * Monitor guarding bitmap, bitmapKey and needsUpload, which setBitmap writes and updateTexture
     * reads.
     */
    protected byte[] lock = new byte[0];
    float anchorU = 0.5f;
    float anchorV = 0.5f;
    protected float rotation = 0.0f;
    protected boolean rotationChanged = false;
    protected float axisX = 0.0f;
    protected float axisY = 0.0f;
    protected float axisZ = -1.0f;

    protected String bitmapKey = null;
    /**
     * Key of the bitmap last taken for the GPU; once it is set, getTextureKey returns it instead
     * of the id-based fallback.
     */
    String uploadedKey = null;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    private boolean positionPending = false;
    protected GeoPoint position = null;
    /**
     * Staging slot written by setPosition; applyPendingPosition copies it into position at the
     * start of drawMarker and then clears it.
     */
    protected GeoPoint targetPosition = null;
    protected GeoPoint offset = null;
    protected float alpha = 1.0f;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    public boolean highlighted = false;
    public boolean fixedToCenter = false;
    public boolean touchable = true;
    public boolean clickable = true;

    /**
     * When true, drawMarker (outside animations) and hitTest place the marker at the screen pixel
     * (pixelX, pixelY) instead of projecting position.
     */
    private boolean pixelMode = false;
    private int pixelX = 0;
    private int pixelY = 0;

    private boolean animating = false;
    /**
     * Geographic point under the pixel anchor when a pixel-mode animation starts, used by
     * onUpdateIntPoint to add how far that point has moved since then.
     */
    private GeoPoint animationStartPosition = null;

    protected MapRenderView mapContext = null;

    public Marker marker = null;

    private AnimationListener listener = null;
    private BaseAnimation animator = null;

    private java.lang.Runnable animationStartTask = new Runnable(){
        @Override
        public void run() {
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
    };

    private java.lang.Runnable animationEndTask = new Runnable(){
        @Override
        public void run() {
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    };

    /**
     * Subclass hook, called directly from the animator's finish callback before the end event is
     * posted.
     */
    protected void onAnimationFinished() {

    }

    private BaseAnimation.AnimationListener2 animatorListener = new BaseAnimation.AnimationListener2(){

        @Override
        public void onAnimationFinish() {
            onAnimationFinished();

            // Clearing the start point means later position updates add no offset; animating is
            // cleared only after the end task has been posted.
            animationStartPosition = null;

            mapContext.mainHandler.post(animationEndTask);
            animating = false;
        }

        @Override
        public void onAnimationStart() {
            animating = true;
            mapContext.mainHandler.post(animationStartTask);
        }
    };

    private BaseAnimation.UpdateListener animatorUpdateListener = new BaseAnimation.UpdateListener(){

        @Override
        public void onUpdateRect(float rotation, float x, float y, float z) {
            BitmapMarkerOverlay.this.rotation = rotation;
            BitmapMarkerOverlay.this.axisX = x;
            BitmapMarkerOverlay.this.axisY = y;
            BitmapMarkerOverlay.this.axisZ = z;
            rotationChanged = true;
        }

        @Override
        public void onUpdate(float alpha) {
            BitmapMarkerOverlay.this.alpha = alpha;
        }

        @Override
        public void onUpdateIntPoint(int offsetX, int offsetY) {
            if (position != null) {
                int ox = 0;
                int oy = 0;
                // in pixel mode, follow how far the pixel anchor has moved since the animation started
                if (animating && animationStartPosition != null) {
                    GeoPoint current = mapContext.getProjection().fromScreenLocation(new ScreenPoint(pixelX, pixelY));

                    ox = current.getX() - animationStartPosition.getX();
                    oy = current.getY() - animationStartPosition.getY();
                }
                position.setX(offsetX + ox);
                position.setY(offsetY + oy);
            }
        }

        @Override
        public void onUpdatePoint(float x, float y) {
            scaleX = x;
            scaleY = y;
        }
    };

    @Override
    public boolean isAdvancedLayer() {
        return true;
    }

    public BitmapMarkerOverlay(MapRenderView mapView) {
        this.mapContext = mapView;
    }

    /**
     * Null options are ignored; the position goes through setPosition, so it takes effect only at
     * the next drawMarker, and the anchor values are clamped to 0..1.
     */
    public void applyOptions(MarkerOptions options) {
        if (options == null) {
            return;
        }

        this.setPosition(GeoUtils.toGeoPoint(options.getPosition()));
        this.setAnchor(options.getAnchorU(), options.getAnchorV());
        this.setVisible(options.isVisible());
        this.setRotation(options.getRotation());
        this.setIcon(options.getIcon());
        this.setAlpha(options.getAlpha());
        this.setZIndex(options.getZIndex());
    }

    /**
     * Only a descriptor with a formatter changes anything. setBitmap first keys the bitmap by its
     * content; for formatter types other than 7 that key is then replaced by the formatter's key,
     * which becomes the cache key at the next upload.
     */
    public void setIcon(BitmapDescriptor bitmapDescriptor) {

        BitmapFormatter formater = bitmapDescriptor.getFormater();
        if (formater != null) {
            Bitmap bitmap = formater.getBitmap(mapContext.getContext());
            this.setBitmap(bitmap);
            if (formater.getType() != 7) {
                this.setBitmapKey(formater.getKey());
            }
        }
    }

    /**
     * Null is ignored. The coordinates are copied, so later changes to the caller's GeoPoint don't
     * move the marker.
     */
    public void setPosition(GeoPoint value) {
        if (value == null) {
            return;
        }
        if (targetPosition == null) {
            targetPosition = new GeoPoint(value.getX(), value.getY());
        } else {
            targetPosition.setX(value.getX());
            targetPosition.setY(value.getY());
        }
        markPositionPending();
    }

    /**
     * Reuses the existing position object when there is one, and clears targetPosition so the same
     * point is applied only once.
     */
    protected void applyPendingPosition() {
        if (positionPending && targetPosition != null) {
            if (position == null) {
                position = new GeoPoint(targetPosition.getX(), targetPosition.getY());
            } else {
                position.setX(targetPosition.getX());
                position.setY(targetPosition.getY());
            }
            positionPending = false;
            targetPosition = null;
        }
    }

    public GeoPoint getPosition() {
        return this.position;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    /**
     * Each coordinate is clamped to 0..1, so (1.3, -0.2) becomes (1.0, 0.0); an existing sprite is
     * updated at once, and updateTexture reapplies the anchor on every frame.
     */
    public void setAnchor(float x, float y) {

        if (x > 1.0f)
            x = 1.0f;
        else if (x < 0)
            x = 0;
        if (y > 1.0f)
            y = 1.0f;
        else if (y < 0)
            y = 0;

        anchorU = x;
        anchorV = y;

        if (texture != null) {
            texture.setAnchor(x, y);
        }
    }

    private void setBitmapKey(String key) {
        synchronized (lock) {
            bitmapKey = key;
        }
    }

    protected void updateBitmap(Bitmap bmp) {

        synchronized (lock) {

            this.bitmap = bmp;

            bitmapKey = bmp.toString();
            if (bitmapKey == null)
                bitmapKey = "";

            bitmapKey = bitmapKey.replace("android.graphics.Bitmap", "");

            int w = bmp.getWidth();
            int h = bmp.getHeight();

            StringBuilder keyBuilder = new StringBuilder(bitmapKey);

            keyBuilder.append("@").append(bmp.hashCode()).append("@").append(w)
                    .append("@").append(h).append("@")
                    .append(bmp.getRowBytes());

            bitmapKey = keyBuilder.toString();

            int pixel = bmp.getPixel(w / 2, h / 2);
            keyBuilder.append("@").append(pixel);

            bitmapKey = keyBuilder.toString();
        }
    }

    /**
     * Null is ignored; otherwise the bitmap and its key are replaced, and needsUpload is raised so
     * the next updateTexture reuses a cached texture or uploads a new one.
     */
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        updateBitmap(bmp);
        markNeedsUpload();
    }

    /**
     * A recycled or absent bitmap does not raise the flag.
     */
    public void markNeedsUpload() {

        synchronized (lock) {
            if (this.bitmap != null) {
                if (!this.bitmap.isRecycled()) {
                    needsUpload = true;
                }
            }
        }
    }

    public void markPositionPending() {
        if (targetPosition != null) {
            positionPending = true;
        }
    }

    /**
     * Needs both a texture and a position; the pending position is applied first, so a point set
     * since the last frame is drawn now. Pushing and resetting the matrix keeps the translate,
     * rotate and scale limited to this marker.
     */
    protected void drawMarker(GL10 gl) {

        if (texture == null)
            return;

        applyPendingPosition();

        if (position == null)
            return;

        gl.glPushMatrix();

        gl.glLoadIdentity();

        // The animation is stepped before the screen point is computed, so this frame draws the
        // position and scale from this step.
        final boolean hasAnimation = updateAnimation(gl);

        ScreenPoint point = null;
        // Pixel mode is ignored while animating, so the animated geographic position is projected
        // instead.
        if (pixelMode && !animating) {
            point = new ScreenPoint(pixelX, pixelY);
        } else if (fixedToCenter) {
            point = mapContext.getProjection().toScreenLocation(mapContext.getCenter());
        } else {
            point = mapContext.getProjection().toScreenLocation(position);
        }

        double x = point.x;
        // Flips y from top-down screen space to GL's bottom-up space: with screenHeight 1920, a
        // point at y 400 is drawn at 1520.
        double y = mapContext.screenHeight - point.y;
        gl.glTranslatef((float) x, (float) y,
                0.0f);

        // A rotation of exactly 0 skips glRotatef, camera rotation included; otherwise marker and
        // camera rotation are added, so 30 plus 15 draws at 45 degrees.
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
        // Scaling all four channels by alpha fades the sprite. White is restored after drawing
        // when alpha changed or an animator is attached, because the GL color state carries over
        // to whatever is drawn next.
        if (alpha != 1.0f) {

            alphaChanged = 1;
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        if (scaleX != 1.0f || scaleY != 1.0f) {
            gl.glScalef(scaleX, scaleY, 1);
        }
        this.texture.draw(gl);

        gl.glPopMatrix();

        if (alphaChanged == 1 || hasAnimation) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * With no sprite yet, the sprite is built from the bitmap and reuses a cached GL texture id
     * when the key is known; 0 means a cache miss, and the sprite's new id is then cached. With a
     * sprite, the method either handles a pending bitmap change or checks the cache again,
     * re-uploading when the key has no id.
     */
    public void updateTexture(GL10 gl) {
        if (this.texture == null) {
            synchronized (lock) {
                if (bitmap != null) {
                    // Recording the key before calling getTextureKey makes the lookup use the
                    // bitmap's content key rather than the id-based fallback.
                    uploadedKey = bitmapKey;

                    String key = getTextureKey();
                    int textureId = mapContext.textureCache.getTextureId(key);
                    this.texture = new BitmapSprite(gl, bitmap, anchorU,
                            anchorV, textureId, mapContext);
                    if (textureId == 0) {
                        mapContext.textureCache.putTextureId(key, texture.getTextureId());
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
            }
        } else {

            texture.setAnchor(anchorU, anchorV);

            synchronized (lock) {
                // A changed bitmap that is still usable reuses a texture already cached under its
                // key, or is uploaded into the sprite with its new id cached; the return skips the
                // per-frame check below.
                if (needsUpload && this.bitmap != null
                        && !this.bitmap.isRecycled()) {
                    needsUpload = false;
                    uploadedKey = bitmapKey;

                    String key = getTextureKey();
                    int id = mapContext.textureCache.getTextureId(key);
                    if (id == 0) {
                        texture.uploadBitmap(gl, bitmap);
                        mapContext.textureCache.putTextureId(key, texture.getTextureId());
                    } else {
                        texture.setTextureId(id);
                        texture.setBitmap(bitmap);
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    return;
                }
            }

            // With no pending change, a key that the cache no longer maps (it returns 0) makes the
            // bitmap upload again; otherwise the sprite is pointed at the cached id.
            String key = getTextureKey();

            int id = mapContext.textureCache.getTextureId(key);
            if (id == 0) {
                texture.uploadBitmap(gl, bitmap);
                mapContext.textureCache.putTextureId(key, texture.getTextureId());
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            } else {
                texture.setTextureId(id);
            }
        }
    }

    /**
     * Before any upload the key is "GLMarkerOverlay-" plus the overlay id, e.g.
     * "GLMarkerOverlay-5".
     */
    protected String getTextureKey() {
        if (this.uploadedKey != null) {
            return uploadedKey;
        }
        String result = new StringBuilder("GLMarkerOverlay-").append(getId())
                .toString();
        return result;
    }

    @Override
    public void draw(GL10 gl) {

        if (!isVisible()) {
            return;
        }
        updateTexture(gl);
        this.drawMarker(gl);
    }

    @Override
    public boolean hitTest(float x, float y) {

        if (!clickable) {
            return false;
        }

        if (texture == null || position == null) {
            return false;
        }

        ScreenPoint point = null;
        if (pixelMode) {
            point = new ScreenPoint(pixelX, pixelY);
        } else {
            point = mapContext.getProjection().toScreenLocation(position);
        }

        return this.texture.hitTest(x, y, point);
    }

    public float getTextureWidth() {
        return texture.getLeft();
    }

    public float getTextureHeight() {
        return texture.getRight();
    }

    public float getTextureScale() {
        return texture.getTop();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean b) {
        visible = b;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void destroy() {
        mapContext = null;
        position = null;
        this.texture = null;
    }

    /**
     * Attaches this overlay's callbacks, so the animator's progress is written into rotation,
     * alpha, position and scale.
     */
    public void setAnimator(BaseAnimation animator) {
        this.animator = animator;
        if (this.animator != null) {
            this.animator.setAnimationListener(animatorListener);
            this.animator.setUpdateListener(animatorUpdateListener);
        }
    }

    /**
     * Returns false with no animator. In pixel mode the start point is the geographic point under
     * the pixel anchor, and a copy is kept for the offset added in onUpdateIntPoint.
     */
    public boolean runAnimation() {
        if (animator == null) {
            return false;
        }
        GeoPoint position = this.position;
        if (pixelMode) {
            position = mapContext.getProjection().fromScreenLocation(
                    new ScreenPoint(pixelX, pixelY));
            this.animationStartPosition = new GeoPoint(position);
        }
        return animator.start(position, offset);
    }

    /**
     * Steps the animator once per drawn frame and requests another render while it runs; returns
     * true whenever an animator is attached, running or not.
     */
    protected boolean updateAnimation(GL10 gl) {
        if (animator != null) {
            animator.update();
            if(animator.isRunning()){
                mapContext.getController().requestRender();
            }
            return true;
        }
        return false;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean isPixelMode() {
        return this.pixelMode;
    }

    public Point getPixelPosition() {
        return new Point(pixelX, pixelY);
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean hasTexture() {
        return this.texture != null;
    }
}
