/*
 * A ViewPager whose swiping can be switched off. While _canNotMove is true, which is the default,
 * it never intercepts touches meant for its pages. It also consumes its own touch events without
 * paging, so the page changes only from code. Calling canNotMove(false) hands both methods back to
 * the normal ViewPager handling.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/*
 * 可禁止左右滑动的ViewPager。
 */
public class ExtViewPager extends ViewPager {
	private boolean _canNotMove = true;

	/**
	 * Starts at -1 and changes only through setLastItem.
	 */
	private int mLastItem = -1;

	public int getLastItem() {
		return mLastItem;
	}

	public void setLastItem(int mLastItem) {
		this.mLastItem = mLastItem;
	}

	public void canNotMove(boolean canNotMove) {
		_canNotMove = canNotMove;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(_canNotMove){
			return false;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(_canNotMove){
			// Returning true claims the gesture, so it is swallowed instead of being turned into a
			// page swipe.
			return true;
		}else{
			return super.onTouchEvent(ev);
		}
	};
	
	public ExtViewPager(Context context) {
		super(context);		
	}
	
	public ExtViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
