/*
 * A single-line TextView that scrolls its text as a marquee without end. It works by always
 * reporting that it has focus.
 */
package com.quavivia.client.view.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动显示（跑马灯）的单行 TextView，不需要获得焦点
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 means the marquee repeats forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// A TextView runs its marquee only while it is focused. Reporting focus at all times keeps
		// the text scrolling while other views really hold focus.
		return true;
	}
}
