/*
 * Shows, hides or toggles the soft keyboard through one InputMethodManager, which is fetched from
 * the application context on first use and kept in a static field.
 */
package client.xfzd.com.freamworklibs.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.util.AQUtility;

public class InputMethodUtil {
	private static InputMethodManager	inputMethodManager;

	/**
	 * 获取输入法管理器。
	 * @return 输入法管理器。
	 */
	public static InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AQUtility.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		return inputMethodManager;
	}
	
	/**
	 * 显示软键盘。
	 * @param inputWidget 键盘的输入目标View，null无效。
	 * @return 函数执行是否成功。
	 */
	public static boolean showSoftInput(View inputWidget) {
		if (inputWidget == null) {
			return false;
		}
		// The view takes focus first so the input method has a target; showSoftInput returns false
		// if the request is not accepted.
		inputWidget.requestFocus();
		return getInputMethodManager().showSoftInput(inputWidget, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * 隐藏软键盘。
	 * @param inputWidget 键盘的输入目标View，null无效。
	 * @return 函数执行是否成功。
	 */
	public static boolean hideSoftInput(View inputWidget) {
		if (inputWidget == null) {
			return false;
		}
		// Hiding works through the view's window token, so the view must be attached to a window
		// for this to have any effect.
		return getInputMethodManager().hideSoftInputFromWindow(inputWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 切换软键盘的显示状态（隐藏/显示）。
	 */
	public static void toggleSoftInput() {
		getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
