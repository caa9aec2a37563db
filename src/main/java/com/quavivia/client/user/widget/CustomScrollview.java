/*
 * ScrollView that never scrolls by itself to reveal a child.
 */
package com.quavivia.client.user.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollview extends ScrollView{

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 cancels the scroll that ScrollView would otherwise make to bring a focused
        // child, such as an input field, fully on screen.
        return 0;
    }
}
