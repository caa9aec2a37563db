/*
 * A FrameLayout that discards a second finger's touch-down and passes every other event through
 * the normal dispatch. While disabled, it handles and forwards no touch events at all.
 */
package com.quavivia.client.seting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that swallows a second finger's touch-down.
 */
public class NoDoubleFramLayout extends FrameLayout {
    public NoDoubleFramLayout(Context context) {
        super(context);
    }

    public NoDoubleFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDoubleFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isEnabled()) {
            switch (ev.getAction()) {
                // Matches only a down event for pointer index 1. A third finger's down has a
                // different action value and passes through.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    return false;
                default:
                    return super.dispatchTouchEvent(ev);
            }
        }
        // While disabled, children receive nothing and no event is consumed.
        return false;
    }
}
