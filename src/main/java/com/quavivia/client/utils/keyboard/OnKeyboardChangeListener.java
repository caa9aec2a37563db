/*
 * Callback for soft-keyboard visibility changes, reported as one of three negative state codes.
 */
package com.quavivia.client.utils.keyboard;

public interface OnKeyboardChangeListener {
    public static final byte KEYBOARD_STATE_INIT = -1;

    public static final byte KEYBOARD_STATE_HIDE = -2;

    public static final byte KEYBOARD_STATE_SHOW = -3;

    void onKeyboardChange(int keyBoardState);

}
