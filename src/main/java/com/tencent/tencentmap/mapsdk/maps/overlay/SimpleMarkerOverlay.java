/*
 * Holds a marker's bitmap, content key, staged position and animation-driven rotation, alpha,
 * position and scale, and hands hit testing to a GLMarker at the projected position. Bitmap
 * changes use the same lock, content key and needsUpload flag as the bitmap overlay, and
 * setTargetPosition stages positions until applyPendingPosition copies them. Animator callbacks
 * keep rotation in 0..360, write positions directly, and post start and end events to
 * mapContext.mainHandler, where the end task also resets rotation to 0.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import javax.microedition.khronos.opengles.GL10;

public class SimpleMarkerOverlay extends IdentifiedOverlay {
    /**
     * While this is null, hitTest returns false.
     */
    protected GLMarker hitTester = null;
    protected Bitmap bitmap = null;
    boolean needsUpload = false;
    /**
     * Guards bitmap, bitmapKey and needsUpload, which different threads may touch.
     */
    protected byte[] lock = new byte[0];
    protected float rotation = 0.0f;
    protected boolean rotationChanged = false;
    protected float axisX = 0.0f;
    protected float axisY = 0.0f;
    protected float axisZ = -1.0f;

    protected String bitmapKey = null;
    String uploadedKey = null;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    private boolean positionPending = false;
    protected GeoPoint position = null;
    protected GeoPoint targetPosition = null;
    protected GeoPoint offset = null;
    protected float alpha = 1.0f;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    public boolean highlighted = false;
    public boolean fixedToCenter = false;
    public boolean touchable = true;

    protected MapRenderView mapContext = null;

    public Marker marker = null;

    protected AnimationListener listener = null;
    protected BaseAnimation animator = null;

    private java.lang.Runnable animationStartTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
    };

    private java.lang.Runnable animationEndTask = new Runnable() {
        @Override
        public void run() {
            // Reset on the handler's thread before the listener is told, so rotation is already 0
            // when onAnimationEnd runs.
            rotation = 0;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    };

    protected void onAnimationFinished() {

    }

    private BaseAnimation.AnimationListener2 animatorListener = new BaseAnimation.AnimationListener2() {

        @Override
        public void onAnimationFinish() {
            // The subclass hook runs directly, before the end task is posted.
            onAnimationFinished();
            mapContext.mainHandler.post(animationEndTask);
        }

        @Override
        public void onAnimationStart() {
            mapContext.mainHandler.post(animationStartTask);
        }
    };

    private BaseAnimation.UpdateListener animatorUpdateListener = new BaseAnimation.UpdateListener() {

        @Override
        public void onUpdateRect(float rotation, float x, float y, float z) {
            SimpleMarkerOverlay.this.rotation = rotation;

            // rotation 范围变为0～360
            SimpleMarkerOverlay.this.rotation %= 360;
            // Java's % keeps the dividend's sign, hence the add and second modulo: -450 gives -90,
            // then 270, then 270; 720 gives 0, then 360, then 0.
            SimpleMarkerOverlay.this.rotation += 360;
            SimpleMarkerOverlay.this.rotation %= 360;

            SimpleMarkerOverlay.this.axisX = x;
            SimpleMarkerOverlay.this.axisY = y;
            SimpleMarkerOverlay.this.axisZ = z;
            rotationChanged = true;
        }

        @Override
        public void onUpdate(float alpha) {
            SimpleMarkerOverlay.this.alpha = alpha;
        }

        @Override
        public void onUpdateIntPoint(int x, int y) {
            // The animated coordinates overwrite position in place, with no pixel offset; nothing
            // happens before a position exists.
            if (position != null) {
                position.setX(x);
                position.setY(y);
            }
        }

        @Override
        public void onUpdatePoint(float x, float y) {
            scaleX = x;
            scaleY = y;
        }
    };

    public SimpleMarkerOverlay(MapRenderView mapView) {
        this.mapContext = mapView;
    }

    // 补间动画会更新Position，更新前需要保留目标位置
    public void setTargetPosition(GeoPoint value) {
        if (value == null) {
            return;
        }
        if (targetPosition == null) {
            targetPosition = new GeoPoint(value.getX(), value.getY());
        } else {
            targetPosition.setX(value.getX());
            targetPosition.setY(value.getY());
        }
        markPositionChanged();
    }

    /**
     * Copies the staged target into position, reusing the object, and clears the target so each
     * one is applied only once.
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

    /**
     * The key is the toString with the class name removed, then hashCode, width, height, row bytes
     * and center pixel joined by "@"; a 10x10 bitmap is sampled at (5, 5).
     */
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
     * Null is ignored; otherwise the bitmap and key are replaced, and needsUpload is raised if the
     * bitmap is not recycled.
     */
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        updateBitmap(bmp);
        markNeedsUpload();
    }

    public void markNeedsUpload() {

        synchronized (lock) {
            if (this.bitmap != null) {
                if (!this.bitmap.isRecycled()) {
                    needsUpload = true;
                }
            }
        }
    }

    /**
     * Does nothing unless setTargetPosition has staged a target.
     */
    public void markPositionChanged() {
        if (targetPosition != null) {
            positionPending = true;
        }
    }

    protected void drawMarker(GL10 gl) {
    }

    @Override
    public void draw(GL10 gl) {
    }

    /**
     * Returns uploadedKey once it is set, otherwise "GLMarkerOverlay-" plus the id, e.g.
     * "GLMarkerOverlay-3".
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
    public boolean hitTest(float x, float y) {

        if (!touchable) {
            return false;
        }

        if (hitTester == null) {
            return false;
        }

        ScreenPoint point = mapContext.getProjection().toScreenLocation(position);

        return this.hitTester.containsPoint(x, y, point);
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
        this.hitTester = null;
    }

    public void setAnimator(BaseAnimation animator) {
        this.animator = animator;
        if (this.animator != null) {
            this.animator.setAnimationListener(animatorListener);
            this.animator.setUpdateListener(animatorUpdateListener);
        }
    }

    /**
     * The animator starts from position and offset as they are, with no pixel-mode conversion;
     * returns false when no animator is attached.
     */
    public boolean runAnimation() {
        if (animator == null) {
            return false;
        }
        GeoPoint position = this.position;
        return animator.start(position, offset);
    }

    /**
     * Steps the animator and requests another render while it runs; returns true whenever an
     * animator is attached.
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
}
