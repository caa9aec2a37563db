/*
 * Appends an input filter to the field's existing ones; the filter walks the incoming text by code
 * point and returns it without the code points isEmoji() matches, or null when nothing matches so
 * the input is kept as typed.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji (and other characters outside the Basic Multilingual Plane or in
 * the symbol blocks emoji use) from what is typed or pasted.
 */
public class RejectEmojiEditText extends EditText {

	public RejectEmojiEditText(Context context) {
		super(context);
		init();
	}

	public RejectEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RejectEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Copies the current filters before adding, so filters already set, such as a length
		// limit, keep working.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		setFilters(filters);
	}

	private static boolean isEmoji(int codePoint) {
		return Character.isSupplementaryCodePoint(codePoint)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
				|| codePoint == 0x200D || codePoint == 0x20E3;
	}

	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = null;
			int i = start;
			while (i < end) {
				int cp = Character.codePointAt(source, i);
				int len = Character.charCount(cp);
				if (isEmoji(cp)) {
					// The builder is made only at the first rejected code point, starting with the
					// text before it; e.g. for "a", an emoji and "b" it starts as "a" and ends as
					// "ab", as plain text without the source's spans.
					if (kept == null) {
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					kept.append(source, i, i + len);
				}
				i += len;
			}
			// null keeps the source as it is.
			return kept;
		}
	}
}
