/*
 * Frame layout that places its children on a half circle. The first child sits centred at the
 * bottom, raised by a margin from a styled attribute. The rest are spread along an arc centred on
 * the middle of the bottom edge, with a radius of half the width.
 */
package com.quavivia.client.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivia.client.R;

public class DialogFramLayout extends FrameLayout {
    private float child_margin = 0;

    private final float DEFAULT_CHILD_MARGIN = 10f;

    public DialogFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogFramLayout);
        // Dimension in pixels; 10 when the attribute is absent.
        child_margin = a.getDimension(0, DEFAULT_CHILD_MARGIN);
        a.recycle();
    }

    public DialogFramLayout(Context context) {
        this(context, null);
    }

    public DialogFramLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int radius = (int)((getWidth() / 2 + 0.5));

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = 0;
            int ct = 0;
            // Angles step by π/count and start at 0, so with 4 children, children 1 to 3 sit at
            // 45°, 90° and 135°; with width 400 and height 300, child 2's centre lands at (200,
            // 100).
            double radian = i * Math.PI / count;
            if (i == 0) {
                cl = (int)((getWidth() - cw) / 2 + 0.5);
                ct = (int)(getHeight() - ch - child_margin + 0.5);
            } else {
                cl = (int)(radius + radius * Math.cos(radian) - cw / 2 + 0.5);
                ct = (int)(getHeight() - radius * Math.sin(radian) - ch / 2 + 0.5);
            }
            child.layout(cl, ct, cl + cw, ct + ch);
        }
    }
}
