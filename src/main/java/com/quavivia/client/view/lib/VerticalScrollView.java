/*
 * A ScrollView that lets horizontal swipes pass through to its children. During a gesture it adds
 * up the distances moved on each axis. It declines to intercept while the horizontal total is the
 * larger one.
 */
package com.quavivia.client.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截纵向滑动的 ScrollView，横向滑动交给子 View（如 ViewPager）处理
 */
public class VerticalScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both totals start again at each new gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Absolute steps are added up, so back-and-forth motion still counts toward an axis.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// Returning false leaves the move with the child. For example, totals of dx=30 and
			// dy=10 stay with the child, while dy=30 and dx=10 go to ScrollView's own check.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
