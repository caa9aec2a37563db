/*
 * A textured map marker that adds anchor offsets, an optional fixed screen position, a
 * pressed-state bitmap and a chain of appear, disappear and change animations. draw first has
 * loadTexture upload the bitmap or reuse a texture id from the map context's texture cache.
 * drawMarker then places and transforms the GLMarker held in hitTester, which containsPoint also
 * uses for hit tests. Bitmap swaps are stored under lock and flagged for upload only once the
 * marker has appeared. updateAnimation and onAnimationFinished call each other to step animState
 * through its phases, running the map context's animators along the way.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * 用于显示在地图上的标记的覆盖物
 */
public class MarkerOverlay extends SimpleMarkerOverlay {

    /**
     * The phases updateAnimation moves through: None, then DisAppear, then MarkerChanged, then
     * Appear.
     */
    private enum AnimationState {
        None,
        Appear,
        DisAppear,
        MarkerChanged,
    }

    /**
     * In screen pixels: the average of anchorX and anchorY shifts the marker in x, and anchorZ is
     * subtracted from y.
     */
    private float anchorX = 0, anchorY = 0, anchorZ = 0;

    private Bitmap pressBitmap = null;
    private boolean pressed = false;
    private boolean markerVisible = true;

    private AnimationState animState = AnimationState.None;
    /**
     * Gates deferred work: setBitmap and setTargetPosition flag changes only once this is true,
     * and updatePressed rejects a press until then.
     */
    private boolean appeared = false;
    private boolean enabled = true;
    private boolean forceMarkerChange = false;

    /**
     * When set, drawMarker and containsPoint use fixedX and fixedY as the screen position instead
     * of projecting the geographic position.
     */
    private boolean useFixedPosition = false;
    private int fixedX = 0;
    private int fixedY = 0;

    /**
     * int 触摸区域X偏移
     */
    public int touchOffsetX = 0;
    /**
     * int 触摸区域Y偏移
     */
    public int touchOffsetY = 0;

    /**
     * 构造方法
     *
     * @param mapView
     */
    public MarkerOverlay(MapRenderView mapView) {
        super(mapView);
        this.highlighted = true;
    }

    @Override
    protected void drawMarker(GL10 gl) {
        if (!isVisible()) {
            return ;
        }

        // hitTester is created by the first successful loadTexture, so nothing is drawn before
        // that.
        if (hitTester == null) {
            return ;
        }

        // Called before the null check, so the position tested is whatever this call leaves
        // behind.
        applyPendingPosition();
        if (position == null) {
            return ;
        }

        gl.glPushMatrix();
        // The identity matrix makes the marker draw in screen-aligned coordinates, independent of
        // the map's current transform.
        gl.glLoadIdentity();

        boolean bUpdated = updateAnimation(gl);

        ScreenPoint point;
        if (useFixedPosition) {
            point = new ScreenPoint(fixedX, fixedY);
        } else {
            point = mapContext.getProjection().toScreenPoint(position);
        }

        // Converts screen pixels (top-left origin, y down) into GL units centred on the view with
        // y up. For example, in a 1080x1920 view, point (540, 960) with zero anchors maps to (0,
        // 0).
        double x = point.x + (anchorY + anchorX) / 2;
        double y = point.y - anchorZ;
        float tx = (float) (x - mapContext.viewWidth / 2);
        float ty = (float) (mapContext.viewHeight / 2 - y);
        gl.glTranslatef(tx, ty, -mapContext.getCameraDepth());

        if (rotation != 0) {
            float ax = 0, ay = 0, az = -1;
            // The stored axis is used only on the frame where rotationChanged is set; on later
            // frames the rotation is about (0, 0, -1).
            if (rotationChanged) {
                // rotationChanged是true时才需要更新旋转轴
                ax = axisX;
                ay = axisY;
                az = axisZ;
                rotationChanged = false;
            }
            gl.glRotatef(rotation, ax, ay, az);
        }

        if (alpha != 1.f) {
            // Alpha goes into all four channels, which fades the textured quad uniformly.
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        if (scaleX != 1.f || scaleY != 1.f) {
            gl.glScalef(scaleX, scaleY, 1);
        }

        hitTester.draw(gl);

        gl.glPopMatrix();

        // Resets the colour after an animated frame so the next overlay is not tinted.
        if (bUpdated) {
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    /**
     * 判断坐标是否在Marker区域
     * @param x int 横坐标
     * @param y int 纵坐标
     * */
    @Override
    public boolean containsPoint(float x, float y) {
        if (hitTester == null) {
            return false;
        }

        // Uses the same position and anchor maths as drawMarker, so the hit area matches what is
        // drawn.
        ScreenPoint point;
        if (useFixedPosition) {
            point = new ScreenPoint(fixedX, fixedY);
        } else {
            point = mapContext.getProjection().toScreenPoint(position);
        }
        point.x = point.x + (anchorY + anchorX) / 2;
        point.y = point.y - anchorZ;
        boolean ret = hitTester.containsPoint(x, y, point);

        if (ret) {
            // The touch offset is measured from the bitmap's top-left, taking the bitmap as
            // centred on the point horizontally with its bottom edge on the point. For example,
            // point (200, 300), a 40x60 bitmap and a touch at (210, 280) give top-left (180, 240)
            // and offset (30, 40). A miss sets both offsets to -1.
            int leftTopX = (int) point.x - (bitmapWidth / 2);
            int leftTopY = (int) point.y - bitmapHeight;
            touchOffsetX = (int) x - leftTopX;
            touchOffsetY = (int) y - leftTopY;
        } else {
            touchOffsetX = -1;
            touchOffsetY = -1;
        }

        return ret;
    }

    /**
     * 设置标记绘制位置的偏移量
     */
    public void setAnchor(float ax, float ay, float az) {
        this.anchorX = ax;
        this.anchorY = ay;
        this.anchorZ = az;
    }

    /**
     * 设置切换Marker时是否执行动画
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 标记开始进行动画的状态来调用Animation
     *
     * @param resumeAnim
     */
    public synchronized void updateAnimation(boolean resumeAnim) {
        // With animations disabled, the new bitmap and position are flagged at once and the marker
        // counts as appeared.
        if (!enabled) {
            // 不执行动画时直接更新
            markNeedsUpload();
            markPositionChanged();
            appeared = true;
            mapContext.getRenderer().requestRender();
            return;
        }

        // resumeAnim restarts the chain from the beginning.
        if (resumeAnim) {
            animState = AnimationState.None;
        }

        // When forceMarkerChange is false, this overrides the reset above: the disappear and
        // change phases are skipped and only the appear animation runs.
        if (!forceMarkerChange) {
            animState = AnimationState.MarkerChanged;
        }

        if (resumeAnim && animator != null && animator.isRunning()) {
            animator.stop();
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }

        AnimationListener l = listener;

        // Each block advances one phase and returns once it starts that phase's animator.
        // onAnimationFinished then calls back with false to continue, and a missing animator falls
        // through to the next block in the same call. Trace with forceMarkerChange true: None
        // becomes DisAppear, which runs the disappear animation. Next comes MarkerChanged, which
        // runs the change animation and uploads when it ends. Last comes Appear, which runs the
        // appear animation and sets appeared.
        if (animState == AnimationState.None) {
            animState = AnimationState.DisAppear;
            if (mapContext.disappearAnimation != null) {
                setAnimator(mapContext.disappearAnimation);
                runAnimation();
                return;
            }
        }

        if (animState == AnimationState.DisAppear) {
            animState = AnimationState.MarkerChanged;
            if (mapContext.changeAnimation != null) {
                setAnimator(mapContext.changeAnimation);
                runAnimation();
                return;
            } else {
                // With no change animator, the new bitmap and position are applied immediately and
                // the appear phase follows in this same call.
                markNeedsUpload();
                markPositionChanged();
                appeared = true;
                mapContext.getRenderer().requestRender();
            }
        }

        if (animState == AnimationState.MarkerChanged) {
            animState = AnimationState.Appear;
            if (mapContext.appearAnimation != null) {
                setAnimator(mapContext.appearAnimation);
                runAnimation();
                return;
            }
        }

    }

    @Override
    protected void onAnimationFinished() {

        // The change animation has ended, so the new bitmap and position can be uploaded now.
        if (animState == AnimationState.MarkerChanged) {
            markNeedsUpload();
            markPositionChanged();
            mapContext.getRenderer().requestRender();
        }

        // Any phase other than Appear continues the chain; the end of the appear phase marks the
        // marker as shown.
        if (animState != AnimationState.Appear) {
            updateAnimation(false);
        } else {
            appeared = true;
            mapContext.getRenderer().requestRender();
        }
    }

    /**
     * 为false时，切换Marker直接从变更阶段开始
     */
    public void setForceMarkerChange(boolean forceMarkerChange) {
        this.forceMarkerChange = forceMarkerChange;
    }

    public void setAppeared(boolean bAppeared) {
        appeared = bAppeared;
    }

    @Override
    protected void updateBitmap(Bitmap bmp) {
        synchronized (lock) {
            bitmap = bmp;
            bitmapKey = bmp.toString();
            if (bitmapKey == null) {
                bitmapKey = "";
            }
            // Builds a key from the toString() text minus the class name, the identity hash, the
            // size and the row stride. Thread CPU time is appended so that setting the same bitmap
            // again usually yields a new key.
            bitmapKey = bitmapKey.replace("android.graphics.Bitmap", "");
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            bitmapKey += "@" + bmp.hashCode() + "@" + width + "@" + height + "@" + bmp.getRowBytes();
            bitmapKey += "@" + SystemClock.currentThreadTimeMillis();
        }
    }

    /**
     * 替换图片
     */
    @Override
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        // The previous bitmap is recycled here, so callers must not keep using the bitmap they
        // passed in earlier.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        updateBitmap(bmp);

        // Before the marker has appeared, the upload is left to the appear path of
        // updateAnimation.
        if (appeared) {
            markNeedsUpload();
        }
    }

    /**
     * 设置锚点
     *
     * @param geoPoint GeoPoint
     */
    public void setAnchorPoint(GeoPoint geoPoint) {
        this.offset = geoPoint;
    }

    /**
     * 设置位置
     *
     * @param geoPoint
     */
    @Override
    public void setTargetPosition(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }

        // Copies the coordinates into this marker's own instance, creating it on the first call.
        if (targetPosition == null) {
            targetPosition = new GeoPoint(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
        } else {
            targetPosition.setLatitudeE6(geoPoint.getLatitudeE6());
            targetPosition.setLongitudeE6(geoPoint.getLongitudeE6());
        }

        if (appeared) {
            markPositionChanged();
        }
    }

    /**
     * 释放资源
     */
    public void recycle() {
        // Clearing hitTester makes drawMarker and containsPoint return early until loadTexture
        // builds a new GLMarker.
        if (hitTester != null) {
            hitTester = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (pressBitmap != null && !pressBitmap.isRecycled()) {
            pressBitmap.recycle();
            pressBitmap = null;
        }
    }

    /**
     * 设置 press 状态时的图片
     *
     * @param bmp
     */
    public void setPressBitmap(Bitmap bmp) {
        // The old press bitmap is recycled, and the marker keeps a reference to the new one.
        if (pressBitmap != null && !pressBitmap.isRecycled()) {
            pressBitmap.recycle();
        }
        pressBitmap = bmp;
    }

    /**
     * 加载纹理到GL
     *
     * @param gl
     */
    public void loadTexture(GL10 gl) {
        Bitmap curBitmap;
        String textureKey;

        // First load: builds the GLMarker, reusing a cached texture id when the key is known. Id 0
        // means nothing is cached yet, so the newly created texture id is stored under the key.
        if (hitTester == null) {
            // 首次加载
            synchronized (lock) {
                if (bitmap != null) {
                    uploadedKey = bitmapKey;
                    textureKey = getTextureKey();
                    int textureId = mapContext.textureCache.getTextureId(textureKey);
                    hitTester = new GLMarker(gl, bitmap, 2, textureId);
                    if (textureId == 0) {
                        mapContext.textureCache.putTextureId(textureKey, hitTester.getTextureId());
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
            }

        } else {
            synchronized (lock) {
                // A pending bitmap change is uploaded, or its cached texture is reused. The return
                // skips the pressed-state texture check for this frame.
                if (needsUpload && bitmap != null && !bitmap.isRecycled()) {
                    needsUpload = false;
                    uploadedKey = bitmapKey;
                    String key = getTextureKey();
                    int textureId = mapContext.textureCache.getTextureId(key);
                    if (textureId == 0) {
                        hitTester.loadTexture(gl, bitmap);
                        mapContext.textureCache.putTextureId(key, hitTester.getTextureId());
                    } else {
                        hitTester.setTextureId(textureId);
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    return;
                }
            }

            // On a normal frame, the press bitmap is used while pressed and cached under the key
            // with "_press" appended. The texture is uploaded only when that key has no cached id.
            textureKey = getTextureKey();
            curBitmap = bitmap;

            if (pressed && pressBitmap != null) {
                textureKey += "_press";
                curBitmap = pressBitmap;
            }

            int textureId = mapContext.textureCache.getTextureId(textureKey);
            if (textureId == 0) {
                hitTester.loadTexture(gl, curBitmap);
                mapContext.textureCache.putTextureId(textureKey, hitTester.getTextureId());
                bitmapWidth = curBitmap.getWidth();
                bitmapHeight = curBitmap.getHeight();
            } else {
                hitTester.setTextureId(textureId);
            }
        }

    }

    /**
     * 更新自身press状态，返回更新结果
     *
     * @param bPressed boolean true按下 false未按下
     * @return boolean
     */
    public boolean updatePressed(boolean bPressed) {
        // Returns true when the requested state differs from the previous one. A press requested
        // before the marker has appeared is reverted to false, yet the result still reports the
        // requested change. For example, with pressed false and appeared false,
        // updatePressed(true) leaves pressed false and returns true.
        boolean ret = pressed == bPressed;
        pressed = bPressed;
        if (bPressed && !appeared) {
            pressed = false;
        }
        return !ret;
    }

    @Override
    public void draw(GL10 gl) {
        if (!isVisible()) {
            return ;
        }
        // The texture is loaded before drawing so the first visible frame already has a GLMarker.
        loadTexture(gl);
        drawMarker(gl);
    }

    public void setUseFixedPosition(boolean useFixedPosition) {
        this.useFixedPosition = useFixedPosition;
    }

    public void setFixedPosition(int x, int y) {
        this.fixedX = x;
        this.fixedY = y;
    }

    /**
     * 提供标记是否可见给外部
     */
    public boolean isMarkerVisible() {
        return markerVisible;
    }

}
