/*
 * A LinearLayout that drops a touch event when it is disabled or when the raw action is
 * ACTION_POINTER_2_DOWN, and hands every other event to normal dispatch.
 */
package com.quavivia.client.seting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NoDoubleLinearLayout extends LinearLayout {

	public NoDoubleLinearLayout(Context context) {
		super(context);
	}
	public NoDoubleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoDoubleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int mIsDoubleClickFlag ;
		// Returning false here also keeps the event from every child.
		if (!isEnabled()) {
			return false;
		}
		mIsDoubleClickFlag = ev.getAction();
		// getAction is the raw value with pointer-index bits, so only the pointer at index 1 going
		// down matches; a third finger going down still dispatches.
		switch (mIsDoubleClickFlag) {
			case MotionEvent.ACTION_POINTER_2_DOWN: // 第二个手指按下
				return false;
			default: // 其它情况，分发事件
				return super.dispatchTouchEvent(ev);
		}
	}
}
