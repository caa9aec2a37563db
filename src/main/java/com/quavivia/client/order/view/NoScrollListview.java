/*
 * A ListView that measures itself tall enough to lay out every row, for use inside a scrolling
 * parent.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListview extends ListView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // 以最大高度测量，使所有条目都展开显示，可放入 ScrollView 中
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
