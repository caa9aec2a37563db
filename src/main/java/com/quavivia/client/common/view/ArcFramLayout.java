/*
 * Paints a white anti-aliased arc inside a frame layout, starting at the leftmost point of a box
 * sized from the view's width and height, with the sweep taken from getSweepAngle.
 */
package com.quavivia.client.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArcFramLayout extends FrameLayout {
    Paint paint = new Paint();

    public ArcFramLayout(Context context) {
        super(context);
    }

    public ArcFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All steps use integer division: w=400, h=100 gives 170000/800 = 212, so the box is 212
        // wide and left = 94 centres it.
        int f = (int)((getWidth() * getWidth() + getHeight() * getHeight()) / (getHeight() * 8) + 0.5);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        int left = (int)((getWidth() - f) / 2 + 0.5);
        RectF r = new RectF(left, 0, getWidth() - left, getWidth());
        canvas.drawArc(r, -180, (float)getSweepAngle(), false, paint);
    }

    protected double getSweepAngle() {
        // w/(2h) is integer division, so 400/(2*100) = 2; atan gives 63.43°, a2 = 36.87°, doubled
        // to 73.74°.
        double a1 = Math.toDegrees(Math.atan(getWidth() / (getHeight() * 2)));
        double a2 = 90 - (180 - a1 * 2);
        a2 *= 2;
        return a2;
    }
}
