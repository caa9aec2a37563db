package com.quavivia.client.utils.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘弹出/收起的布局：高度明显变小视为键盘弹出，恢复视为收起，
 * 通过 OnKeyboardChangeListener 通知
 */
public class KeyboardLayout extends RelativeLayout {

	private boolean mHasInit;
	private boolean mHasKeyboard;
	private int mHeight;
	private OnKeyboardChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
			if (mListener != null) {
				mListener.onKeyboardChange(OnKeyboardChangeListener.KEYBOARD_STATE_INIT);
			}
		} else {
			mHeight = mHeight < b ? b : mHeight;
		}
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
