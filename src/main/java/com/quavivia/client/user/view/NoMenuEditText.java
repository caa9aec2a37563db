/*
 * An EditText that suppresses the long-press copy and paste menu and filters typed input according
 * to layout attributes. init reads maxLength, allow_blank and allow_chinese from the
 * NoMenuEditText styleable, then installs a character filter, preceded by a length limit when
 * maxLength is positive. The filter rejects a lone space when blanks are not allowed. It rejects
 * any inserted chunk containing a character from checkNameChese's blocks when Chinese is not
 * allowed.
 */
package com.quavivia.client.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.quavivia.client.R;

import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 无长按时的复制编辑菜单的EditText
 */
public class NoMenuEditText extends EditText {

	private final Context context;

	/**
	 * 最大长度，等于0表示无限长度，大于0表示最大长度
	 */
	private int maxLength;
	/**
	 * 是否可以有空格
	 */
	private boolean allow_blank;
	/**
	 * 是否可以有汉字
	 */
	private boolean allow_chinese;

	/**
	 * Returning false from onCreateActionMode stops the selection action mode from starting, so no
	 * copy or paste bar appears.
	 */
	private class ActionModeCallbackInterceptor implements ActionMode.Callback {
		private final String TAG = "NoMenuEditText";

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	}

	public NoMenuEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public NoMenuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	/**
	 * Runs in both constructors so the filters and menu suppression apply however the view is
	 * built; the attribute defaults are 0 and false, so with no attributes both spaces and Chinese
	 * are rejected.
	 */
	private void init(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NoMenuEditText);
		if (null != a) {
			maxLength = a.getInteger(R.styleable.NoMenuEditText_maxLength, 0);
			allow_blank = a.getBoolean(R.styleable.NoMenuEditText_allow_blank,
					false);
			allow_chinese = a.getBoolean(
					R.styleable.NoMenuEditText_allow_chinese, false);
			a.recycle();
		}
		// 设置是否可以有空格
		if (maxLength > 0) {
			InputFilter[] filters = new InputFilter[2];
			// Listed before the character filter, so text is cut to maxLength first.
			filters[0] = new InputFilter.LengthFilter(maxLength);
			filters[1] = new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					if (!allow_blank) {// 过滤掉空格
						// Matches only when the inserted chunk is exactly one space; pasted text
						// that contains spaces passes.
						if (source.equals(" ")) {
							return "";
						}
					}

					if (!allow_chinese) {
						// Rejects the whole inserted chunk if any one of its characters is in the
						// blocks isChinese checks, so pasting "ab中" drops all three characters.
						if (checkNameChese(source.toString())) {
							return "";
						}
					}

					// Returning null tells the framework to keep the input as typed.
					return null;
				}

			};
			this.setFilters(filters);
		} else {
			this.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					if (!allow_blank) {// 过滤掉空格
						if (source.equals(" ")) {
							return "";
						}
					}

					if (!allow_chinese) {
						if (checkNameChese(source.toString())) {
							return "";
						}
					}

					return null;
				}
			} });
		}
		this.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
		this.setLongClickable(false);
	}

	// 验证输入的字符
	public boolean stringFilter(String str) {
		// matches() requires the whole string to be one character outside U+4E00 to U+9FA5, so "a"
		// gives true while "ab" and "中" give false.
		Pattern p = Pattern.compile("[^\u4e00-\u9FA5]");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	// 判断字符串是否是中文
	public boolean isChinese(char word) {
		// Covers CJK ideographs plus general, CJK and full-width punctuation and forms, so a
		// full-width comma also counts as Chinese.
		UnicodeBlock ub = UnicodeBlock.of(word);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}

	// 判断字符串中的的每个字符是否是中文
	public boolean checkNameChese(String name) {
		char[] ch = name.toCharArray();
		boolean isChinese = false;
		for (int i = 0; i < name.length(); i++) {
			if (isChinese(ch[i])) {
				isChinese = true;
				break;
			}
		}
		return isChinese;
	}
}
