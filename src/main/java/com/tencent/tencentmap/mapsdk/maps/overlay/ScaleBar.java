/*
 * Draws the map's distance scale bar. Each frame it picks a round distance whose on-screen length
 * fits the view, renders the bar and its label into a bitmap, and draws that bitmap with OpenGL
 * near the bottom of the view. draw calls renderLabel, which calls updateScale to choose barWidth
 * and labelText from the map's scale level and projection; translateToPosition then places the
 * result. setViewSize must be called before drawing, since both the width limit and the placement
 * use viewWidth and viewHeight. release drops the view and recycles the last bitmap.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import javax.microedition.khronos.opengles.GL10;

public class ScaleBar {
    private int alignment = 0;
    private float barHeight = 18.0f;
    private int barWidth = 0;
    private Bitmap bitmap = null;
    private float density = 1.0f;
    private Paint fillPaint;
    private Paint linePaint;
    private String labelText = "";
    private int marginBottom = 25;
    private MapRenderView mapView;
    private LogoOverlay overlay = null;
    private BitmapHolder renderer = null;
    /**
     * Candidate distances in metres, looked up with the map scale level minus one; a higher level
     * selects a shorter distance.
     */
    private final int[] scaleArray = {20000000, 10000000, 5000000, 1000000, 500000, 200000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10};
    /**
     * While this is 1, draw renders nothing.
     */
    private int state = 0;
    private TextPaint textPaint;
    /**
     * Used in translateToPosition as the horizontal inset from the view edge, as a fraction of
     * view width.
     */
    private float textRatio = 0.035f;
    private Rect textRect;
    private int viewHeight;
    private int viewWidth;

    public ScaleBar(Context context, MapRenderView mapRenderView, LogoOverlay logoOverlay) {
        this.density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        this.linePaint = paint;
        paint.setAntiAlias(true);
        this.linePaint.setColor(-16777216);
        this.linePaint.setStrokeWidth(this.density * 1.0f);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new TextPaint(65);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(-16777216);
        this.textPaint.setTextSize(this.density * 12.0f);
        Paint paint2 = new Paint(65);
        this.fillPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(0);
        this.textRect = new Rect();
        this.mapView = mapRenderView;
        // The height is scaled by screen density, e.g. 18 × 2.0 = 36 px on a density-2 screen.
        this.barHeight *= this.density;
        this.overlay = logoOverlay;
    }

    public void draw(GL10 gl10, MapRenderView mapRenderView, boolean z) {
        // The bitmap is rebuilt on every draw, and the previous one is recycled first so only one
        // is held at a time.
        if (this.state != 1 && this.barHeight != 0.0f) {
            Bitmap bitmap2 = this.bitmap;
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = renderLabel();
            if (this.bitmap != null) {
                if (this.renderer == null) {
                    this.renderer = new BitmapHolder();
                }
                Bitmap bitmap3 = this.bitmap;
                if (bitmap3 != null) {
                    this.renderer.setBitmap(false, bitmap3, BitmapUtils.describeBitmap(bitmap3), 1);
                    // Push and pop keep this translation from affecting later drawing on the same
                    // GL context.
                    gl10.glPushMatrix();
                    translateToPosition(gl10, mapRenderView, z);
                    this.renderer.prepare(gl10, mapRenderView, false).draw(gl10);
                    gl10.glPopMatrix();
                }
            }
        }
    }

    // Moves the origin to the bar's place: bottom margin (plus the logo height when asked), horizontal alignment.
    private void translateToPosition(GL10 gl10, MapRenderView mapRenderView, boolean z) {
        float offsetY = this.marginBottom * this.density;
        LogoOverlay logoOverlay = this.overlay;
        if (logoOverlay != null && z) {
            Rect bounds = logoOverlay.getBounds();
            offsetY += (float) (bounds.bottom - bounds.top);
        }
        // Example with density 2, viewHeight 1000 and no logo: the offset is 25 × 2 = 50, so y =
        // -500 + 50 = -450. With viewWidth 1000 and a 200-px bitmap, alignment 0 gives x = (-1000
        // + 200) / 2 + 35 = -365, alignment 2 gives 365 and alignment 1 gives 0.
        float y = -this.viewHeight / 2.0f + offsetY;
        int i = this.alignment;
        float x;
        if (i == 0) {
            x = (-this.viewWidth + this.bitmap.getWidth()) / 2.0f + this.textRatio * this.viewWidth;
        } else if (i == 1) {
            x = (this.bitmap.getWidth() - this.bitmap.getWidth()) / 2.0f;
        } else if (i == 2) {
            x = (this.viewWidth - this.bitmap.getWidth()) / 2.0f - this.textRatio * this.viewWidth;
        } else {
            x = 0.0f;
        }
        gl10.glTranslatef(x, y, -mapRenderView.getViewDepth());
    }

    private Bitmap renderLabel() {
        // The first pass sizes the bar with no minimum width.
        updateScale(this.mapView.getMapState().getScaleLevel(), 0);
        int i = this.barWidth;
        TextPaint textPaint2 = this.textPaint;
        String str = this.labelText;
        textPaint2.getTextBounds(str, 0, str.length(), this.textRect);
        // If the label plus a 5 px margin is wider than the bar, the scale is chosen again with
        // that width as a minimum, which can step to a longer distance and a wider bar. The new
        // label is then measured again.
        if (this.textRect.width() + 5 > i) {
            updateScale(this.mapView.getMapState().getScaleLevel(), this.textRect.width() + 5);
            i = this.barWidth;
            TextPaint textPaint3 = this.textPaint;
            String str2 = this.labelText;
            textPaint3.getTextBounds(str2, 0, str2.length(), this.textRect);
        }
        // The bitmap is exactly barWidth wide and the rounded barHeight tall.
        Bitmap createBitmap = Bitmap.createBitmap(i, Math.round(this.barHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        createBitmap.eraseColor(0);
        canvas.drawPaint(this.fillPaint);
        float f = (float) i;
        // The baseline sits 2 density-pixels above the bottom, and end ticks rise to 5
        // density-pixels above the bottom at x = 0 and x = barWidth.
        canvas.drawLine(0.0f, this.barHeight - (this.density * 2.0f), f, this.barHeight - (this.density * 2.0f), this.linePaint);
        canvas.drawLine(0.0f, this.barHeight - (this.density * 2.0f), 0.0f, this.barHeight - (this.density * 5.0f), this.linePaint);
        canvas.drawLine(f, this.barHeight - (this.density * 2.0f), f, this.barHeight - (this.density * 5.0f), this.linePaint);
        // The layout width is 1.2 × the measured text width, leaving slack over the measured size.
        // The text is then shifted right by half the spare bar width, with integer division, to
        // centre it.
        StaticLayout layout = new StaticLayout(this.labelText, this.textPaint, (int) Math.round(((double) this.textRect.width()) * 1.2d), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate((float) ((i - this.textRect.width()) / 2), 0.0f);
        layout.draw(canvas);
        canvas.restore();
        return createBitmap;
    }

    /**
     * Example: level 10 starts at scaleArray[9] = 20000 m. At 50 m per pixel that is 400 px, and
     * with viewWidth 600 this exceeds 300, so the loop moves to scaleArray[10] = 10000 m = 200 px
     * and stops. barWidth becomes 200 and the label "10km".
     */
    private void updateScale(int i, int i2) {
        int[] iArr = new int[2];
        this.mapView.getLocationOnScreen(iArr);
        Projection projection = this.mapView.getProjection();
        // The view's on-screen location is turned into a geographic point, and metres per pixel
        // are taken at that point's latitude.
        GeoPoint center = projection.fromScreenLocation(new ScreenPoint(iArr[0], iArr[1]));
        int scale = this.scaleArray[i - 1];
        double distance = scale;
        double metersPerPixel = projection.metersPerPixel(center.getLatitudeE6() / 1000000.0d);
        float f;
        while (true) {
            f = (float) (distance / metersPerPixel);
            // The loop steps to shorter distances until the bar is no wider than half the view or
            // the table runs out.
            if (!(f > this.viewWidth / 2)) {
                break;
            }
            i++;
            int[] iArr2 = this.scaleArray;
            if (i >= iArr2.length) {
                break;
            }
            scale = iArr2[i - 1];
            distance = scale;
            metersPerPixel = projection.metersPerPixel(center.getLatitudeE6() / 1000000.0d);
        }
        // When a minimum width is given and not met, one step back to a longer distance widens the
        // bar.
        if (f < i2 && --i >= 0) {
            scale = this.scaleArray[i - 1];
            f = (float) (scale / projection.metersPerPixel(center.getLatitudeE6() / 1000000.0d));
        }
        this.barWidth = Math.round(f);
        // Above 2000 m the label switches to whole kilometres by integer division, e.g. 5000
        // becomes "5km"; exactly 2000 stays "2000m".
        if (scale > 2000) {
            scale /= 1000;
            this.labelText = scale + "km";
            return;
        }
        this.labelText = scale + "m";
    }

    /**
     * Sizes in pixels; until this is called both are 0, which affects the width limit and
     * placement.
     */
    public void setViewSize(int i, int i2) {
        this.viewWidth = i;
        this.viewHeight = i2;
    }

    public void setAlignment(int i) {
        this.alignment = i;
    }

    public void setState(int i) {
        this.state = i;
    }

    public void release() {
        this.mapView = null;
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            this.bitmap.recycle();
        }
    }
}
