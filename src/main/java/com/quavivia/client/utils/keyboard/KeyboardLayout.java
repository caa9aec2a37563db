/*
 * Infers the keyboard from layout bottoms. The first layout's bottom is taken as the full height
 * and fires INIT. Later layouts keep the largest bottom seen, a smaller bottom fires SHOW, and a
 * return to the largest bottom fires HIDE once.
 */
package com.quavivia.client.utils.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its OnKeyboardChangeListener when the soft keyboard shows or hides,
 * seen as the layout shrinking or growing back (the window resizes for the keyboard).
 */
public class KeyboardLayout extends FrameLayout {

	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	private OnKeyboardChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			// A listener set after the first layout never receives INIT.
			if (mListener != null) {
				mListener.onKeyboardChange(OnKeyboardChangeListener.KEYBOARD_STATE_INIT);
			}
		} else {
			// mHeight only grows, so a taller window raises the baseline for later comparisons.
			mHeight = mHeight < b ? b : mHeight;
		}
		// Fires on every layout pass while the view is shorter, e.g. a full height of 1800 and a
		// bottom of 1000. mHasKeyboard lets the hide check fire only after a show.
		if (mHasInit && mHeight > b) {
			mHasKeyboard = true;
			if (mListener != null) {
				mListener.onKeyboardChange(OnKeyboardChangeListener.KEYBOARD_STATE_SHOW);
			}
		}
		if (mHasInit && mHasKeyboard && mHeight == b) {
			mHasKeyboard = false;
			if (mListener != null) {
				mListener.onKeyboardChange(OnKeyboardChangeListener.KEYBOARD_STATE_HIDE);
			}
		}
	}
}
