/*
 * Frame layout with a fixed three-slot arrangement: the first child at its top-left margins, and
 * the second and third centred horizontally with their centres at 3/8 and 11/16 of the height. Any
 * further child is placed at the origin. It also stops dispatching touches when disabled or for
 * one particular action code.
 */
package com.quavivia.client.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MenuFramLayout extends FrameLayout {
    public MenuFramLayout(Context context) {
        super(context);
    }

    public MenuFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int i = 0;
        final int childCount = getChildCount();
        for (i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = 0;
            int ct = 0;
            if (i == 0) {
                cl = lp.leftMargin;
                ct = lp.topMargin;
            } else if (i == 1) {
                // Margins are subtracted here, moving the child left and up; for example, height
                // 800 centres child 1 at y 300 and child 2 at y 550.
                cl = (int)((getWidth() - cw) / 2 + 0.5) - lp.leftMargin;
                ct = (int)((getHeight() * 3) / 8 + 0.5) - (int)(ch / 2 + 0.5) - lp.topMargin;
            } else if (i == 2) {
                cl = (int)((getWidth() - cw) / 2 + 0.5) - lp.leftMargin;
                ct = (int)((getHeight() * 0xb) / 0x10 + 0.5) - (int)(ch / 2 + 0.5) - lp.topMargin;
            }

            child.layout(cl, ct, cl + cw, ct + ch);
        }
    }

     @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            if (!this.isEnabled()) {
                return false;
            }
            // swallow a second pointer going down
            if (ev.getAction() == 261) {
                // Returning false without calling super keeps both this layout and its children
                // from handling the event.
                return false;
            }

            return super.dispatchTouchEvent(ev);
        }
}
